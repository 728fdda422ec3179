/*
 * Final password recovery step: checks the phone number, the six-character verification code and a
 * new password typed twice, then shows a waiting dialog and sends the reset through the shared API
 * client with itself as callback. The result arrives in onComplete or onFailure. Both move to the
 * UI thread and close the dialog, then either tell the host activity through GetBackPassListener
 * or show the error text. Views come from the layout inflated by ParentFragment, and initViews
 * must run first so the listener and the button handler are set.
 */
package com.study.dian.fragment.getpassfragments;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.activity.DianDianContext;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.util.WaittingDialog;

import java.util.regex.Pattern;

public class GetBackPassFragment extends ParentFragment {
    private TextView mGetVerbtn,mChangePass_btn;
    private GetBackPassListener mGetBackPassListener;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changepass_btn:
                getBackVer();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first one that fails, showing a toast.
     * The request is sent only when all four checks pass: phone format, a code of exactly 6
     * characters, a password of at least 6 characters, and an identical repeat.
     */
    public void getBackVer(){
        TextView inputTeltext = (TextView)mMainView.findViewById(R.id.input_number);
        String inputTel = inputTeltext.getText().toString();
        if(!isPhone(inputTel)){
            Toast.makeText(getActivity(),"请输入正确手机号码",Toast.LENGTH_LONG).show();
        }else{
            TextView input_verText = (TextView)mMainView.findViewById(R.id.input_ver);
            String input_ver = input_verText.getText().toString();
            if(input_ver.isEmpty() || input_ver.length() != 6){
                Toast.makeText(getActivity(),"请正确输入验证码",Toast.LENGTH_LONG).show();
            }else {
                TextView input_passwordText = (TextView)mMainView.findViewById(R.id.input_password);
                String input_password = input_passwordText.getText().toString();
                if(input_password.isEmpty()||input_password.length()<6){
                    Toast.makeText(getActivity(),"请正确输入6位以上密码",Toast.LENGTH_LONG).show();
                }else {
                    TextView repeat_passwordText = (TextView)mMainView.findViewById(R.id.repeat_password);
                    String repeat_password = repeat_passwordText.getText().toString();
                    Log.i("GetBackPassFragment","input_password length == "+input_password.length());
                    Log.i("GetBackPassFragment","repeat_password length == "+repeat_password.length());
                    // The comparison is exact and case-sensitive, so "abc123" and "abc123 " differ
                    // and no request is sent.
                    if(!input_password.equals(repeat_password)){
                        Toast.makeText(getActivity(),"两次密码输入不一致",Toast.LENGTH_LONG).show();
                    }else {
                        mLoadingDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle, "密码修改中...");
                        mLoadingDialog.show();
                        // The fragment itself is the ApiCallback, so the dialog opened above is
                        // closed in onComplete or onFailure.
                        DianDianContext.getInstance().getDemoApi().getBackPass(inputTel,input_ver,input_password, this);
                    }
                }
            }
        }
    }

    /**
     * The length test rejects anything that is not 11 characters before the regex runs. The
     * pattern then needs a leading 1 and a second digit of 3, 5 or 8, so 13812345678 passes and
     * 12812345678 fails on its second digit.
     */
    public static boolean isPhone(String phone) {
        Pattern pattern = Pattern.compile("^1[358][0-9]{9}$"); // 验证手机号
        boolean isMatch;
        if(phone.length()!=11){
            isMatch=false;
        }else{
            isMatch = pattern.matcher(phone).matches();
        }
        return isMatch;
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, Object obj) {
        // A detached fragment has no activity, so the result is dropped rather than touching
        // views.
        if (getActivity() == null) {
            return;
        }
        // The dialog and listener work is posted to the main thread, whatever thread delivered the
        // callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                mGetBackPassListener.getBackPassSuccess();
            }
        });
    }

    @Override
    public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                Toast.makeText(getActivity(), e.getMessage(), 1000)
                        .show();
            }
        });
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.fragment_getbackpass;
    }

    @Override
    protected void initViews() {
        // The host activity must implement GetBackPassListener, otherwise this cast throws
        // ClassCastException when the view is first built.
        mGetBackPassListener = (GetBackPassListener) getActivity();
        mTitleView.setText("找回密码");
        mChangePass_btn = (TextView)mMainView.findViewById(R.id.changepass_btn);
        mChangePass_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }
}
