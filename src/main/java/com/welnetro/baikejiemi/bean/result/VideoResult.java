package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.VideoBean;

import java.util.List;

/**
 * The video asked for, first, and the videos related to it.
 */
public class VideoResult {
    /**
     * Index 0 is the video asked for. The list can be null when never set.
     */
    private List<VideoBean> list;

    public List<VideoBean> getList() {
        return list;
    }
}
