/*
 * Runs the forgotten-password flow: the user enters a phone number, requests an SMS code, then
 * submits that code with a new password. A single TextWatcher recomputes the clear icon and the
 * enabled state of both buttons whenever any of the three fields changes. Once a code is sent, a
 * Timer ticks each second and posts to the main-thread handler to run a 60-second countdown on the
 * code button. A non-null countdownTimer marks the countdown as running and keeps that button
 * disabled. Both requests go through RetrofitClient, and the loading dialog stays up until their
 * callback dismisses it.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.common.util.handler.MainThreadHandler;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.utils.VolleyHelper;
import com.welnetro.baikejiemi.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecoverPswActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et_checkcode)
    EditText etCheckcode;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_showpsw)
    CheckBox cbShowpsw;
    @BindView(R.id.btn_recover)
    Button btnRecover;

    /**
     * Non-null only while a countdown runs. It is set in the SMS success callback and cleared by
     * the tick that reaches zero.
     */
    private Timer countdownTimer;
    /**
     * The number of seconds shown on the next tick. It counts down to 0 and is then reset to 60
     * for the next request.
     */
    private int countdownSeconds = 60;
    /**
     * Holds the trimmed number from the last code request. submitPasswordReset reads the field
     * again into its own local instead.
     */
    String phone;

    /**
     * Used in onStop to cancel the requests tagged with className.
     */
    private RequestQueue requestQueue;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_psw);
        ButterKnife.bind(this);
        loadingDialog = LoadingDialog.create(this);
        requestQueue = VolleyHelper.getRequestQueue();
        cbShowpsw.setOnCheckedChangeListener(passwordVisibilityListener);
        // The same watcher is attached to all three fields, because the button states depend on
        // all of them together.
        etPhone.addTextChangedListener(inputWatcher);
        etCheckcode.addTextChangedListener(inputWatcher);
        etPassword.addTextChangedListener(inputWatcher);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.tv_getcode, R.id.iv_clear, R.id.iv_finish, R.id.btn_recover})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_getcode:
                sendVerificationCode();
                break;
            case R.id.iv_clear:
                etPhone.setText("");
                break;
            case R.id.iv_finish:
                MobclickAgent.onEvent(this, "findpass_close_click");
                finish();
                break;
            case R.id.btn_recover:
                submitPasswordReset();
                break;
        }
    }

    private void sendVerificationCode() {
        // Checks run in order: network, then empty number, then invalid number. The first failure
        // shows a toast and nothing is sent.
        if (!isNetworkAvailable()) {
            ToastUtils.show(R.string.check_network);
            return;
        }
        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!CommonUtils.isValidPhone(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "2");
        RetrofitClient.getApiService().sendSms(params).enqueue(new BaseBeanCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                loadingDialog.dismiss();
                // The button is disabled before the timer starts, so it cannot be pressed during
                // the countdown. Later text changes also keep it disabled, because countdownTimer
                // is now set.
                tvGetcode.setEnabled(false);
                countdownTimer = new Timer();
                // With delay 0 the first tick runs at once and shows "60s", then one tick follows
                // every 1000 ms. The tick that shows "0s" stops the timer, so 61 ticks span about
                // 60 seconds.
                countdownTimer.schedule(new CountdownTask(RecoverPswActivity.this), 0, 1000);
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                ToastUtils.show(message);
            }
        });
    }

    private void submitPasswordReset() {
        if (!isNetworkAvailable()) {
            ToastUtils.show(R.string.check_network);
            return;
        }
        // Only the password length is checked here, and the phone and code are sent as trimmed.
        // The button that leads here is enabled only while the watcher sees a valid phone and a
        // non-empty code and password.
        String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckcode.getText().toString().trim();
        // 6-20位字符
        String psw = etPassword.getText().toString().trim();

        // The length is measured on the trimmed text: "abc12  " trims to 5 characters and is
        // rejected, while 6 to 20 characters pass.
        if (psw.length() < 6 || psw.length() > 20) {
            ToastUtils.show("密码长度不符合要求");
            return;
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", checkCode);
        // The password is passed through CommonUtils.md5 before sending; the params never hold the
        // typed text.
        params.put("password", CommonUtils.md5(psw));
        RetrofitClient.getApiService().forgetPassword(params).enqueue(new BaseBeanCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                loadingDialog.dismiss();
                ToastUtils.showSuccess("密码重置成功,请重新登录");
                MobclickAgent.onEvent(RecoverPswActivity.this, "findpass_submit_click");
                // The activity closes only on success. On error it stays open with the fields
                // kept.
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(message);
                loadingDialog.dismiss();
            }
        });
    }

    CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking shows the password as plain text, and unchecking masks it again.
            if (isChecked) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // The cursor is moved to the end after the swap, so typing continues after the
            // existing text.
            CharSequence text = etPassword.getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        }
    };
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each callback reads all three fields rather than s, so the result is the same
            // whichever field changed.
            String phone = etPhone.getText().toString().trim();
            String psw = etPassword.getText().toString().trim();
            String checkCode = etCheckcode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }
            // keep the button disabled while the countdown is running
            if (!TextUtils.isEmpty(phone) && CommonUtils.isValidPhone(phone) && countdownTimer == null) {
                tvGetcode.setEnabled(true);
            } else {
                tvGetcode.setEnabled(false);
            }
            // Submit needs a valid phone plus a non-empty code and password. Unlike the code
            // button, it ignores the countdown.
            if (!TextUtils.isEmpty(phone) && CommonUtils.isValidPhone(phone) &&
                    !TextUtils.isEmpty(psw) && !TextUtils.isEmpty(checkCode)) {
                btnRecover.setEnabled(true);
            } else {
                btnRecover.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests tagged with className on the Volley queue when the activity stops.
        requestQueue.cancelAll(className);
    }

    /**
     * Receives the countdown ticks posted from the Timer thread. As a field initializer it already
     * exists before onCreate.
     */
    private MainThreadHandler mainHandler = new MainThreadHandler();

    /**
     * Holds the activity only weakly, so a pending tick does not keep a finished activity
     * reachable. Once the activity is collected, ticks do nothing.
     */
    static class CountdownTask extends TimerTask {
        WeakReference<RecoverPswActivity> activityRef;

        CountdownTask(RecoverPswActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final RecoverPswActivity activity = activityRef.get();
            if (activity == null) return;
            // Timer runs its tasks on a background thread of its own, so every view change is
            // posted to mainHandler.
            activity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.tvGetcode.setText(activity.countdownSeconds + "s");
                    activity.tvGetcode.setTextColor(activity.getResources().getColor(R.color.color_text_ciyao));
                    // Ticks show 60, 59 and so on down to 1, decrementing after each. On the tick
                    // showing "0s" the timer is cancelled and nulled so the watcher can enable the
                    // button again. The label and color are then restored and the count is reset
                    // to 60.
                    if (activity.countdownSeconds == 0) {
                        activity.countdownTimer.cancel();
                        activity.countdownTimer = null;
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
