/*
 * Holder with one field, a list of AntistopBean; the getter and setter pass the same list
 * reference through, so changes made to that list are shared with the caller.
 */
package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.AntistopBean;

import java.util.List;

public class ArticleOtherResult {

    private List<AntistopBean> related_article_list;

    public List<AntistopBean> getRelated_article_list() {
        return related_article_list;
    }

    public void setRelated_article_list(List<AntistopBean> related_article_list) {
        this.related_article_list = related_article_list;
    }
}
