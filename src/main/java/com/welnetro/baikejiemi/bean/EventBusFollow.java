/*
 * Immutable event pairing a topic id with an action code; both fields are final and set only in
 * the constructor.
 */
package com.welnetro.baikejiemi.bean;

public class EventBusFollow {
    private final int topicId;
    private final int action;

    public EventBusFollow(int topicId, int action) {
        this.topicId = topicId;
        this.action = action;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getAction() {
        return action;
    }
}
