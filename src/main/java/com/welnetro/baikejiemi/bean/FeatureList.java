package com.welnetro.baikejiemi.bean;

import java.util.List;

/**
 * A page of followed topics.
 */
public class FeatureList {
    /**
     * The getter is named after the bean while the field keeps the key topic_list.
     */
    private List<FeatureBean> topic_list;

    public List<FeatureBean> getFeatureBeanList() {
        return topic_list;
    }
}
