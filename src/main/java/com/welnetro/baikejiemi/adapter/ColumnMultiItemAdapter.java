/*
 * Binds column articles to six row layouts in a RecyclerView. The constructor registers one layout
 * for each ColumnBean type constant, and the base multi-item adapter inflates the layout that
 * matches each item's type. convert hands every row to bindItem. bindItem first fills the fields
 * shared by all rows and shows a column header strip only for type 2 entries. It then switches on
 * the view type to fill a summary, one cover, three covers or a video poster through ImageLoader2.
 */
package com.welnetro.baikejiemi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.ColumnBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ImageLoader2;

import java.util.List;

/**
 * 专栏文章
 */
public class ColumnMultiItemAdapter extends BaseMultiItemQuickAdapter<ColumnBean, BaseViewHolder> {

    /**
     * Each addItemType pairs a ColumnBean type constant with its layout, so a new item type needs
     * a registration here and a matching case in bindItem's switch.
     */
    public ColumnMultiItemAdapter(List<ColumnBean> data) {
        super(data);

        addItemType(ColumnBean.DECRYPTION_ITEM_TEXT, R.layout.keyword_item_layout_text);
        addItemType(ColumnBean.DECRYPTION_ITEM_IMAGE, R.layout.keyword_item_layout_picture);
        addItemType(ColumnBean.DECRYPTION_ITEM_ARTICLE_VIDEO, R.layout.keyword_item_layout_article_video);
        addItemType(ColumnBean.DECRYPTION_ITEM_MORE_IMAGE, R.layout.keyword_item_layout_more_picture);
        addItemType(ColumnBean.DECRYPTION_ITEM_RIGHT_IMAGE, R.layout.keyword_item_layout_right_picture);
        addItemType(ColumnBean.DECRYPTION_ITEM_VIDEO, R.layout.keyword_item_layout_video);

    }

    @Override
    protected void convert(BaseViewHolder helper, ColumnBean item) {
        // Called by the base adapter for each row being bound, and passes the row unchanged to
        // bindItem.
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, ColumnBean item) {
        View view = helper.getConvertView();

        // Title, author and read count are written before the switch for every view type, so all
        // six layouts are bound through tv_title, tv_author and tv_read.
        helper.setText(R.id.tv_title, item.getArticle_title());

        helper.setText(R.id.tv_author, item.getAuthor());
        helper.setText(R.id.tv_read, CommonUtils.formatCount(item.getRead_count())+"阅读");
        // Rows are reused for other items, so the column header is shown for type 2 and hidden in
        // every other case rather than set in one branch only.
        if (item.getType() == 2) {
            helper.setVisible(R.id.ll_column, true);
            int zhuanlan_id = item.getZhuanlan_id();
            // Picks the small column icon from zhuanlan_id: 1, 2 and 3 map to the three icon
            // drawables, so zhuanlan_id 3 picks icon_column_03_smal, and any other id gives
            // resource 0.
            int id = zhuanlan_id == 1 ? R.drawable.icon_column_01_small : zhuanlan_id == 2 ?
                    R.drawable.icon_column_02_smal : zhuanlan_id == 3 ?
                    R.drawable.icon_column_03_smal : 0;
            helper.setImageResource(R.id.iv_column_title, id);
            helper.setText(R.id.tv_total, item.getZhuanlan_article_count() + "篇");
            // Registers tv_column_detail as a child-click target, so taps go to the base adapter's
            // item-child click callback rather than to a handler here.
            helper.addOnClickListener(R.id.tv_column_detail);
        } else {
            helper.setVisible(R.id.ll_column, false);
        }

        // This is the view type the base adapter resolved from the item, so each case matches a
        // layout registered in the constructor.
        switch (helper.getItemViewType()) {
            case ColumnBean.DECRYPTION_ITEM_TEXT:
                helper.setText(R.id.tv_desc, item.getArticle_summary());
                break;

            case ColumnBean.DECRYPTION_ITEM_IMAGE: {
                ImageView iv_cover = view.findViewById(R.id.iv_image);

                // A null or empty cover URL shows the default picture and skips the loader.
                if (TextUtils.isEmpty(item.getArticle_img()))
                    iv_cover.setImageResource(R.drawable.default_news_cat_pic);
                else
                    ImageLoader2.load(MyApplication.getInstance(),item.getArticle_img(),iv_cover);
                break;
            }

            // Article-video and right-image rows share one cover branch; unlike the plain image
            // row, the URL first goes through appendImageSuffix with "s" before loading.
            case ColumnBean.DECRYPTION_ITEM_ARTICLE_VIDEO:
            case ColumnBean.DECRYPTION_ITEM_RIGHT_IMAGE:
                ImageView iv_cover = view.findViewById(R.id.iv_image);
                if (TextUtils.isEmpty(item.getArticle_img()))
                    iv_cover.setImageResource(R.drawable.default_news_cat_pic);
                else {
                    String newUrl = CommonUtils.appendImageSuffix(item.getArticle_img(), "s");
                    com.orhanobut.logger.Logger.d("TAG", "dealImgUrl" + newUrl);
                    ImageLoader2.load(MyApplication.getInstance(),newUrl,iv_cover);
                }
                break;

            case ColumnBean.DECRYPTION_ITEM_MORE_IMAGE: {
                ImageView iv_cover1 = view.findViewById(R.id.iv_image1);
                ImageView iv_cover2 = view.findViewById(R.id.iv_image2);
                ImageView iv_cover3 = view.findViewById(R.id.iv_image3);
                // Fills the three slots in order from the URL list and gives the default picture
                // to each slot that has no URL. A list of two loads slots one and two and defaults
                // slot three, an empty list defaults all three, and a longer list uses only its
                // first three entries.
                if (item.getArticle_imgs() != null) {

                    if (item.getArticle_imgs().size() >= 3) {
                        ImageLoader2.load(MyApplication.getInstance(),CommonUtils.appendImageSuffix(item.getArticle_imgs().get(0), "s"),iv_cover1);
                        ImageLoader2.load(MyApplication.getInstance(),CommonUtils.appendImageSuffix(item.getArticle_imgs().get(1), "s"),iv_cover2);
                        ImageLoader2.load(MyApplication.getInstance(),CommonUtils.appendImageSuffix(item.getArticle_imgs().get(2), "s"),iv_cover3);
                    } else if (item.getArticle_imgs().size() == 2) {
                        ImageLoader2.load(MyApplication.getInstance(),CommonUtils.appendImageSuffix(item.getArticle_imgs().get(0), "s"),iv_cover1);
                        ImageLoader2.load(MyApplication.getInstance(),CommonUtils.appendImageSuffix(item.getArticle_imgs().get(1), "s"),iv_cover2);
                        iv_cover3.setImageResource(R.drawable.default_news_cat_pic);
                    } else if (item.getArticle_imgs().size() == 1) {
                        ImageLoader2.load(MyApplication.getInstance(),CommonUtils.appendImageSuffix(item.getArticle_imgs().get(0), "s"),iv_cover1);
                        iv_cover2.setImageResource(R.drawable.default_news_cat_pic);
                        iv_cover3.setImageResource(R.drawable.default_news_cat_pic);

                    } else {
                        iv_cover1.setImageResource(R.drawable.default_news_cat_pic);
                        iv_cover2.setImageResource(R.drawable.default_news_cat_pic);
                        iv_cover3.setImageResource(R.drawable.default_news_cat_pic);
                    }
                }
                break;
            }

            case ColumnBean.DECRYPTION_ITEM_VIDEO: {
                // Video rows replace the read count set above with the play count, and the
                // duration is cast to int before it is formatted.
                helper.setText(R.id.tv_read, CommonUtils.formatCount(item.getPlay_count())+"次播放");
                helper.setText(R.id.tv_duration, CommonUtils.formatPlaybackTime((int) item.getPlay_duration()));
                if (helper.getItemViewType() == ColumnBean.DECRYPTION_ITEM_VIDEO) {
                    ImageView iv_video = view.findViewById(R.id.iv_video);
                    if (TextUtils.isEmpty(item.getArticle_img())) {
                        iv_video.setImageResource(R.drawable.default_news_cat_pic);
                    } else {
                        ImageLoader2.load(MyApplication.getInstance(),item.getArticle_img(),iv_video);
                    }
                }
                break;
            }

        }
    }

}
