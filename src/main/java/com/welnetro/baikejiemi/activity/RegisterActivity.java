/*
 * Drives phone-number sign-up: the user asks for an SMS code, fills in phone, code and password,
 * and registers through the REST API. A single text watcher decides, on every keystroke, which
 * clear and toggle icons show and whether the code and register buttons are enabled. A successful
 * code request starts a one-second Timer whose ticks are posted back to the main thread to count
 * the button down from 60. The register path may first ask for the phone-state permission. On
 * success it stores the returned user, then opens the profile-completion screen and closes.
 */
package com.welnetro.baikejiemi.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import butterknife.OnClick;

import com.common.util.handler.MainThreadHandler;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.utils.VolleyHelper;
import com.welnetro.baikejiemi.view.LoadingDialog;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_showpsw)
    CheckBox cbShowpsw;
    @BindView(R.id.et_checkcode)
    EditText etCheckcode;
    @BindView(R.id.tv_getcode)
    Button tvGetcode;
    @BindView(R.id.btn_register)
    TextView btnRegister;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_terms)
    TextView tvTerms;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.iv_clear_nick)
    ImageView ivClearNick;

    /**
     * Countdown ticks arrive on the Timer's background thread and are posted through this handler,
     * because the views may only be touched on the UI thread.
     */
    private MainThreadHandler mainHandler = new MainThreadHandler();
    private LoadingDialog loadingDialog;
    private Gson gson;
    private RequestQueue requestQueue;
    String phone;
    String checkCode;
    /**
     * Filled from the inputs when register() or requestVerifyCode() runs, not while the user
     * types.
     */
    String password;

    /**
     * While this is non-null, the input watcher keeps the get-code button disabled. The countdown
     * sets it back to null when it reaches 0, and so does onDestroy.
     */
    private Timer countdownTimer;
    /**
     * 监听显示、隐藏密码
     */
    CompoundButton.OnCheckedChangeListener passwordToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the caret, so it is put back at the end
            // of the text.
            CharSequence text = etPassword.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        gson = new Gson();
        loadingDialog = LoadingDialog.create(this);
        cbShowpsw.setOnCheckedChangeListener(passwordToggleListener);
        requestQueue = VolleyHelper.getRequestQueue();

        // The span range 0 to 6 covers all six characters of this string, so the whole text is
        // clickable and coloured.
        SpannableString spannableString = new SpannableString("《使用协议》");
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                openActivityWithIntExtra(PolicyActivity.class, "flag", 1);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_bule)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.white)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(spannableString);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        //设置输入框的监听器
        etPhone.addTextChangedListener(inputWatcher);
        etCheckcode.addTextChangedListener(inputWatcher);
        etPassword.addTextChangedListener(inputWatcher);
    }

    /**
     * shouldShowRequestPermissionRationale and requestPermissions are Activity methods that exist
     * from API 23 on, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    @OnClick({R.id.tv_getcode, R.id.iv_clear, R.id.iv_finish, R.id.btn_register, R.id.tv_login, R.id.iv_clear_nick})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_getcode:
                requestVerifyCode();
                break;
            case R.id.iv_clear:
                etPhone.setText("");
                break;
            case R.id.iv_finish:
                finish();
                MobclickAgent.onEvent(this, "register_close_click");
                break;
            case R.id.btn_register:
                // Register goes ahead at once if READ_PHONE_STATE is already granted. Otherwise it
                // either explains the request first or asks straight away. Choosing "否" in the
                // dialog registers without the permission.
                if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // 检验某个权限是否已经被授权 - PERMISSION_GRANTED 表示授权  PERMISSION_DENIED 表示拒绝
                    // 处理授权逻辑
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        new AlertDialog.Builder(RegisterActivity.this).setTitle("权限申请").setMessage("需要读取手机状态的权限，快去开启权限吧").setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 申请授权
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1000);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                register();
                            }
                        }).setCancelable(false).create().show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1000);
                    }

                } else {
                    register();
                }
                break;
            case R.id.tv_login:
                openActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1000 matches both requestPermissions calls. Any non-empty result, granted
        // or denied, leads to register().
        if (requestCode == 1000) {
            if (grantResults.length > 0) {
                register();
            }
        }
    }

    private void register() {
        if (!isNetworkAvailable()) {
            ToastUtils.show("请检查网络连接");
            return;
        }
        phone = etPhone.getText().toString().trim();
        checkCode = etCheckcode.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        // Length is checked after trimming, so it must be 6 to 20. For example, "  12345 " trims
        // to 5 characters and is rejected. Phone and code are not checked here, since the watcher
        // only enables the button when they are present and the phone is valid.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.show("密码长度不符合要求");
            return;
        }

        if (!checkbox.isChecked()) {
            ToastUtils.show("请同意使用协议");
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", checkCode);
        // Only the MD5 digest of the trimmed password is sent, never the plain text.
        map.put("password", CommonUtils.md5(password));
        map.put("imei", CommonUtils.getDeviceId());
        RetrofitClient.getApiService().register(map).enqueue(new BaseBeanCallback<BaseBean<User>>() {
            @Override
            public void onSuccess(BaseBean<User> response) {
                loadingDialog.dismiss();
                CommonUtils.trackEventWithSource("jinrujiemi_click", "注册");
                // The user and its token are saved in MyApplication before any other screen is
                // opened, so those screens see a logged-in state.
                User userBean = response.getResult();
                MyApplication.isLoggedIn = true;
                MyApplication.userToken = userBean.getToken();
                //截取图片字符串
                String avater = userBean.getAvatar();
                StringBuilder sb = new StringBuilder();
                int lastPosition = avater.lastIndexOf(".");
                String filePrefix = avater.substring(0, lastPosition);
                String filePostfix = avater.substring(lastPosition);
                sb.append(filePrefix).append("_180").append(filePostfix);
                Logger.d("sb:" + sb.toString());
                userBean.setSmallAvater(sb.toString());

                // The user is saved as JSON under "user_info_key" and also passed as a Parcelable,
                // so the next screen does not have to read preferences.
                PreferenceUtil.putString("user_info_key", gson.toJson(userBean));
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", userBean);
                CommonUtils.clearArticleCache();
                openActivityWithBundle(CompleteDataActivity.class, bundle);
                // This notifies subscribers registered for the "update_myfragment" tag; the
                // payload is an empty string.
                EventBus.getDefault().post("", "update_myfragment");
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void requestVerifyCode() {
        if (!isNetworkAvailable()) {
            ToastUtils.showRes(R.string.check_network);
            return;
        }
        phone = etPhone.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Type "1" is sent with the phone number; its meaning is fixed by the server.
        map.put("type", "1");
        loadingDialog.show();
        RetrofitClient.getApiService().sendSms(map).enqueue(new BaseBeanCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                loadingDialog.dismiss();
                // The button is disabled before the timer starts. The watcher also keeps it
                // disabled while countdownTimer is non-null.
                tvGetcode.setEnabled(false);
                countdownTimer = new Timer();
                // With zero delay and a 1000 ms period, the first tick shows "60s" at once.
                countdownTimer.schedule(new CountdownTask(RegisterActivity.this), 0, 1000);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * This is the number shown on the next tick. It is reset to 60 when the countdown ends, so a
     * later request starts fresh.
     */
    private int countdownSeconds = 60;

    /**
     * The task is static and holds only a weak reference, so the Timer thread does not keep a
     * destroyed activity alive. Once the activity has been collected, ticks do nothing.
     */
    static class CountdownTask extends TimerTask {

        WeakReference<RegisterActivity> activityRef;

        CountdownTask(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void run() {
            final RegisterActivity activity = activityRef.get();
            if (null != activity) {
                activity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.tvGetcode.setText(activity.countdownSeconds + "s");
                        activity.tvGetcode.setTextColor(activity.getResources().getColor(R.color.color_text_ciyao));
                        // The value is shown before it is checked, so the display runs 60s, 59s,
                        // ... 0s over 61 ticks. At 0 the timer is stopped and the button is
                        // restored and re-enabled.
                        if (activity.countdownSeconds == 0) {
                            if (null != activity.countdownTimer) {
                                activity.countdownTimer.cancel();
                                activity.countdownTimer = null;
                            }
                            activity.tvGetcode.setEnabled(true);
                            activity.tvGetcode.setText("获取验证码");
                            activity.tvGetcode.setTextColor(activity.getResources().getColorStateList(R.color.btn_code_color_selector));
                            activity.countdownSeconds = 60;
                        } else {
                            activity.countdownSeconds--;
                        }
                    }
                });
            }
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String account = etPhone.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String checkcode = etCheckcode.getText().toString().trim();

            if (TextUtils.isEmpty(account)) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(password)) {
                cbShowpsw.setVisibility(View.INVISIBLE);
            } else {
                cbShowpsw.setVisibility(View.VISIBLE);
            }

            // The code button needs a non-empty, valid phone and no running countdown. Typing
            // during the countdown cannot re-enable it.
            if (TextUtils.isEmpty(account) || !CommonUtils.isValidPhone(account) || countdownTimer != null) {
                tvGetcode.setEnabled(false);
            } else {
                tvGetcode.setEnabled(true);
            }
            // 如果账号有效且密码和验证码都有输入内容,启动注册按钮
            if (TextUtils.isEmpty(account) || !CommonUtils.isValidPhone(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(checkcode)) {
                btnRegister.setEnabled(false);
            } else {
                btnRegister.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels Volley requests tagged with this screen's className. The countdown timer is
        // stopped so its thread does not outlive the activity.
        requestQueue.cancelAll(className);
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
