/*
 * Signs a user in with a phone number and password. One text watcher on both fields enables the
 * login button only for a valid phone plus a non-empty password, and shows the clear icon only
 * while the phone field has text. Login sends the phone, an MD5 of the password and the device id
 * on an IO thread, and handles the reply on the main thread. On success it stores the user as JSON
 * in preferences, marks the app logged in, clears the article cache, posts two refresh events and
 * closes the screen. The pending request is disposed in onDestroy.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * 登录：手机号和密码，登录成功后保存用户并刷新各页面
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_showpsw)
    CheckBox cbShowpsw;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_wx_login)
    TextView tvWxLogin;
    @BindView(R.id.tv_recover_psw)
    TextView tvRecoverPsw;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;
    /**
     * ButterKnife casts the view with id tv_finish to ImageView, so that view must be an ImageView
     * in the layout.
     */
    @BindView(R.id.tv_finish)
    ImageView ivFinish;

    /**
     * Created once in onCreate and shown for the whole request; both the success and the error
     * callback dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the latest login subscription so that onDestroy can dispose it.
     */
    private Disposable loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        loadingDialog = LoadingDialog.create(this);
        cbShowpsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching between the two transformation methods shows the password or masks it.
                etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end after the text is shown again under the new
                // transformation.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
        // The same watcher is added to both fields, so a change in either one re-checks both
        // values.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = etPhone.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                ivClear.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
                // Both values are trimmed first, so a password made only of spaces keeps the
                // button disabled.
                btnLogin.setEnabled(CommonUtils.isValidPhone(account) && !TextUtils.isEmpty(password));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etPhone.addTextChangedListener(inputWatcher);
        etPassword.addTextChangedListener(inputWatcher);
        // Both WeChat entries share this listener, which only shows a toast; neither is handled in
        // onClick.
        View.OnClickListener weixinListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信登录需要微信客户端与其开放平台，这里没有
                ToastUtils.show("暂不支持微信登录");
            }
        };
        ivWeixin.setOnClickListener(weixinListener);
        tvWxLogin.setOnClickListener(weixinListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Registration finishes this screen after opening the new one, while password recovery
        // leaves it open so the user can come back and sign in.
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                finish();
                break;
            case R.id.tv_recover_psw:
                openActivity(RecoverPswActivity.class);
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher, which hides this icon again because the
                // phone field is now empty.
                etPhone.setText("");
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }

    private void login() {
        // This check runs before the fields are read or the dialog is shown, so no dialog is left
        // open when offline.
        if (!isNetworkAvailable()) {
            ToastUtils.showRes(R.string.check_network);
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        loadingDialog.show();
        // The password is never sent as typed: only CommonUtils.md5 of the trimmed text goes out,
        // with the device id. subscribeOn runs the call on the IO scheduler, and observeOn moves
        // both callbacks to the main thread, where they touch views.
        loginRequest = RetrofitClient.getApiService().login(phone, CommonUtils.md5(password), CommonUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<User>>() {
                    @Override
                    public void accept(BaseBean<User> response) {
                        loadingDialog.dismiss();
                        // Any status other than 1 is a failure. The server's error message is
                        // shown, or "登录失败" when the reply has no error object.
                        if (response.getStatus() != 1) {
                            ToastUtils.show(response.getError() == null ? "登录失败" : response.getError().getMsg());
                            return;
                        }
                        onLoggedIn(response.getResult());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the request stream arrives here and is reported only as a
                        // network error.
                        loadingDialog.dismiss();
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * Runs on the main thread with the result of a status-1 reply, then closes the screen.
     */
    private void onLoggedIn(User user) {
        CommonUtils.trackEventWithSource("jinrujiemi_click", "登录");
        MyApplication.isLoggedIn = true;
        MyApplication.userToken = user.getToken();
        String avatar = user.getAvatar();
        // The small avatar is the avatar with "_180" put before its last dot; for example,
        // "img/a.jpg" gives lastPosition 5 and "img/a_180.jpg".
        int lastPosition = avatar.lastIndexOf(".");
        user.setSmallAvater(avatar.substring(0, lastPosition) + "_180" + avatar.substring(lastPosition));
        // The whole user, including the token and the derived small avatar, is saved as Gson JSON
        // under "user_info_key".
        PreferenceUtil.putString("user_info_key", new Gson().toJson(user));
        CommonUtils.clearArticleCache();
        // Two events are posted by tag: "update_myfragment" carries an empty string and
        // "need_refresh" carries 0. Subscribers match on these tags, so renaming a tag stops the
        // event from being delivered.
        EventBus.getDefault().post("", "update_myfragment");
        EventBus.getDefault().post(0, "need_refresh");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginRequest stays null until the first login attempt. Disposing it stops callbacks from
        // touching the views of a destroyed activity.
        if (loginRequest != null) {
            loginRequest.dispose();
        }
    }
}
