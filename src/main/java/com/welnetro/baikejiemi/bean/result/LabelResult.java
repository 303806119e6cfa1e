/*
 * Holds only a list of keyword strings; the same list reference goes in and comes out unchanged.
 */
package com.welnetro.baikejiemi.bean.result;

import java.util.List;

public class LabelResult {

    private List<String> hot_keyword_list;

    public List<String> getHot_keyword_list() {
        return hot_keyword_list;
    }

    public void setHot_keyword_list(List<String> hot_keyword_list) {
        this.hot_keyword_list = hot_keyword_list;
    }
}
