package com.welnetro.baikejiemi.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;

/**
 * Full-screen share panel: the targets hand the link to Android's share sheet (straight to the
 * app when it is installed), "复制链接" copies it, and "取消" or a tap outside closes the panel.
 * Each action is tracked with the event names given by the page.
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult pick out the share sheet's result from the page's
     * other results.
     */
    private static final int REQUEST_SHARE = 0x5a1e;
    private static final String[] LABELS = {"微信", "QQ", "微博", "更多", "复制链接", "取消"};
    /**
     * Parallel to the first four labels. The fourth has no package and always opens the chooser.
     * Indexes 4 and 5 are handled before this array is read.
     */
    private static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", null};
    private static final int COPY = 4;
    private static final int CANCEL = 5;

    private final Activity activity;
    private String pageSource;
    private String snsEvent;
    private String copyEvent;
    private String cancelEvent;
    private String url;
    private String title;
    private String text;

    public SharePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout targets = new LinearLayout(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(targets);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            // The tag is the LABELS index that onClick dispatches on.
            item.setTag(i);
            item.setOnClickListener(this);
            // 取消 sits in its own row under a row of the other five items, which share the width
            // equally.
            if (i == CANCEL) {
                panel.addView(item);
            } else {
                targets.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x80000000);
        // The dimmed backdrop carries the cancel tag, so a tap on it is tracked and handled like
        // 取消.
        root.setTag(CANCEL);
        root.setOnClickListener(this);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the popup receives the back key and can be dismissed with it.
        setFocusable(true);
    }

    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setEventTags(String pageSource, String snsEvent, String copyEvent, String cancelEvent) {
        this.pageSource = pageSource;
        this.snsEvent = snsEvent;
        this.copyEvent = copyEvent;
        this.cancelEvent = cancelEvent;
    }

    /**
     * The image is not sent: a text share carries the title, the text and the link.
     */
    public void setShareContent(String url, String title, String text, String imageUrl) {
        this.url = url;
        this.title = title;
        this.text = text;
    }

    /**
     * The panel stays up while the share sheet is open and closes when the page gets the result
     * back, i.e. when the user returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code closes the panel, whether or not the share went through.
        if (requestCode == REQUEST_SHARE) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view here was tagged with an Integer index.
        int index = (Integer) v.getTag();
        if (index == CANCEL) {
            CommonUtils.trackEventWithSource(cancelEvent, pageSource);
            dismiss();
        } else if (url == null) {
            // The page has not loaded its content yet, so there is nothing to share.
            dismiss();
        } else if (index == COPY) {
            CommonUtils.trackEventWithSource(copyEvent, pageSource);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title is only the clip's label; the link alone is copied as text.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            ToastUtils.show("链接已复制");
            dismiss();
        } else {
            CommonUtils.trackEventWithSource(snsEvent, pageSource);
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title + "\n" + (text == null ? "" : text + "\n") + url);
            // setPackage returns the same intent, so intent and send are one object until the
            // chooser replaces intent.
            Intent intent = send.setPackage(PACKAGES[index]);
            // The chooser is used for 更多 and whenever the named app cannot handle the intent. The
            // package is cleared first so every app that can is listed.
            if (PACKAGES[index] == null || send.resolveActivity(activity.getPackageManager()) == null) {
                intent = Intent.createChooser(send.setPackage(null), "分享到");
            }
            // The page must forward its onActivityResult to this popup, or the panel stays open.
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }
    }
}
