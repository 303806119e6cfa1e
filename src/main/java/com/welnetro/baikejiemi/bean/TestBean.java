/*
 * Holds one question with its id, text, push time string, an is_choice int and a list of
 * ChoiceBean; accessor names drop the test_ prefix that the fields carry.
 */
package com.welnetro.baikejiemi.bean;

import java.util.List;

/*题目*/

public class TestBean {
    /**
     * Field names, not accessor names, are the JSON keys under Gson's default naming, so the key
     * is test_id even though the getter is getId.
     */
    private int test_id;
    private String test_question;
    private String test_push_at;
    private int is_choice;
    private List<ChoiceBean> test_choice_list;

    public List<ChoiceBean> getChoice_list() {
        return test_choice_list;
    }

    public void setChoice_list(List<ChoiceBean> test_choice_list) {
        this.test_choice_list = test_choice_list;
    }

    public int getId() {
        return test_id;
    }

    public void setId(int test_id) {
        this.test_id = test_id;
    }

    public String getQuestion() {
        return test_question;
    }

    public void setQuestion(String test_question) {
        this.test_question = test_question;
    }

    public String getPush_at() {
        return test_push_at;
    }

    public void setPush_at(String test_push_at) {
        this.test_push_at = test_push_at;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }
}
