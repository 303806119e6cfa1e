/*
 * Binds each message's push time, content and title to one row layout. convert passes every row to
 * bindMessage, which copies the three fields into their text views.
 */
package com.welnetro.baikejiemi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(int layoutResId, List<MessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper, MessageBean item){
        // push_at is shown as given, with no date split or weekday.
        helper.setText(R.id.tv_time, item.getPush_at());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_title,item.getTitle());
    }
}
