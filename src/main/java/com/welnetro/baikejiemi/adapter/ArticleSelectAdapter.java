/*
 * Binds the same six article row types into a list whose rows can be ticked, keeping the ticked
 * rows as their layout positions. setSelectMode turns the checkboxes on or off and redraws every
 * row, and bindArticle then checks each box from the stored positions. Ticking or unticking a box
 * updates the stored positions and posts the new count on the default EventBus under the
 * update_deletesize tag, for any listener that tracks how many rows are picked. setItemSelected
 * lets other code change the selection and also redraws the list.
 */
package com.welnetro.baikejiemi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ArticleSelectAdapter extends BaseMultiItemQuickAdapter {

    public ArticleSelectAdapter(List data) {
        super(data);
        addItemType(AntistopBean.TEXT_TYPE, R.layout.keyword_item_layout_text);
        addItemType(AntistopBean.IMAGE_TYPE, R.layout.keyword_item_layout_picture);
        addItemType(AntistopBean.ARTICLE_VIDEO_TYPE, R.layout.keyword_item_layout_article_video);
        addItemType(AntistopBean.MORE_IMAGE_TYPE, R.layout.keyword_item_layout_more_picture);
        addItemType(AntistopBean.RIGHT_IMAGE_TYPE, R.layout.keyword_item_layout_right_picture);
        addItemType(AntistopBean.VIDEO_TYPE, R.layout.keyword_item_layout_video);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindArticle(baseViewHolder, (AntistopBean) o);
    }

    /**
     * Holds each selected row as the decimal string of its layout position, so row 3 is stored as
     * "3". Because the entries are Strings, remove(Object) drops the matching entry rather than
     * treating the argument as an index.
     */
    private List<String> selectedPositions = new ArrayList<>();
    /**
     * While this is false, every bound row hides its checkbox.
     */
    private boolean selectMode;

    /**
     * Redraws all rows because each bind reads the flag to decide whether to show the checkbox.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Does not check for duplicates, so selecting a position twice stores it twice. Deselecting
     * removes only the first matching copy, as List.remove does.
     */
    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            selectedPositions.add(String.valueOf(position));
        } else {
            selectedPositions.remove(String.valueOf(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so changes the caller makes to this list change this adapter's
     * selection.
     */
    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Empties the list in place. Unlike setItemSelected, it requests no redraw, so visible
     * checkboxes keep their state until their rows are bound again.
     */
    public void clearSelection(){
        if (selectedPositions != null && selectedPositions.size()>0){
            selectedPositions.clear();
        }
    }

    protected void bindArticle(BaseViewHolder viewHolder, AntistopBean bean) {
        View convertView = viewHolder.getConvertView();

        viewHolder.setText(R.id.tv_title, bean.getArticle_title());
        // Here the read count is shown raw after a fixed text prefix, without the formatCount step
        // the other article list uses.
        viewHolder.setText(R.id.tv_read, "阅读数" + bean.getRead_count());
        CheckBox checkBox = convertView.findViewById(R.id.cb);
        // The last binding's listener is dropped first, so setChecked below does not fire it.
        checkBox.setOnCheckedChangeListener(null);
        if (selectMode) {
            checkBox.setVisibility(View.VISIBLE);
            // The key is built as position + "", which gives the same string as String.valueOf in
            // setItemSelected, so both paths match the same entries.
            if (selectedPositions.contains(viewHolder.getLayoutPosition() + "")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener reads the holder's layout position when the box changes, not when the row
        // was bound, so it records the row's current place in the list. The contains check keeps
        // one position from being added twice.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (selectedPositions.contains(viewHolder.getLayoutPosition() + "")) {
                        return;
                    }
                    selectedPositions.add(viewHolder.getLayoutPosition() + "");
                } else {
                    selectedPositions.remove(viewHolder.getLayoutPosition() + "");
                }
                // Posted after every change, including removals; the payload is the number of
                // stored positions.
                EventBus.getDefault().post(selectedPositions.size(), "update_deletesize");
            }
        });

        viewHolder.setText(R.id.tv_author, bean.getArticle_author());
        switch (viewHolder.getItemViewType()) {
            case AntistopBean.TEXT_TYPE:
                viewHolder.setText(R.id.tv_desc, bean.getArticle_summary());
                break;
            // These three types load the image URL as given, with no appendImageSuffix step.
            case AntistopBean.IMAGE_TYPE:
            case AntistopBean.ARTICLE_VIDEO_TYPE:
            case AntistopBean.RIGHT_IMAGE_TYPE:
                ImageView ivImage = convertView.findViewById(R.id.iv_image);
                if (TextUtils.isEmpty(bean.getArticle_img())) {
                    ivImage.setImageResource(R.drawable.default_news_cat_pic);
                } else {
                    ImageLoader2.loadImage(MyApplication.getInstance(), bean.getArticle_img(), ivImage);
                }
                break;
            case AntistopBean.MORE_IMAGE_TYPE:
                // Each view takes the list's image at its index; past the list's end, or with no
                // list, the null URL loads the default picture, so no recycled image stays.
                List<String> imgList = bean.getArticle_img_list();
                int imgCount = imgList == null ? 0 : imgList.size();
                ImageView ivImage1 = convertView.findViewById(R.id.iv_image1);
                ImageView ivImage2 = convertView.findViewById(R.id.iv_image2);
                ImageView ivImage3 = convertView.findViewById(R.id.iv_image3);
                ImageLoader2.loadImage(MyApplication.getInstance(), imgCount > 0 ? imgList.get(0) : null, ivImage1);
                ImageLoader2.loadImage(MyApplication.getInstance(), imgCount > 1 ? imgList.get(1) : null, ivImage2);
                ImageLoader2.loadImage(MyApplication.getInstance(), imgCount > 2 ? imgList.get(2) : null, ivImage3);

                break;
            // No play count is written here, so tv_read keeps the read text set above.
            case AntistopBean.VIDEO_TYPE:
                viewHolder.setText(R.id.tv_duration, CommonUtils.formatElapsedTime(bean.getPlay_duration()));
                ImageView ivVideo = convertView.findViewById(R.id.iv_video);
                if (TextUtils.isEmpty(bean.getArticle_img())) {
                    ivVideo.setImageResource(R.drawable.default_news_cat_pic);
                } else {
                    ImageLoader2.loadImage(MyApplication.getInstance(), bean.getArticle_img(), ivVideo);
                }
                break;

        }
    }
}
