/*
 * Holds one topic as the server sends it: its name, description, picture, follow flag and article
 * list, each read through a getter. The follow flag is the only field with a setter, so it can be
 * changed on the held object without fetching the topic again.
 */
package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.AntistopBean;

import java.util.List;

/**
 * A topic with a page of its articles; topic_is_follows is 1 when the user follows it.
 */
public class DecryptionSubjectResult {
    private String topic_name;
    private String topic_desc;
    private String topic_img;
    private int topic_is_follows;
    private List<AntistopBean> topic_article_list;

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public int getTopic_is_follows() {
        return topic_is_follows;
    }

    public void setTopic_is_follows(int topic_is_follows) {
        this.topic_is_follows = topic_is_follows;
    }

    public List<AntistopBean> getTopic_article_list() {
        return topic_article_list;
    }
}
