package com.welnetro.baikejiemi.bean;

import java.util.List;

/**
 * A page of past daily tests.
 */
public class TestResult {
    /**
     * No setter; only deserialization fills list.
     */
    private List<TestBean> list;

    public List<TestBean> getList() {
        return list;
    }
}
