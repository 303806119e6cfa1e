/*
 * Shows the gesture volume popup anchored on an activity's root view and sets its level to 40. It
 * checks that the popup and its PopupWindow are both showing and that the window's progress bar
 * holds 40. After hideVolume, both report hidden.
 */
package com.lecloud.skin.popup;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welnetro.baikejiemi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureVolumePopupTest {
    @Test
    public void volumeGaugeShowsItsLevelUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GestureVolumePopup popup = new GestureVolumePopup(activity);
        popup.showVolumeAt(root);
        popup.setProgress(40);
        // The window is Robolectric's record of the last PopupWindow shown, so it only refers to
        // this popup because showVolumeAt ran just before.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isVolumeShowing() && window.isShowing());
        assertEquals(40, ((ProgressBar) window.getContentView().findViewById(R.id.progressBar)).getProgress());
        popup.hideVolume();
        assertFalse(popup.isVolumeShowing() || window.isShowing());
    }
}
