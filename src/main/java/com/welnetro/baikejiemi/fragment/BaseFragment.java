/*
 * Base for fragments, with shortcuts that build an explicit Intent from the host activity to a
 * target class and start it, with no extras, a Bundle or a single int extra.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * Inflated once by the subclass and returned again when the view is re-created.
     */
    protected View rootView;

    public void openActivity(Class<?> cls) {
        openActivityWithBundle(cls, null);
    }

    /**
     * A null bundle starts the activity with no extras. The Intent is built from getActivity(), so
     * these shortcuts need the fragment to be attached.
     */
    public void openActivityWithBundle(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openActivityWithIntExtra(Class<?> cls, String key, int extra) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(key, extra);
        startActivity(intent);
    }
}
