/*
 * Binds article rows of six view types into one list, each type inflated from its own keyword item
 * layout. The list library calls convert for each row as it is bound, which casts the item to
 * AntistopBean and hands it to bindArticle. There the title, read count and author are filled
 * first, then a switch on the row's view type fills the parts only that type has: a summary, one
 * cover image, three thumbnails, or a video's play count and duration. The showHead flag is shared
 * by all rows and is read on every bind.
 */
package com.welnetro.baikejiemi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ImageLoader2;

import java.util.List;

public class ArticleMultiAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Read on each bind; when false, the ll_head view of the row being bound is hidden. It starts
     * as true, so headers stay as the layouts inflate them.
     */
    private boolean showHead = true;

    /**
     * Only stores the flag and requests no refresh, so rows already on screen pick it up the next
     * time they are bound.
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    /**
     * Each addItemType call ties a view type constant to the layout the library inflates for rows
     * of that type. bindArticle looks up view ids such as tv_title, tv_read and tv_author in every
     * one of these layouts.
     */
    public ArticleMultiAdapter(List data) {
        super(data);
        addItemType(AntistopBean.TEXT_TYPE, R.layout.keyword_item_layout_text);
        addItemType(AntistopBean.IMAGE_TYPE, R.layout.keyword_item_layout_picture);
        addItemType(AntistopBean.ARTICLE_VIDEO_TYPE, R.layout.keyword_item_layout_article_video);
        addItemType(AntistopBean.MORE_IMAGE_TYPE, R.layout.keyword_item_layout_more_picture);
        addItemType(AntistopBean.RIGHT_IMAGE_TYPE, R.layout.keyword_item_layout_right_picture);
        addItemType(AntistopBean.VIDEO_TYPE, R.layout.keyword_item_layout_video);
    }

    /**
     * The cast assumes every item in the list is an AntistopBean; any other object throws
     * ClassCastException here.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindArticle(baseViewHolder, (AntistopBean) o);
    }

    /**
     * The three common fields are set before the switch, so every layout must contain tv_title,
     * tv_read and tv_author. For video rows, the read text set here is overwritten later in the
     * VIDEO_TYPE case.
     */
    protected void bindArticle(BaseViewHolder viewHolder, AntistopBean bean) {
        View convertView = viewHolder.getConvertView();
        if(!showHead){
            viewHolder.setVisible(R.id.ll_head, false);
        }
        viewHolder.setText(R.id.tv_title, bean.getArticle_title());
        // The count passes through CommonUtils.formatCount and gets a fixed text suffix.
        viewHolder.setText(R.id.tv_read, CommonUtils.formatCount(bean.getRead_count()) + "阅读");
        viewHolder.setText(R.id.tv_author, bean.getArticle_author());
        switch (viewHolder.getItemViewType()) {
            case AntistopBean.TEXT_TYPE:
                viewHolder.setText(R.id.tv_desc, bean.getArticle_summary());
                break;
            case AntistopBean.IMAGE_TYPE:
                ImageView ivImage = convertView.findViewById(R.id.iv_image);
                // TextUtils.isEmpty is true for both null and "", so either one shows the bundled
                // default picture and no load is started.
                if (TextUtils.isEmpty(bean.getArticle_img())) {
                    ivImage.setImageResource(R.drawable.default_news_cat_pic);
                } else {
                    ImageLoader2.loadImage(MyApplication.getInstance(), bean.getArticle_img(), ivImage);
                }
                break;
            // Video-article and right-image rows pass the URL through
            // CommonUtils.appendImageSuffix with "s" before loading it. The plain image case above
            // loads the URL unchanged.
            case AntistopBean.ARTICLE_VIDEO_TYPE:
            case AntistopBean.RIGHT_IMAGE_TYPE:
                ImageView ivCover = convertView.findViewById(R.id.iv_image);
                if (TextUtils.isEmpty(bean.getArticle_img())) {
                    ivCover.setImageResource(R.drawable.default_news_cat_pic);
                } else {
                    ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img(),"s"), ivCover);
                }
                break;
            case AntistopBean.MORE_IMAGE_TYPE:
                ImageView ivImage1 = convertView.findViewById(R.id.iv_image1);
                ImageView ivImage2 = convertView.findViewById(R.id.iv_image2);
                ImageView ivImage3 = convertView.findViewById(R.id.iv_image3);
                // The three views take the list's first three entries in order, and any further
                // entries are ignored. For example, a list of two URLs loads iv_image1 and
                // iv_image2 and puts the default picture in iv_image3, and an empty list puts the
                // default picture in all three. With a null list, none of the three views is set
                // during this bind.
                if (bean.getArticle_img_list() != null) {
                    if (bean.getArticle_img_list().size() >= 3) {
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(0),"s"), ivImage1);
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(1),"s"), ivImage2);
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(2),"s"), ivImage3);
                    } else if (bean.getArticle_img_list().size() == 2) {
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(0),"s"), ivImage1);
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(1),"s"), ivImage2);
                        ivImage3.setImageResource(R.drawable.default_news_cat_pic);
                    } else if (bean.getArticle_img_list().size() == 1) {
                        ImageLoader2.loadImage(MyApplication.getInstance(), CommonUtils.appendImageSuffix(bean.getArticle_img_list().get(0),"s"), ivImage1);
                        ivImage2.setImageResource(R.drawable.default_news_cat_pic);
                        ivImage3.setImageResource(R.drawable.default_news_cat_pic);
                    } else {
                        ivImage1.setImageResource(R.drawable.default_news_cat_pic);
                        ivImage2.setImageResource(R.drawable.default_news_cat_pic);
                        ivImage3.setImageResource(R.drawable.default_news_cat_pic);
                    }
                }

                break;
            case AntistopBean.VIDEO_TYPE:
                // Video rows replace the read text with the formatted play count and a different
                // suffix. The duration goes through CommonUtils.formatElapsedTime, and the cover
                // is loaded into iv_video without the suffix.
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
