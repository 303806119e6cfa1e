/*
 * Lists the cities under one province and returns the one picked. The province id comes from the
 * id extra (0 when absent) and is bound as the parent_id of a query on the bundled city database.
 * Rows become CityBean items in the order the query returns them. The loading layout shows the
 * empty state when nothing was found, including when the database could not be opened. A tap puts
 * that CityBean into the result as city with RESULT_OK and closes the screen.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.CityAdapter;
import com.welnetro.baikejiemi.bean.CityBean;
import com.welnetro.baikejiemi.utils.CityDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省内的城市：省份由 id 给出，选中的城市作为 "city" 返回
 */
public class CitysActivity extends BaseActivity {

    private final List<CityBean> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initTitleBar("城市", true);
        SQLiteDatabase database = new CityDatabase().openCityDatabase();
        // A null database leaves the list empty, so the screen shows the empty state instead of
        // failing.
        if (database != null) {
            Cursor cursor = database.rawQuery("SELECT district_id, district_name FROM jm_districts WHERE parent_id = ?",
                    new String[]{String.valueOf(getIntent().getIntExtra("id", 0))});
            while (cursor.moveToNext()) {
                CityBean city = new CityBean();
                city.setDistrict_id(cursor.getInt(0));
                city.setDistrict_name(cursor.getString(1));
                cities.add(city);
            }
            // The cursor and the database are closed once the rows are copied into cities, which
            // the adapter then reads.
            cursor.close();
            database.close();
        }
        ((LoadingLayout) findViewById(R.id.loading_layout)).setStatus(cities.isEmpty() ? LoadingLayout.Empty : LoadingLayout.Success);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.city_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CityAdapter(R.layout.city_item_body_layout, cities));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("city", cities.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
