/*
 * Handles JPush broadcasts by logging every intent's extras first and then acting on the action.
 * When a notification arrives, two preference keys are set to a new-message marker and two
 * EventBus topics are posted so screens can show their unread dot. When the user opens a
 * notification, the same keys are cleared and the same topics posted, and if the push carried
 * extra data, PushActivity is started with it. The 'jipush_my_key' key and the
 * 'update_message_dot' topic are shared with CommonUtils.logout, which clears that key too.
 */
package com.welnetro.baikejiemi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.welnetro.baikejiemi.activity.PushActivity;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.simple.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Runs before the action check, so every broadcast this receiver gets is logged in full,
        // whatever its action.
        Log.d("MyJPushReceiver", dumpBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("MyJPushReceiver", "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Both keys get the same marker, but logout clears only 'jipush_my_key', so
            // 'jipush_key' stays set until a notification is opened.
            PreferenceUtil.putString("jipush_key", "新消息");
            PreferenceUtil.putString("jipush_my_key", "新消息");
            EventBus.getDefault().post("", "update_myfragment");
            EventBus.getDefault().post("", "update_message_dot");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            PreferenceUtil.clearValue("jipush_key");
            PreferenceUtil.clearValue("jipush_my_key");
            EventBus.getDefault().post("", "update_myfragment");
            EventBus.getDefault().post("", "update_message_dot");
            // Only a non-empty extra payload opens PushActivity; without one, opening the
            // notification just clears the markers.
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!TextUtils.isEmpty(extras)) {
                // 打开自定义的Activity
                Intent i = new Intent(context, PushActivity.class);
                i.putExtra("extras", extras);
                // A receiver's context is not an Activity, so the started activity needs its own
                // task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    //打印所有的 intent extra 数据
    private static String dumpBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and connection-change values are read with their typed getters,
            // and every other key is read as a string, so a non-string value under another key
            // shows as null; each entry adds a line of the form 'key:<name>, value:<value>'.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
