package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.ColumnBean;

import java.util.List;

/**
 * Items recommended for the home feed.
 */
public class DecryptionRecommendResult {
    private List<ColumnBean> list;

    /**
     * Can return null: nothing in this class ever assigns the list.
     */
    public List<ColumnBean> getList() {
        return list;
    }
}
