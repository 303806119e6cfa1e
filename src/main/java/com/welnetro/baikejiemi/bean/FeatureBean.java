/*
 * Holds one followable topic's id, name, description, image and follow state, all read through
 * getters only.
 */
package com.welnetro.baikejiemi.bean;

/**
 * A topic the user can follow; topic_is_follows is 1 when followed.
 */
public class FeatureBean {
    private int topic_id;
    private String topic_name;
    private String topic_desc;
    private String topic_img;
    private int topic_is_follows;

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public String getTopic_img() {
        return topic_img;
    }

    /**
     * Returns the raw int rather than a boolean, so callers compare it with 1.
     */
    public int getTopic_is_follows() {
        return topic_is_follows;
    }
}
