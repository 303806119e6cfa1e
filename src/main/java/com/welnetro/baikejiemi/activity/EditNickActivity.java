/*
 * Lets the user edit a nickname passed in as the nick extra and returns it to the caller. The
 * clear icon follows the text through a watcher and a focus listener. Save validates the trimmed
 * text before finishing with RESULT_OK and the nick extra, while back finishes without setting a
 * result.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑昵称页面
 */
public class EditNickActivity extends BaseActivity {
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_nick)
    EditText etNick;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    /**
     * The nickname received from the caller, or null when the intent has no extras; the focus
     * listener checks it.
     */
    private String originalNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick);
        ButterKnife.bind(this);
        initTitleBar("昵称", true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {          // 这里可能是没有bundle
            originalNick = bundle.getString("nick");
            etNick.setText(originalNick);
        }
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");

        etNick.addTextChangedListener(nickWatcher);
        etNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus shows the clear icon whenever the original nickname is non-empty, even if
                // the field has since been emptied.
                if (hasFocus && !TextUtils.isEmpty(originalNick)) {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick
    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch then covers this screen's own views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_title_left:
                MobclickAgent.onEvent(this, "complete_userinfo_nick_back");
                // Finishing here sets no result, so the caller receives RESULT_CANCELED.
                finish();
                break;

            case R.id.tv_right:
                saveNick();
                break;

            case R.id.iv_clear:
                etNick.setText("");
                break;

            default:
                break;
        }
    }

    private TextWatcher nickWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s and trims it, so text made only of spaces hides the
            // clear icon.
            String nickStr = etNick.getText().toString().trim();
            if (TextUtils.isEmpty(nickStr)) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void saveNick() {
        String nick = etNick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.show("请输入用户昵称");
            return;
        }
        int nickLength = CommonUtils.getStringWidth(nick);
        // The limit applies to CommonUtils.getStringWidth of the trimmed text, not its length, and
        // is inclusive at both ends: a width of 4 or 16 is accepted, 3 or 17 rejected.
        if (nickLength < 4 || nickLength > 16) {
            ToastUtils.show("昵称长度为4到16个字符");
            return;
        }
        // The trimmed nickname goes back under the same nick key it arrived with.
        Intent intent = new Intent();
        intent.putExtra("nick", nick);
        setResult(RESULT_OK, intent);
        MobclickAgent.onEvent(this, "complete_userinfo_nick_save");
        finish();
    }
}
