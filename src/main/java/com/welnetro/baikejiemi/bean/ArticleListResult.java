/*
 * Holds three AntistopBean lists under the keys my_focus_topic_article_list, my_like_article_list
 * and keyword_article_list, each with a plain getter and setter and no checks.
 */
package com.welnetro.baikejiemi.bean;

import java.util.List;

public class ArticleListResult {
    /**
     * A list whose key is absent from the parsed JSON stays null, so callers should check before
     * iterating.
     */
    private List<AntistopBean> my_focus_topic_article_list;
    private List<AntistopBean> my_like_article_list;
    private List<AntistopBean> keyword_article_list;

    public List<AntistopBean> getMy_focus_topic_article_list() {
        return my_focus_topic_article_list;
    }

    public void setMy_focus_topic_article_list(List<AntistopBean> my_focus_topic_article_list) {
        this.my_focus_topic_article_list = my_focus_topic_article_list;
    }

    public List<AntistopBean> getMy_like_article_list() {
        return my_like_article_list;
    }

    public void setMy_like_article_list(List<AntistopBean> my_like_article_list) {
        this.my_like_article_list = my_like_article_list;
    }

    public List<AntistopBean> getKeyword_article_list() {
        return keyword_article_list;
    }

    public void setKeyword_article_list(List<AntistopBean> keyword_article_list) {
        this.keyword_article_list = keyword_article_list;
    }
}
