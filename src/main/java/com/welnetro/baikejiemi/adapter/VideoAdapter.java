/*
 * Binds video entries to video_item_layout by handing each item to the VideoListItemView in the
 * row, along with a click listener and a source string. Both are fixed at construction and shared
 * by every row.
 */
package com.welnetro.baikejiemi.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.VideoBean;
import com.welnetro.baikejiemi.view.VideoListItemView;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    private final View.OnClickListener clickListener;
    private String source;

    public VideoAdapter(List<VideoBean> data, View.OnClickListener clickListener, String source) {
        super(R.layout.video_item_layout, data);
        this.clickListener=clickListener;
        this.source=source;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        bindVideo(helper,item);
    }

    /**
     * The row must hold a VideoListItemView under video_list_item_view, since the found view is
     * cast to that type before bind.
     */
    protected void bindVideo(BaseViewHolder helper, VideoBean item){
        ((VideoListItemView)helper.getView(R.id.video_list_item_view)).bind(item,clickListener,source);
    }

}
