/*
 * Lets a logged-in user change their password. A click on the button runs changePass, which checks
 * the three fields locally. Only if all checks pass does it show a waiting dialog and send the
 * current user's token with the old and new passwords to the API, with this activity as callback.
 * The reply comes back through onComplete or onFailure; both move to the UI thread and dismiss the
 * dialog. On success, the stored login state is also reset and the app restarts at the login
 * screen.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.StatusObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.CancelEditText;

/**
 * 改变密码
 */
public class ChangePassActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    private static final String TAG = "RegisterActivity";
    private Button mRegister_btn;

    private CancelEditText mInputOldPassEdit;
    private CancelEditText mInputPassWordEdit;
    private CancelEditText mRepeatPassWordEdit;

    private AbstractHttpRequestProcess<StatusObj> httpRequest;
    /**
     * Created again on each changePass call; whichever callback fires dismisses it and sets it
     * back to null.
     */
    private WaittingDialog mDialog;

    @Override
    protected int setContentViewResId() {
        return R.layout.changepass_layout;
    }

    @Override
    protected void initView() {
        mInputOldPassEdit = (CancelEditText) findViewById(R.id.input_orderpass);
        mInputPassWordEdit = (CancelEditText) findViewById(R.id.input_password);
        mRepeatPassWordEdit = (CancelEditText) findViewById(R.id.repeat_password);
        mRegister_btn = (Button) findViewById(R.id.register_btn);
        mTitleView.setText("修改密码");
    }

    public void back(View v) {
        finish();
    }
    @Override
    protected void initData() {
        mRegister_btn.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its toast and stops: the old
     * password must have at least six characters, then the new one must too, then the new one must
     * equal the repeat. For example, an old password of "abc12" (5 characters) is rejected before
     * the new fields are read, while "abc123" passes. The request is sent only after all three
     * checks pass.
     */
    private void changePass() {
        mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "修改中。。。");

        String oldpassword = mInputOldPassEdit.getText().toString();

        String password = mInputPassWordEdit.getText().toString();
        String repeatpassword = mRepeatPassWordEdit.getText().toString();

        if(!"".equals(oldpassword) && oldpassword.length() >= 6) {

            if (!"".equals(password) && password.length() >= 6) {

                if (!password.equals(repeatpassword)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
                } else {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }

                    // The token comes from the cached current user, and the result is reported
                    // later to onComplete or onFailure rather than returned here.
                    UserObj userinfo = DianDianContext.getInstance().getCurrentUser();
                    DianDianContext.getInstance().getDemoApi().changePass(userinfo.getToken(),oldpassword,password, this);
                }
            } else {
                Toast.makeText(this,"请填入六位或以上密码",Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(this, "请正确输入原密码", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                changePass();
                break;
        }
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, Object result) {

        final StatusObj status = (StatusObj) result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(ChangePassActivity.this, "修改成功", 1000).show();

                // Both preference writes use commit(), so they are saved synchronously before
                // every activity registered with MyApplication is closed and LoginActivity is
                // opened with isAuto set to false.
                DianDianContext.getInstance().getSharedPreferences().edit().putString("password", "").commit();
                getSharedPreferences("auto", MODE_PRIVATE).edit().putInt("autoflag", 0).commit();
                MyApplication.getInstance().destoryAllActivity();
                Intent intent=new Intent(ChangePassActivity.this,LoginActivity.class);
                intent.putExtra("isAuto",false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFailure(AbstractHttpRequestProcess request, final BaseException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(ChangePassActivity.this, e.getMessage(), 1000).show();
            }
        });
    }

    public void toForgetPass(View v){
        startActivity(new Intent(this, GetBackPassActivity.class));
    }
}
