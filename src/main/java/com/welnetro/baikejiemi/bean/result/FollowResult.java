package com.welnetro.baikejiemi.bean.result;

/**
 * The topic a follow or unfollow was done on.
 */
public class FollowResult {
    /**
     * Reads 0 when never set, as Java zeroes unset int fields.
     */
    private int topic_id;

    public int getTopic_id() {
        return topic_id;
    }
}
