package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.ColumnBean;

import java.util.List;

/**
 * A page of the home feed with the server's update time and the count of new items.
 */
public class DecryptionResult {
    /**
     * Both update fields read 0 when never set, since Java zeroes unset fields.
     */
    private long update_time;
    private int update_count;
    /**
     * Nothing here swaps a null list for an empty one.
     */
    private List<ColumnBean> list;

    public long getUpdate_time() {
        return update_time;
    }

    public int getUpdate_count() {
        return update_count;
    }

    public List<ColumnBean> getList() {
        return list;
    }
}
