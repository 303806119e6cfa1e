/*
 * Binds each CityBean to a single row layout, showing its district name in tv_city and hiding
 * iv_city.
 */
package com.welnetro.baikejiemi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.CityBean;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter {

    public CityAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindCity(baseViewHolder, (CityBean) o);
    }

    /**
     * Hides iv_city on every bind, so a recycled row never shows it.
     */
    protected void bindCity(BaseViewHolder viewHolder, CityBean bean) {
        viewHolder.setText(R.id.tv_city, bean.getDistrict_name());
        viewHolder.setVisible(R.id.iv_city, false);
    }
}
