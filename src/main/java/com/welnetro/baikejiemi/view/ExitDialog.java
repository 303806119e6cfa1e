/*
 * Confirmation dialog with a message and two buttons, built from exit_dialog_layout. Texts passed
 * to the constructor are applied in onCreate, and a button keeps its layout text when its text is
 * null or empty. Either button dismisses the dialog first and then calls its listener, if one is
 * set. setTitle replaces the message both before and after the views exist.
 */
package com.welnetro.baikejiemi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnetro.baikejiemi.R;

import java.lang.ref.WeakReference;

/**
 * 退出对话框
 */
public class ExitDialog extends Dialog {
    private String message;
    private String exitText;
    private String cancelText;
    private DismissHandler handler;
    private ExitDialog self;
    private TextView exitButton;
    TextView cancelButton;
    private TextView messageView;
    ExitListener exitListener = null;
    CancelListener cancelListener = null;

    public ExitDialog(Context context, int themeResId, String message, String exitText, String cancel) {
        super(context, themeResId);
        this.message = message;
        this.exitText = exitText;
        this.cancelText = cancel;
        // The handler holds the context only weakly, and its queued messages are dropped in
        // onDetachedFromWindow.
        this.handler = new DismissHandler(context);
        this.self = this;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        this.messageView = findViewById(R.id.tv_message);
        this.messageView.setText(this.message);
        this.cancelButton = findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ExitDialog.this.dismiss();
                if (ExitDialog.this.cancelListener != null) {
                    ExitDialog.this.cancelListener.onCancel();
                }
            }
        });
        this.exitButton = findViewById(R.id.btn_exit);
        if (!TextUtils.isEmpty(exitText))
            this.exitButton.setText(this.exitText);
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ExitDialog.this.dismiss();
                if (ExitDialog.this.exitListener != null)
                    ExitDialog.this.exitListener.onExit();
            }
        });
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacksAndMessages(null);
    }

    public void setTitle(CharSequence title) {
        // The title must not be null. It is stored so that onCreate shows it if the views are not
        // built yet; once they exist, the view is updated directly.
        this.message = title.toString();
        if (this.messageView != null)
            this.messageView.setText(title);
    }

    public interface CancelListener {
        public abstract void onCancel();
    }

    public interface ExitListener {
        public abstract void onExit();
    }

    /**
     * Holds the context through a WeakReference, so a pending message does not keep the context
     * reachable; handleMessage first checks that the context is still alive.
     */
    static class DismissHandler extends Handler {
        private WeakReference<Context> contextRef;

        public DismissHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.contextRef.get() != null) {
                int i = msg.what;
            }
        }
    }
}
