/** Stand-in for the baoyz ActionSheet (not served by any registry): only the members this app calls. */
package com.baoyz.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** As in the library: a view-less fragment that lays a dimmed button panel over the decor view; back pops it. */
public class ActionSheet extends Fragment implements View.OnClickListener {

    private static final String CANCEL = "cancel_button_title";
    private static final String OTHERS = "other_button_titles";
    private static final String OUTSIDE = "cancelable_ontouchoutside";

    private ActionSheetListener mListener;
    private View mView;
    private boolean mIsCancel = true;
    private boolean mDismissed;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void dismiss() {
        if (mDismissed || getFragmentManager() == null) {
            return;
        }
        mDismissed = true;
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Builds plain views with fixed colours and no slide or fade, where the library takes its look
     * from style attributes and animates the panel in and out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x88000000);
        root.setOnClickListener(this);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        String[] titles = args.getStringArray(OTHERS);
        for (int i = 0; titles != null && i < titles.length; i++) {
            panel.addView(button(context, titles[i], i));
        }
        panel.addView(button(context, args.getString(CANCEL), -1));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mView = root;
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(root);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private Button button(Context context, String title, int index) {
        Button button = new Button(context);
        button.setText(title);
        button.setTag(index);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null && !getArguments().getBoolean(OUTSIDE)) {
            return;
        }
        dismiss();
        if (tag != null && (Integer) tag >= 0) {
            if (mListener != null) {
                mListener.onOtherButtonClick(this, (Integer) tag);
            }
            mIsCancel = false;
        }
    }

    /**
     * The panel leaves the decor view at once here, whereas the library removes it only after its
     * exit animation.
     */
    @Override
    public void onDestroyView() {
        ((ViewGroup) mView.getParent()).removeView(mView);
        if (mListener != null) {
            mListener.onDismiss(this, mIsCancel);
        }
        super.onDestroyView();
    }

    public static class Builder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mArgs.putString(CANCEL, title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mArgs.putStringArray(OTHERS, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mArgs.putBoolean(OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), new Bundle(mArgs));
            sheet.mListener = mListener;
            mFragmentManager.beginTransaction().add(sheet, "actionSheet").addToBackStack(null)
                    .commitAllowingStateLoss();
            return sheet;
        }
    }

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
