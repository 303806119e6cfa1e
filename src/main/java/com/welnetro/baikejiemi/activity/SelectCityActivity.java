/*
 * Lets the user pick a city, either the one found by a one-shot network location or one of the
 * level-1 districts read from a local city database, and hands it back to the caller as a "city"
 * extra. onCreate seeds the location fields from preferences, then runs the permission flow, which
 * either starts locating or marks location as failed. A location success, a location error and
 * each permission refusal all end in loadCityList, which queries on an IO thread and builds the
 * rows on the main thread. Tapping a direct city or the location row returns at once, while other
 * districts open CitysActivity and its pick is passed straight back.
 */
package com.welnetro.baikejiemi.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.CityMultiAdapter;
import com.welnetro.baikejiemi.bean.CityBean;
import com.welnetro.baikejiemi.utils.CityDatabase;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.DividerItemDecoration;
import com.welnetro.baikejiemi.view.SectionDividerProvider;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.weavey.loading.lib.LoadingLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善用户信息-选择用户城市
 */

public class SelectCityActivity extends BaseActivity {
    @BindView(R.id.city_recyclerview)
    RecyclerView cityRecyclerview;
    /**
     * Backing list handed to the adapter, in the order header, location row, header, districts.
     * The click listener indexes this list by adapter position, so the indexes match only while
     * the adapter works on this same list.
     */
    private ArrayList<CityBean> cityList = new ArrayList<>();
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private CityMultiAdapter cityAdapter;
    /**
     * Compared with the located name (after a trailing 市 is removed) and with district names. They
     * decide how the adcode is rounded and whether a tap returns the city directly instead of
     * opening CitysActivity.
     */
    private List<String> directCities = new ArrayList<>();
    /**
     * Read from the "value" extra, forwarded to CitysActivity under the same key and sent as
     * page_source in analytics events.
     */
    private String pageSource; //页面来源
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    String locationCity; //定位的城市
    /**
     * Becomes the location row's district_id. 0 marks failure, and while it is 0 the click handler
     * ignores the location row.
     */
    int locationAdcode; //定位的城市adcode
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        initViews();
        locationCity = PreferenceUtil.getString("location_city");
        locationAdcode = PreferenceUtil.getInt("location_adcode");
        requestLocationPermission();
    }

    private void initViews() {
        initTitleBar("地区", true);
        pageSource = getIntent().getStringExtra("value");
        // setElevation exists only from Lollipop, and zero removes the app bar's shadow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0.0F);
        }
        directCities.add("北京");
        directCities.add("天津");
        directCities.add("上海");
        directCities.add("重庆");
        directCities.add("台湾");
        directCities.add("香港");
        directCities.add("澳门");

        cityAdapter = new CityMultiAdapter(cityList,directCities);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        cityRecyclerview.setLayoutManager(llm);

        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setProvider(new SectionDividerProvider(this));
        cityRecyclerview.addItemDecoration(decoration);

        cityRecyclerview.setAdapter(cityAdapter);
        cityRecyclerview.addOnItemTouchListener(itemClickListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(this).setTitle("权限申请")
                        .setMessage("需要网络定位，快去开启权限吧")
                        .setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1105);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                locationCity = "定位失败";
                                locationAdcode = 0;
                                loadCityList();
                            }
                        }).setCancelable(false).create().show();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1105);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because one permission is requested under 1105. An
        // empty result array is ignored.
        if(requestCode == 1105 && grantResults.length > 0) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A denial opens this app's system settings page and still loads the list with the
                // failure row, so the picker stays usable without location.
                openAppSettings();
                ToastUtils.show("获取网络定位失败,请手动打开");
                locationCity = "定位失败";
                locationAdcode = 0;
                loadCityList();
            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Creates a new client on each call and asks for a single high-accuracy fix. The result
     * arrives in locationListener, and onDestroy releases the client.
     */
    private void startLocation() {
        Logger.d("startLocation");
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度模式
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if(aMapLocation != null){
                int errorCode = aMapLocation.getErrorCode();
                Logger.d("定位："+errorCode);
                if(errorCode == 0) {
                    locationCity = aMapLocation.getCity();
                    // Strips a trailing 市 so the name can match directCities and district names;
                    // for example 上海市 becomes 上海.
                    if(locationCity.endsWith("市")) {
                        locationCity = locationCity.substring(0, locationCity.length() - 1);
                    }
                    //特殊城市确定行政代码,北京
                    if(!TextUtils.isEmpty(aMapLocation.getAdCode())) {
                        // Rounds the adcode down to city level: direct cities drop the last three
                        // digits, others the last two. For example, 123456 becomes 123000 for a
                        // direct city and 123400 otherwise. If the adcode is empty, the value read
                        // from preferences in onCreate is kept and saved again.
                        int adCode = Integer.parseInt(aMapLocation.getAdCode());
                        int remainder;
                        if(directCities.contains(locationCity)) {
                            remainder = adCode % 1000;
                        } else {
                            remainder = adCode % 100;
                        }
                        locationAdcode = adCode - remainder;
                    }
                    // The name and adcode are only cached on success. A failure shows 定位失败 for
                    // this session, with no adcode, so that row cannot be chosen.
                    PreferenceUtil.putString("location_city", locationCity);
                    PreferenceUtil.putInt("location_adcode", locationAdcode);
                }
                else {
                    locationCity = "定位失败";
                    locationAdcode = 0;
                }
                // Runs after both success and error, so the list is built only once the location
                // outcome is known.
                loadCityList();
            }
        }
    };

    //定位client
    public AMapLocationClient locationClient = null;
    //定位参数
    public AMapLocationClientOption locationOption = null;


    /**
     * item点击事件
     */
    OnItemClickListener itemClickListener = new OnItemClickListener(){
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Type 3 rows are the two section headers, so tapping them does nothing.
            if (cityList.get(position).getItemType() == 3) {
                return;
            }
            // Position 1 is the location row in the order onCitiesLoaded builds. It returns
            // without the analytics event that direct cities send, and does nothing while its id
            // is 0.
            if(position == 1) {
                if(cityList.get(position).getDistrict_id() == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("city", cityList.get(position));
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            String district_name = cityList.get(position).getDistrict_name();
            // Names in directCities are returned as chosen. Any other district opens CitysActivity
            // with its id, and the pick made there comes back through onActivityResult.
            if(directCities.contains(district_name)) {
                Intent intent = new Intent();
                intent.putExtra("city", cityList.get(position));
                setResult(RESULT_OK, intent);
                finish();
                //umeng stat
                Map<String, String> map = new HashMap<>();
                map.put("page_source", pageSource);
                MobclickAgent.onEvent(SelectCityActivity.this, "complete_userinfo_city_select", map);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("id", cityList.get(position).getDistrict_id());
                bundle.putString("value", pageSource);
                openActivityForResult(CitysActivity.class, bundle, 1104);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            CityBean districtBean = data.getParcelableExtra("city");
            Intent intent = new Intent();
            intent.putExtra("city", districtBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows the loading state, runs queryDistricts on the IO scheduler and builds the rows on the
     * main thread, where the adapter and loadingLayout are touched. locationCity and
     * locationAdcode are read when the rows are built, so they must be set before this is called.
     */
    private void loadCityList() {
        loadingLayout.setStatus(LoadingLayout.Loading);
        Observable.create(new ObservableOnSubscribe<ArrayList<CityBean>>(){
            @Override
            public void subscribe(ObservableEmitter<ArrayList<CityBean>> e) throws Exception {
                e.onNext(queryDistricts());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer(){
            @Override
            public void accept(Object o) throws Exception {
                onCitiesLoaded((ArrayList<CityBean>) o);
            }

            // Puts a header, the location row (type 1) and a second header in front of the queried
            // districts (type 2) and appends all of them to the adapter. With an empty query the
            // list still shows these three rows.
            public void onCitiesLoaded(ArrayList<CityBean> cities) throws Exception {
                CityBean locationHeader = new CityBean();
                locationHeader.setItemType(3);
                locationHeader.setDistrict_name("自动定位城市");

                CityBean locationRow = new CityBean();
                locationRow.setDistrict_name(locationCity);
                locationRow.setDistrict_id(locationAdcode);
                locationRow.setItemType(1);

                CityBean regionHeader = new CityBean();
                regionHeader.setItemType(3);
                regionHeader.setDistrict_name("地区");

                ArrayList<CityBean> rows =  new ArrayList<>();
                rows.add(locationHeader);
                rows.add(locationRow);
                rows.add(regionHeader);
                rows.addAll(cities);
                Logger.d("lss:" + rows.size());
                cityAdapter.addData(rows);
                loadingLayout.setStatus(LoadingLayout.Success);
            }
        });
    }

    /**
     * 查询地区
     */
    private ArrayList<CityBean> queryDistricts() {
        // Returns an empty list if the database cannot be opened. Otherwise it returns level-1
        // rows in query order.
        CityDatabase cityDatabase = new CityDatabase();
        SQLiteDatabase sqLiteDatabase = cityDatabase.openCityDatabase();
        ArrayList<CityBean> cityBeans = null;
        if (sqLiteDatabase == null) {
            Logger.d("database null");
            return new ArrayList<>();
        }
        cityBeans = new ArrayList<>();
        // If any step throws, the exception is dropped and the rows collected so far are returned.
        try {
            // Only level-1 rows are read, with the parameter bound to the string 1.
            String sql = "SELECT * FROM jm_districts where level = ?";
            String[] params = new String[]{"1"};
            Cursor cursor = sqLiteDatabase.rawQuery(sql, params);

            while (cursor.moveToNext()) {
                int district_id = cursor.getInt(cursor.getColumnIndex("district_id"));
                String district_name = cursor.getString(cursor.getColumnIndex("district_name"));

                // Reading stops at the first row named 全国, so that row and every row after it in
                // query order are left out.
                if ("全国".equals(district_name)) {
                    break;
                }
                CityBean cityBean = new CityBean();
                cityBean.setDistrict_id(district_id);
                cityBean.setDistrict_name(district_name);
                cityBean.setItemType(2);
                cityBeans.add(cityBean);
            }
            cursor.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
        }
        return cityBeans;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                //umeng stat
                Map<String, String> map = new HashMap<>();
                map.put("page_source", pageSource);
                MobclickAgent.onEvent(this, "complete_userinfo_city_back", map);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位client，同时销毁定位侦听
        if(locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
