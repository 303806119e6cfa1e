package com.lecloud.sdk.api.ad;

import android.content.Context;
import android.os.Bundle;

/**
 * An ad player: getAdData fetches an ad break and reports it (event 7003), adTime follows the break's playback,
 * and the on... calls pass the player's ad states on.
 */
public interface ILeTvAd {
    /**
     * init may throw; the caller decides what to do with an ad player that failed to start.
     */
    void init(Context context, Bundle bundle) throws Exception;

    void getAdData(Bundle data);

    void adTime(int currentPosition);

    void clickAd();

    void onAdLoadError();

    void onAdPlayStoppedAbnormal();

    void onAdPlayComplete();

    void onAdPlayStart();

    void onAdPaused();

    void onAdResumed();

    void onAdPlayProgress(int currentPosition);

    /**
     * Block start and end arrive as separate calls from the per-element play states.
     */
    void onAdBlockStart();

    void onAdBlockEnd();

    void onAdDestroy();
}
