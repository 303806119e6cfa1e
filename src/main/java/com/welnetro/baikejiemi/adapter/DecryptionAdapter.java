/*
 * Binds a column list made of one header row type and six article row types. View type 0 is a
 * column header with a column icon, a weekday derived from the column date, the article count and
 * the date itself. Types 1 to 6 are article rows: title, read count and author are set first, then
 * the parts for that type. Every item is cast to DecryptionBean, so header and article rows share
 * one bean class and differ only by view type.
 */
package com.welnetro.baikejiemi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.DecryptionBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ImageLoader2;

import java.util.List;

public class DecryptionAdapter extends BaseMultiItemQuickAdapter {

    /**
     * The type numbers map to layouts as follows: 0 header, 1 text, 2 single picture, 3 video
     * article, 4 right picture, 5 three pictures, 6 video. bindDecryption's switch uses the same
     * literal numbers, so changing a number here needs the same change there.
     */
    public DecryptionAdapter( List data) {
        super(data);
        addItemType(0, R.layout.decrytion_item_head);
        addItemType(2, R.layout.keyword_item_layout_picture);
        addItemType(1, R.layout.keyword_item_layout_text);
        addItemType(3, R.layout.keyword_item_layout_article_video);
        addItemType(4, R.layout.keyword_item_layout_right_picture);
        addItemType(5, R.layout.keyword_item_layout_more_picture);
        addItemType(6, R.layout.keyword_item_layout_video);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindDecryption(baseViewHolder, (DecryptionBean) o);
    }

    protected void bindDecryption(BaseViewHolder viewHolder, DecryptionBean bean) {
        View convertView = viewHolder.getConvertView();
        // The header layout is not given these article fields, so title, read count and author are
        // set only for types 1 to 6.
        if (viewHolder.getItemViewType() != 0) {
            viewHolder.setText(R.id.tv_title, bean.getArticle_title());
            viewHolder.setText(R.id.tv_read, CommonUtils.formatCount(bean.getRead_count()) + "阅读");
            viewHolder.setText(R.id.tv_author, bean.getArticle_author());
        }
        switch (viewHolder.getItemViewType()) {
            case 0:
                int zhuanlan_id = bean.getZhuanlan_id();
                // Column ids 1, 2 and 3 each pick their own big icon. Any other id passes resource
                // 0, for which ImageView sets no drawable.
                viewHolder.setImageResource(R.id.iv_decrytion_head, zhuanlan_id == 1 ? R.drawable.icon_column_01_big : zhuanlan_id == 2 ? R.drawable.icon_column_02_big : zhuanlan_id == 3 ? R.drawable.icon_column_03_big : 0);
                // The same zhuanlan_date string feeds both CommonUtils.getWeekday here and the
                // time text below.
                viewHolder.setText(R.id.tv_decrytion_, CommonUtils.getWeekday(bean.getZhuanlan_date()));
                // The article count is shown with a fixed text suffix.
                viewHolder.setText(R.id.tv_decrytion_total, bean.getZhuanlan_article_count() + "篇");
                viewHolder.setText(R.id.tv_decrytion_time, bean.getZhuanlan_date());
                break;
            case 1:
                viewHolder.setText(R.id.tv_desc, bean.getArticle_summary());
                break;
            case 2:
                ImageView ivImage = convertView.findViewById(R.id.iv_image);
                if (TextUtils.isEmpty(bean.getArticle_img())) {
                    ivImage.setImageResource(R.drawable.default_news_cat_pic);
                } else {
                    ImageLoader2.loadImage(MyApplication.getInstance(), bean.getArticle_img(), ivImage);
                }
                break;
            // Types 3 and 4 load the URL after CommonUtils.appendImageSuffix with "s", while type
            // 2 loads it unchanged.
            case 3:
            case 4:
                ImageView ivCover = convertView.findViewById(R.id.iv_image);
                if (TextUtils.isEmpty(bean.getArticle_img())) {
                    ivCover.setImageResource(R.drawable.default_news_cat_pic);
                } else {
                    ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img(), "s"), ivCover);
                }
                break;
            case 5:
                ImageView ivImage1 = convertView.findViewById(R.id.iv_image1);
                ImageView ivImage2 = convertView.findViewById(R.id.iv_image2);
                ImageView ivImage3 = convertView.findViewById(R.id.iv_image3);
                // The list's first three entries fill the three views in order. For lists of two,
                // one or zero entries, the views left over get the default picture, so a one-image
                // list shows its image only in iv_image1. A null list leaves all three views as
                // they were.
                if (bean.getArticle_img_list() != null) {
                    if (bean.getArticle_img_list().size() >= 3) {
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(0), "s"), ivImage1);
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(1), "s"), ivImage2);
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(2), "s"), ivImage3);
                    } else if (bean.getArticle_img_list().size() == 2) {
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(0), "s"), ivImage1);
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(1), "s"), ivImage2);
                        ivImage3.setImageResource(R.drawable.default_news_cat_pic);
                    } else if (bean.getArticle_img_list().size() == 1) {
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(0), "s"), ivImage1);
                        ivImage2.setImageResource(R.drawable.default_news_cat_pic);
                        ivImage3.setImageResource(R.drawable.default_news_cat_pic);
                    } else {
                        ivImage1.setImageResource(R.drawable.default_news_cat_pic);
                        ivImage2.setImageResource(R.drawable.default_news_cat_pic);
                        ivImage3.setImageResource(R.drawable.default_news_cat_pic);
                    }
                }

                break;
            case 6:
                // Video rows overwrite the read text set above with the formatted play count and
                // their own suffix, then add the duration and load the cover into iv_video.
                viewHolder.setText(R.id.tv_read, CommonUtils.formatCount(bean.getPlay_count()) + "次播放");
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
