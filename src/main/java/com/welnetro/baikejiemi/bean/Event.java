package com.welnetro.baikejiemi.bean;

/**
 * An event for BaseActivity's event-bus hook; it carries nothing.
 */
public class Event {
}
