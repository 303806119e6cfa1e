/*
 * Binds a city list with three row types: type 1 header rows, type 2 city rows and type 3 plain
 * text rows, each showing the district name in its own text view. City rows look up their name in
 * the checkedNames list passed in at construction and hide iv_city for any name found there.
 */
package com.welnetro.baikejiemi.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.CityBean;

import java.util.List;

public class CityMultiAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Held by reference, so later changes to the caller's list take effect on the next bind. It
     * must not be null, because city rows call contains on it.
     */
    private List<String> checkedNames;

    public CityMultiAdapter(List<CityBean> data, List<String> checkedNames) {
        super(data);
        this.checkedNames = checkedNames;
        addItemType(1, R.layout.city_item_head_layout);
        addItemType(2, R.layout.city_item_body_layout);
        addItemType(3, R.layout.city_item_text_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindCityItem(baseViewHolder, (CityBean) o);
    }

    protected void bindCityItem(BaseViewHolder holder, CityBean bean) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_city_head, bean.getDistrict_name());
                break;
            case 2:
                holder.setText(R.id.tv_city, bean.getDistrict_name());
                String district_name = bean.getDistrict_name();
                // Uses exact string equality on district names. Both branches set the visibility,
                // so a recycled row never keeps the state of the row it showed before.
                if (checkedNames.contains(district_name)) {
                    holder.setVisible(R.id.iv_city, false);
                } else {
                    holder.setVisible(R.id.iv_city, true);
                }
                break;
            case 3:
                holder.setText(R.id.tv_text, bean.getDistrict_name());
                break;
        }
    }
}
