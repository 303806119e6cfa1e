/*
 * Pairs one keyword string with its list of AntistopBean. Plain holder without logic: both fields
 * are null until set, and the list reference passes through the getter and setter without copying.
 */
package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.AntistopBean;

import java.util.List;

public class KeywordResult {

    /**
     * 热词
     */
    private String keyword;

    /**
     * 热词文章列表
     */
    private List<AntistopBean> keyword_article_list;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<AntistopBean> getKeyword_article_list() {
        return keyword_article_list;
    }

    public void setKeyword_article_list(List<AntistopBean> keyword_article_list) {
        this.keyword_article_list = keyword_article_list;
    }
}
