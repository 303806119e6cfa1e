/*
 * Acts as an invisible step between a push notification and a content screen. It parses the
 * "extras" JSON, picks a detail activity from its "type", passes the "para" id and starts that
 * activity for a result. Transitions are turned off on entry and exit, and a missing, malformed or
 * unknown payload finishes it at once. When the started screen returns RESULT_OK, the main screen
 * is opened and this one closes.
 */
package com.welnetro.baikejiemi.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends BaseActivity {
    // 1专栏 2专题 3文章
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations on entry keep this step invisible; the finish override does the same on
        // exit.
        overridePendingTransition(0, 0);
        String extras = getIntent().getStringExtra("extras");
        if (TextUtils.isEmpty(extras)) {
            finish();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(extras);
                int type = jsonObject.getInt("type");
                Intent intent = new Intent();
                if (type == 1) {
                    intent.setComponent(new ComponentName(this, ColumnDetailActivity.class));
                    intent.putExtra("id", jsonObject.getInt("para"));
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // push_at holds seconds, and appending "000" turns it into milliseconds,
                        // so "1500000000" becomes 1500000000000 before it is formatted as
                        // yyyy-MM-dd.
                        String pushDate = simpleDateFormat.format(Long.parseLong(jsonObject.getString("push_at") + "000"));
                        intent.putExtra("date", pushDate);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }
                } else if (type == 2) {
                    intent.setComponent(new ComponentName(this, DecryptionSubjectActivity.class));
                    intent.putExtra("topic_id", jsonObject.getInt("para"));
                } else if (type == 3) {
                    intent.setComponent(new ComponentName(this, DecryptionDetailActivity.class));
                    intent.putExtra("article_id", jsonObject.getInt("para"));
                } else {
                    finish();
                    return;
                }
                intent.putExtra("source_text", "推送");
                // Request code 0 is never checked in onActivityResult; only the result code
                // decides what happens.
                startActivityForResult(intent, 0);
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For any result code other than RESULT_OK, this activity is not finished here.
        if (resultCode == RESULT_OK) {
            openActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
