/** Stand-in for the aitangba SwipeBack class SwipeBackActivity (not served by any registry): only the members this app calls. */
package com.aitangba.swipeback;

import android.support.v7.app.AppCompatActivity;

/** A plain AppCompatActivity: the edge swipe-to-finish gesture is not reproduced, only its two switches. */
public class SwipeBackActivity extends AppCompatActivity {

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }
}
