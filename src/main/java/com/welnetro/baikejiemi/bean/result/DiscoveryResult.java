/*
 * Groups three pieces of one result: a DailyTestBean, a list of keyword strings and a list of
 * AntistopBean. It has no logic. Each setter stores the given reference as is, so the lists are
 * shared with whoever passed them in, and they stay null until set.
 */
package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.AntistopBean;

import java.util.List;

public class DiscoveryResult {

    /**
     * 每日一测
     */
    private DailyTestBean daily_test;

    /**
     * 热词列表
     */
    private List<String> hot_keyword_list;

    /**
     * 热文列表
     */
    private List<AntistopBean> hot_article_list;

    public DailyTestBean getDaily_test() {
        return daily_test;
    }

    public void setDaily_test(DailyTestBean daily_test) {
        this.daily_test = daily_test;
    }

    public List<String> getHot_keyword_list() {
        return hot_keyword_list;
    }

    public void setHot_keyword_list(List<String> hot_keyword_list) {
        this.hot_keyword_list = hot_keyword_list;
    }

    public List<AntistopBean> getHot_article_list() {
        return hot_article_list;
    }

    public void setHot_article_list(List<AntistopBean> hot_article_list) {
        this.hot_article_list = hot_article_list;
    }
}
