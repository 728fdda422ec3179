/*
 * Builds a home screen with an ad pager on top and nine square menu buttons in three rows, then
 * routes clicks and server replies. onCreate sets up the shared image loader and reads the current
 * area and user from the DianDianContext singleton. initViews wires the buttons and starts an ad
 * request for the area, and reLayout gives the pager whatever screen height the button rows leave.
 * Class and school notice clicks show a waiting dialog and request data. onComplete and onFailure
 * tell ad replies from other replies by comparing the request with adRequest, and onComplete
 * routes non-empty lists by the type of their first element.
 */
package com.study.dian.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.study.dian.R;
import com.study.dian.activity.AreaListActivity;
import com.study.dian.activity.BecomeTeacherActivity;
import com.study.dian.activity.ClassNotificationActivity;
import com.study.dian.activity.ClassRoomActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.MoreActivity;
import com.study.dian.activity.SchoolNotificationActivity;
import com.study.dian.activity.SiteNewsActivity;
import com.study.dian.activity.TeacherActivity;
import com.study.dian.activity.WatchActivity;
import com.study.dian.activity.WorkActivity;
import com.study.dian.model.AdObj;
import com.study.dian.model.AreaObj;
import com.study.dian.model.ClassNotificationObj;
import com.study.dian.model.SchoolNotificationObj;
import com.study.dian.model.SitNewsObj;
import com.study.dian.model.TeacherObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.DisplayUtil;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.ViewPagerFrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SchoolTouchFragment extends ParentFragment implements
        View.OnClickListener, ApiCallback {
    /**
     * Request code for the area picker; onActivityResult does not check it and reacts to any
     * result that carries a non-null data intent.
     */
    public static final int CHOOSE_CITY_QUEST = 100;
    private TextView mLocation;
    private Button homeworkNotification; // 作业通知
    private Button classNotification; // 班级通知
    private Button schoolNotification; // 学校通知
    private Button becomeFamilyTeacher; // 成为家教
    private Button findFamilyTeacher; // 找家教
    private Button findSpecialityClass;// 找特色班
    private Button whereChild;// 监控孩子
    private Button dianDianCompanion;// 点点小助手
    private Button more;// 更多
    private TextView hasNewWorkIcon;

    private ViewPagerFrameLayout tabPaper;

    private AreaObj area;// 当前的区域
    private UserObj user;// 用户
    private WaittingDialog mDialog;// 加载对话框

    /**
     * Id of the last view clicked by an unlocked user; onComplete reads it when a non-ad reply is
     * an empty list, to pick which screen opens without data.
     */
    private int clickBtnId;// 点击按钮ID
    /**
     * Handle of the latest ad request, compared by identity in onComplete and onFailure so that ad
     * replies never touch the waiting dialog; it is replaced when a new area is chosen.
     */
    private AbstractHttpRequestProcess adRequest;// 最近的广告请求


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view loads pictures through ImageLoader, so it is done here rather
        // than in onCreateView.
        initImageLoader(getActivity());
        // 从上下文对象取得当前信息
        area = DianDianContext.getInstance().getCurrentArea();// 当前区域信息
        user = DianDianContext.getInstance().getCurrentUser();// 当前用户信息
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run first, because reLayout changes layout params on the button fields it
        // fills in.
        View view = initViews(inflater, container);
        // Sizes are set before the view is attached and laid out, so the new params take effect on
        // the first layout pass.
        reLayout();//动态调整布局
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private View initViews(LayoutInflater inflater, ViewGroup container) {
        // 初始化Fragment布局
        View view = inflater.inflate(R.layout.school_touch_fragment_layout,
                container, false);
        // 找到视图控件
        tabPaper = (ViewPagerFrameLayout) view.findViewById(R.id.viewPagerFrameLayout);
        mLocation = (TextView) view.findViewById(R.id.locationName);
        mLocation.setOnClickListener(this);
        // Reads the area from the context directly rather than from the area field.
        AreaObj obj = DianDianContext.getInstance().getCurrentArea();
        mLocation.setText(obj.getName());
        UserObj user = DianDianContext.getInstance().getCurrentUser();
        // 根据区域ID向后台获取广告数据
        DianDianApi api = DianDianContext.getInstance().getDemoApi();
        // The ad request starts as soon as the view is built, and its handle is kept so the reply
        // can be recognised later.
        adRequest = api.getAd(user.getToken(), this, obj.getId());
        homeworkNotification = (Button) view.findViewById(R.id.homeworkNotification);
        hasNewWorkIcon = (TextView) view.findViewById(R.id.hasNew);
        hasNewWorkIcon.setVisibility(View.GONE);
        classNotification = (Button) view.findViewById(R.id.classNotification);
        schoolNotification = (Button) view.findViewById(R.id.schoolNotification);
        becomeFamilyTeacher = (Button) view.findViewById(R.id.becomeFamilyTeacher);
        findFamilyTeacher = (Button) view.findViewById(R.id.findFamilyTeacher);
        findSpecialityClass = (Button) view.findViewById(R.id.findSpecialityClass);
        whereChild = (Button) view.findViewById(R.id.whereChild);
        dianDianCompanion = (Button) view.findViewById(R.id.dianDianCompanion);
        more = (Button) view.findViewById(R.id.more);
        // 注册监听器
        homeworkNotification.setOnClickListener(this);
        classNotification.setOnClickListener(this);
        schoolNotification.setOnClickListener(this);
        becomeFamilyTeacher.setOnClickListener(this);
        findFamilyTeacher.setOnClickListener(this);
        findSpecialityClass.setOnClickListener(this);
        whereChild.setOnClickListener(this);
        dianDianCompanion.setOnClickListener(this);
        more.setOnClickListener(this);
        return view;
    }

    /**
     * Example with a 1080x1920 screen, a 72 px status bar, and dip2px giving 120, 144 and 72 px
     * for 40, 48 and 24 dp: each cell is (1080-120)/3 = 320, and the pager gets
     * 1920-(144+72+144+72+3*320) = 528 px.
     */
    private void reLayout() {
        // 得到WindowManager对象
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // 得到屏幕宽
        int window_width = wm.getDefaultDisplay().getWidth();
        // 得到屏幕高
        int window_height = wm.getDefaultDisplay().getHeight();
        //状态栏高度
        int statusHeight = getStatusHeight(getActivity());

        // 求出每个格子的平均宽度
        int menuAvgHeiht = (int) ((window_width - DisplayUtil.dip2px(40, getActivity())) / 3 + 0.5);
        // 求出广告区域的高度
        int tabPaperHeight = window_height - (DisplayUtil.dip2px(48, getActivity()) +
                statusHeight + DisplayUtil.dip2px(48, getActivity()) +
                DisplayUtil.dip2px(24, getActivity()) + menuAvgHeiht * 3);
        // Nothing here clamps the result, so the pager height follows the sum above directly.
        tabPaper.getLayoutParams().height = tabPaperHeight;
        // 将各菜单按钮调整为正方形
        homeworkNotification.getLayoutParams().width = menuAvgHeiht;
        homeworkNotification.getLayoutParams().height = menuAvgHeiht;
        classNotification.getLayoutParams().width = menuAvgHeiht;
        classNotification.getLayoutParams().height = menuAvgHeiht;
        schoolNotification.getLayoutParams().width = menuAvgHeiht;
        schoolNotification.getLayoutParams().height = menuAvgHeiht;
        becomeFamilyTeacher.getLayoutParams().width = menuAvgHeiht;
        becomeFamilyTeacher.getLayoutParams().height = menuAvgHeiht;
        findFamilyTeacher.getLayoutParams().width = menuAvgHeiht;
        findFamilyTeacher.getLayoutParams().height = menuAvgHeiht;
        findSpecialityClass.getLayoutParams().width = menuAvgHeiht;
        findSpecialityClass.getLayoutParams().height = menuAvgHeiht;
        whereChild.getLayoutParams().width = menuAvgHeiht;
        whereChild.getLayoutParams().height = menuAvgHeiht;
        dianDianCompanion.getLayoutParams().width = menuAvgHeiht;
        dianDianCompanion.getLayoutParams().height = menuAvgHeiht;
        more.getLayoutParams().width = menuAvgHeiht;
        more.getLayoutParams().height = menuAvgHeiht;
    }

    /**
     * Global configuration: three loader threads below normal priority, one cached size per image
     * in memory, disc cache files named by MD5, and LIFO order, so the images requested most
     * recently load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return 状态栏高度（像素）
     */
    public int getStatusHeight(Activity activity) {
        // The top of the window's visible frame is the status bar height once the window has been
        // laid out.
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // Zero means the frame is not known yet, as when this is called from onCreateView, so the
        // height is read from the platform's internal dimension resource by reflection instead.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The static field holds a resource id, so its value is turned into an int and
                // then resolved to pixels.
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = activity.getResources()
                        .getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                // If any reflection step fails, the trace is printed and the method returns 0.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (
                    java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        UserObj mUser = DianDianContext.getInstance().getCurrentUser();
        //判断用户是否被锁定。如果被锁定则无法进行各种操作
        if (mUser.getLocked().equals("true")) {
            Toast.makeText(getActivity(), "您的账号处于锁定状态，请与管理员联系", Toast.LENGTH_LONG).show();
        } else {
            DianDianApi api = DianDianContext.getInstance().getDemoApi();
            clickBtnId = v.getId();
            switch (v.getId()) {
                case R.id.locationName:
                    // Started through the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    Intent intentCitys = new Intent(getActivity(), AreaListActivity.class);
                    intentCitys.putExtra("isLogin", false);
                    startActivityForResult(intentCitys, CHOOSE_CITY_QUEST);
                    break;
                case R.id.homeworkNotification:// 跳转到作业通知Activity
                    Intent intentWork = new Intent(getActivity(), WorkActivity.class);
                    getActivity().startActivity(intentWork);
                    break;
                case R.id.classNotification:// 跳转到班级通知
                    // The dialog is kept in mDialog so that onComplete or onFailure can close it
                    // when the reply arrives.
                    mDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle, "获取班级通知...");
                    mDialog.show();
                    api.getClassNotifications(
                            DianDianContext.getInstance().getUserFromCache().getToken(), "0", this);
                    break;
                case R.id.schoolNotification:// 跳转到学校通知
                    mDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle, "获取学校通知...");
                    mDialog.show();
                    api.getSchoolNotifications(
                            DianDianContext.getInstance().getUserFromCache().getToken(), "0", this);
                    break;
                case R.id.becomeFamilyTeacher:// 跳转到成为家教界面
                    Intent becomeIntent = new Intent(getActivity(), BecomeTeacherActivity.class);
                    startActivity(becomeIntent);
                    break;
                case R.id.findFamilyTeacher:// 跳转到找家教界面
                    Intent intentClass = new Intent(getActivity(), TeacherActivity.class);
                    startActivity(intentClass);
                    break;
                case R.id.findSpecialityClass:// 跳转到找特色班界面
                    Intent findspecialClassIntent = new Intent(getActivity(), ClassRoomActivity.class);
                    startActivity(findspecialClassIntent);
                    break;
                case R.id.whereChild:// 监控孩子
                    Intent intent = new Intent(getActivity(), WatchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.dianDianCompanion:
                    Intent intentSiteNews = new Intent(getActivity(), SiteNewsActivity.class);
                    getActivity().startActivity(intentSiteNews);
                    break;
                case R.id.more:
                    Intent intentMore = new Intent(getActivity(), MoreActivity.class);
                    // The link comes from the user object cached in onCreate, not from a fresh
                    // read of the context.
                    intentMore.putExtra("url", user.getMore_link());
                    startActivity(intentMore);
                    break;
            }
        }
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, Object obj) {
        // When the fragment is no longer attached, the reply is dropped, because every branch
        // below needs the activity.
        if (getActivity() == null) {
            return;
        }
        // The loading dialog is closed on every success but an ad result, which never opened it.
        if (request != adRequest && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (obj != null) {
            // Every non-null reply is treated as an ArrayList; the first element's class decides
            // what the whole list is.
            ArrayList<Object> list = (ArrayList<Object>) obj;
            if (list.size() > 0) {
                Object firstObj = list.get(0);
                // 进入到学校通知
                if (firstObj instanceof SchoolNotificationObj) {
                    ArrayList<SchoolNotificationObj> data = (ArrayList<SchoolNotificationObj>) obj;
                    Intent intent = new Intent(getActivity(), SchoolNotificationActivity.class);
                    // The list goes through the Serializable overload of putExtra, so its elements
                    // must be serializable to reach the next screen.
                    intent.putExtra("data", data);
                    getActivity().startActivity(intent);
                }
                // 进入到班级通知
                else if (firstObj instanceof ClassNotificationObj) {
                    ArrayList<ClassNotificationObj> data = (ArrayList<ClassNotificationObj>) obj;
                    Intent intent = new Intent(getActivity(), ClassNotificationActivity.class);
                    intent.putExtra("data", data);
                    getActivity().startActivity(intent);
                }
                // 得到广告对象
                else if (firstObj instanceof AdObj) {
                    final List<AdObj> objs = (List<AdObj>) obj;
                    // The pager is rebuilt on the UI thread because it changes views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tabPaper.initViewPager(getActivity(), objs);
                        }
                    });
                }
                // 进入特色班
                else if (firstObj instanceof TeacherObj) {
                    ArrayList<TeacherObj> data = (ArrayList<TeacherObj>) obj;
                    Intent intent = new Intent(getActivity(), ClassRoomActivity.class);
                    intent.putExtra("data", data);
                    getActivity().startActivity(intent);
                }
                // 进入点点动态
                else if (firstObj instanceof SitNewsObj) {
                    ArrayList<SitNewsObj> data = (ArrayList<SitNewsObj>) obj;
                    Intent intent = new Intent(getActivity(), SiteNewsActivity.class);
                    intent.putExtra("data", data);
                    getActivity().startActivity(intent);
                }

            }
            else if (request == adRequest) {
                // 没有广告：清空广告栏
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabPaper.initViewPager(getActivity(), new ArrayList<AdObj>());
                    }
                });
            }
            else {
                // With an empty list the notice screens open without data, so that 发布 is there.
                // The dialog has already been closed above.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the class and school cases open a screen; the other button ids do
                        // nothing. The id is whatever was clicked last, not necessarily the click
                        // that started this request.
                        switch (clickBtnId) {
                            case R.id.homeworkNotification:// 作业通知
                                break;
                            case R.id.classNotification:// 班级通知
                                getActivity().startActivity(new Intent(getActivity(), ClassNotificationActivity.class));
                                break;
                            case R.id.schoolNotification:// 学校通知
                                getActivity().startActivity(new Intent(getActivity(), SchoolNotificationActivity.class));
                                break;
                            case R.id.becomeFamilyTeacher:// 成为家教
                                break;
                            case R.id.findFamilyTeacher:// 找家教
                                break;
                            case R.id.findSpecialityClass:// 找特色班
                                break;
                            case R.id.whereChild:// 孩子哪去了
                                break;
                            case R.id.dianDianCompanion:// 点点小助手
                                break;
                            case R.id.more:// 更多
                                break;
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onFailure(final AbstractHttpRequestProcess request, BaseException e) {
        if (getActivity() == null) {
            return;
        }
        // 关闭加载对话框
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (request != adRequest && mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择区域返回后，更新区域名称
        if (data != null) {
            area = DianDianContext.getInstance().getCurrentArea();
            mLocation.setText(area.getName());
            // 重新获取广告接口数据
            adRequest = DianDianContext.getInstance().getDemoApi()
                    .getAd(user.getToken(), this, area.getId());
        }

    }

}
