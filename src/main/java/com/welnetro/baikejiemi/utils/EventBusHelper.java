/*
 * Static shortcuts to the default simple-eventbus instance. A registered subscriber stays
 * referenced by the bus until unregister is called.
 */
package com.welnetro.baikejiemi.utils;

import org.simple.eventbus.EventBus;

/**
 * Registers objects on the app's event bus.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
