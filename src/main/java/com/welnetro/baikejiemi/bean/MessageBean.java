package com.welnetro.baikejiemi.bean;

/**
 * A push message: object_type 1 is a column, 2 a topic and 3 an article, object_id its id, and
 * push_at "yyyy-MM-dd HH:mm:ss".
 */
public class MessageBean {
    private int object_type;
    private int object_id;
    /**
     * Kept as a string; turning it into a time needs the pattern given above.
     */
    private String push_at;
    private String title;
    private String content;

    public int getObject_type() {
        return object_type;
    }

    public int getObject_id() {
        return object_id;
    }

    public String getPush_at() {
        return push_at;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
