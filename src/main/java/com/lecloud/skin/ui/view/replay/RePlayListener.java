/*
 * LetvVodUICon calls onReplay when its replay prompt is tapped.
 */
package com.lecloud.skin.ui.view.replay;

import android.os.Bundle;

public interface RePlayListener {
    Bundle getReportParams();

    void onReplay();
}
