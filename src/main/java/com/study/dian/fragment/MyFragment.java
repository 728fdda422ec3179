/*
 * Shows the current user's name and round avatar and redraws them on each "refreshUserInfo"
 * broadcast; the receiver is registered in onCreateView and removed in onDestroyView. Four of the
 * six rows simply open an activity. The scan row starts CaptureActivity for a result, and
 * onActivityResult forwards that scan text to ScanCodeActivity. The update row asks the API for
 * the latest version, and onComplete compares its code with the manifest's to either start a
 * download or toast. A failed version request does nothing.
 */
package com.study.dian.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.study.dian.R;
import com.study.dian.activity.AddApplyActivity;
import com.study.dian.activity.ChangePassActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.FeedBackActivity;
import com.study.dian.activity.PersonSettingActivity;
import com.study.dian.activity.ScanCodeActivity;
import com.study.dian.model.UserObj;
import com.study.dian.model.VersionObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.AppInfo;
import com.study.dian.util.DownLoadUtil;
import com.study.dian.view.CircleBitmapDisplayer;

/**
 * 我的: the user's avatar and name (reloaded on "refreshUserInfo") and a row for each of the
 * profile, the password, the class join requests, the feedback, the code scanner and the version
 * check.
 */
public class MyFragment extends ParentFragment implements
        View.OnClickListener, ApiCallback<VersionObj> {
    /**
     * Request code used when opening the code scanner.
     */
    public static final int SCAN_QUEST = 101;
    private ImageView mAvatar;
    private TextView mName;
    /**
     * Built in onCreateView, so showUser can only run after that.
     */
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        // Same setup as ContactAdapter's options, except that ic_launcher is used while loading
        // and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).build();
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mName = (TextView) view.findViewById(R.id.name);
        // All six row ids share this one listener, and onClick tells them apart by view id.
        int[] rows = {R.id.person_info, R.id.change_pass, R.id.class_apply, R.id.feed_back,
                R.id.scan, R.id.check_update};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        // The same receiver instance is later passed to unregisterReceiver, which must get the
        // object that was registered.
        getActivity().registerReceiver(refresh, new IntentFilter("refreshUserInfo"));
        // Runs after mName, mAvatar and options are set, because it uses all three.
        showUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(refresh);
        super.onDestroyView();
    }

    private void showUser() {
        // Read again from DianDianContext on each call, so after a broadcast it shows whatever the
        // current user object now holds.
        UserObj user = DianDianContext.getInstance().getCurrentUser();
        mName.setText(user.getName());
        ImageLoader.getInstance().displayImage(user.getAvatar(), mAvatar, options);
    }

    BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info:// 个人资料
                startActivity(new Intent(getActivity(), PersonSettingActivity.class));
                break;
            case R.id.change_pass:// 修改密码
                startActivity(new Intent(getActivity(), ChangePassActivity.class));
                break;
            case R.id.class_apply:// 班级申请
                startActivity(new Intent(getActivity(), AddApplyActivity.class));
                break;
            case R.id.feed_back:// 意见反馈
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.scan:// 扫一扫
                // SCAN_QUEST is how onActivityResult picks out this result from any other.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_QUEST);
                break;
            case R.id.check_update:// 检查更新
                // The fragment is the callback, so the reply arrives in onComplete or onFailure
                // below.
                DianDianContext.getInstance().getDemoApi().upateApk(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描结果交给结果页显示
        if (requestCode == SCAN_QUEST && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), ScanCodeActivity.class);
            // Only a RESULT_OK reply to SCAN_QUEST reaches this line, and data is read without a
            // null check.
            intent.putExtra("result", data.getStringExtra(CaptureActivity.SCAN_RESULT));
            startActivity(intent);
        }
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess<VersionObj> request, final VersionObj version) {
        // The callback may come off the main thread, so the toast and the download start run on
        // the UI thread. For example, a server code "12" against a manifest code of 11 starts the
        // download, while "11" against 11 shows the toast. A code that is not a decimal integer
        // makes parseInt throw NumberFormatException.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 服务器版本高于本机版本时下载新版本
                if (Integer.parseInt(version.getVersion_code())
                        > AppInfo.getAppVersionCodeFromManifest(getActivity())) {
                    DownLoadUtil.getInstance().startDownTask(getActivity(), version.getUrl(),
                            getString(R.string.app_name));
                } else {
                    Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Nothing is downloaded and no message is shown.
     */
    @Override
    public void onFailure(AbstractHttpRequestProcess<VersionObj> request, BaseException e) {
    }
}
