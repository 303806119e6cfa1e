/*
 * Binds topic rows that show a name, a description and an image, plus a follow button whose text,
 * colour and icon reflect whether the topic is followed. addOnClickListener registers ll_follow
 * with the library's child click handling, so taps on it are reported as item child clicks,
 * separate from clicks on the whole row.
 */
package com.welnetro.baikejiemi.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.FeatureBean;
import com.welnetro.baikejiemi.utils.ImageLoader2;

import java.util.List;

public class FeatureAdapter extends BaseQuickAdapter {

    public FeatureAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindFeature(baseViewHolder, (FeatureBean) o);
    }

    protected void bindFeature(BaseViewHolder viewHolder, FeatureBean bean) {
        viewHolder.setText(R.id.tv_name, bean.getTopic_name());
        viewHolder.setText(R.id.tv_desc, bean.getTopic_desc());
        ImageView ivFeature = viewHolder.getConvertView().findViewById(R.id.iv_feature);
        ImageLoader2.loadImage(MyApplication.getInstance(), bean.getTopic_img(), ivFeature);
        // Only the value 1 counts as followed. Any other value shows the unfollowed state, using a
        // colour state list and a selector icon, so the button's look follows its pressed state.
        if (bean.getTopic_is_follows() == 1) {
            viewHolder.setText(R.id.tv_state, "已关注");
            viewHolder.setTextColor(R.id.tv_state, viewHolder.convertView.getContext().getResources().getColor(R.color.color_666666));
            viewHolder.setImageResource(R.id.iv_follow, R.drawable.icon_followed);
        } else {
            viewHolder.setText(R.id.tv_state, "关注");
            viewHolder.setTextColor(R.id.tv_state, viewHolder.convertView.getContext().getResources().getColorStateList(R.color.btn_follow_color_selector));
            viewHolder.setImageResource(R.id.iv_follow, R.drawable.icon_follow_selector);
        }
        viewHolder.getView(R.id.ll_follow).setClickable(true);
        viewHolder.addOnClickListener(R.id.ll_follow);
    }
}
