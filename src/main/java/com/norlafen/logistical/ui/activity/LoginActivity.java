/*
 * Shows the login form and signs the user in. A click on the login button posts a task to
 * App.sGlobalHandler. That task reads both fields, stops with a toast if either is empty, and
 * otherwise sends a LoginRequest. On an accepted reply it stores the credentials, the
 * LoginResponse and the auto-login choice, then opens MainActivity and closes itself. A rejected
 * reply shows the server message, and a failed request shows an error dialog. The static
 * IsAutoLogin flag, set by the checkbox, is the value that gets saved.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.LoginBean;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.LoginRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.LoginResponse;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

/**
 * <h3>登录界面</h3>
 */
public class LoginActivity extends BaseActivity
{
    /**
     * 用户名输入框
     */
    private EditText userNameEt;
    /**
     * 密码框
     */
    private EditText passWordEt;

    /**
     * 上次登录成功后是否自动登录
     */
    private static boolean IsAutoLogin = false;

    /**
     * 自动登录按钮
     */
    private CheckBox loginAutoCb;

    /**
     * 登录按钮
     */
    private Button loginBt;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // findView must run first, because setListeners dereferences the fields it fills.
        findView();
        setListeners();
    }

    private void findView()
    {
        userNameEt = findViewById(R.id.et_login_acount);
        passWordEt = findViewById(R.id.et_login_password);
        loginAutoCb = findViewById(R.id.cb_login_auto);
        loginBt = findViewById(R.id.bt_login);
    }

    private void setListeners()
    {
        // Only the static flag changes here, and nothing is persisted until a login succeeds.
        // Being static, the value outlives this activity instance.
        loginAutoCb.setOnCheckedChangeListener((buttonView, isChecked) -> IsAutoLogin = isChecked);

        // The field texts are read when the posted task runs, not at the moment of the click.
        loginBt.setOnClickListener(view -> App.sGlobalHandler.post(
                () -> executeLogin(userNameEt.getText().toString(), passWordEt.getText().toString())));
    }

    /**
     * 真正的执行登录操作
     *
     * @param name 账号名
     * @param password 密码
     */
    private void executeLogin(String name, String password)
    {
        /* 在校验用户是否登录的时候必须要先校验用户名密码 */
        if(MStringUtil.isEmpty(name))
        {
            MToastUtil.show(this, "用户名不能为空。");
            return;
        }
        if(MStringUtil.isEmpty(password))
        {
            MToastUtil.show(this, "密码不能为空。");
            return;
        }

        new LoginRequest(name, password, new BaseVolleyRequest.VolleyResponseContent()
        {
            @Override public void responseSuccess(BaseResponse response)
            {
                // responseSuccess only means a reply arrived; operateSuccess decides whether the
                // login was accepted.
                if(response.operateSuccess())
                {
                    // The cast relies on LoginRequest delivering a LoginResponse.
                    LoginResponse loginResponse = (LoginResponse)response;
                    UserManager.getInstance().saveLoginBean(new LoginBean(name, password));
                    UserManager.getInstance().saveLoginResponse(loginResponse);
                    // The flag is saved as it stands when the reply arrives, so toggling the
                    // checkbox while the request is pending still counts.
                    SharedPreferencesUtils.saveLastLoginState(IsAutoLogin);
                    goToMainActivity();
                }
                else
                {
                    MToastUtil.show(LoginActivity.this, response.getResponseMsg());
                }
            }

            @Override public void responseFail()
            {
                showErrorDlg(getResources().getString(R.string.http_error));
            }
        }).send();
    }

    /**
     * 跳转主页
     */
    private void goToMainActivity()
    {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }
}
