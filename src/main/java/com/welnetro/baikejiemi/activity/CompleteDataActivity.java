/*
 * Runs the profile form in one of two modes chosen by the "flag" intent extra: 0 follows
 * registration and offers a skip, 1 edits an existing profile. Values start from the "user" parcel
 * and sit in shared fields (nick, gender, cityId, birthday, avatar), which the pickers then
 * overwrite. Nickname and city come back from child screens through onActivityResult. The avatar
 * is uploaded as soon as it is picked, after a camera-then-storage permission check. submitInfo
 * reads the shared fields, posts them with the global token, and on success caches the returned
 * user as JSON under "user_info_key" before leaving the screen.
 */
package com.welnetro.baikejiemi.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.CityBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.GlideImageloader;
import com.welnetro.baikejiemi.utils.ImageLoader2;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.CircleImageView;
import com.welnetro.baikejiemi.view.LoadingDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;

/**
 * The non-view fields hold the pending profile that submitInfo sends; initUserInfo seeds them and
 * each picker callback replaces one of them.
 */
public class CompleteDataActivity extends BaseActivity {

    @BindView(R.id.iv_circle)
    CircleImageView ivCircle;
    @BindView(R.id.et_nick)
    EditText tvNick;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_brith)
    TextView tvBrith;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    /**
     * Only 0 (registration) and 1 (edit) select a title, a stat prefix and which fields
     * initUserInfo fills in.
     */
    private int mode;
    /**
     * Local path of the image chosen in the picker; set in onActivityResult and read once by
     * uploadAvatar.
     */
    private String imagePath;
    /**
     * Order matches the action sheet's buttons, so the tapped index picks the label shown in
     * tvSex.
     */
    ArrayList<String> sexOptions = new ArrayList<>();
    /**
     * Server sex code: 0 secret, 1 male, 2 female, as both initUserInfo and initSexSheet map it.
     */
    private int gender;
    private String birthday;
    ActionSheet.Builder sexSheet;
    TimePickerView timePicker;
    CityBean selectedCity;
    /**
     * Server district id, sent as "city"; taken from the passed user, then from any city picked in
     * SelectCityActivity.
     */
    private int cityId;
    private User user;
    /**
     * Server avatar URL, sent only when non-empty; the upload callback replaces it with the newly
     * stored image.
     */
    private String avatar;
    private String nick;

    /**
     * Source tag added to every analytics event on this screen, so both modes can be told apart.
     */
    private String statPrefix;
    LoadingDialog loadingDialog;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_nick)
    LinearLayout llNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run after binding because it touches bound views, and it must come before
        // initUserInfo, which branches on the mode it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_data);
        ButterKnife.bind(this);
        initViews();
        // 初始化图片选择器
        initImagePicker();
        initTimePicker();
        initUserInfo();
    }

    private void initViews() {
        // A missing extra defaults to 0, so the screen opens in registration mode.
        mode = getIntent().getIntExtra("flag",0);
        if (mode == 0) { //注册
            statPrefix = "完善资料_注册";
            initTitleBar("完善资料",false);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("跳过");
        }else if(mode==1){
            initTitleBar("个人资料",true);
            statPrefix ="个人资料_我";
        }

        loadingDialog = LoadingDialog.create(this);

        sexOptions.add("男");
        sexOptions.add("女");
        sexOptions.add("保密");

        //编辑昵称
        tvNick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch on ACTION_DOWN is consumed, so the text field is not edited in place;
                // EditNickActivity edits the name instead and returns it under request code 1106.
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    Bundle bundle=new Bundle();
                    // An empty current name is not passed, so the child screen opens with no
                    // "nick" extra.
                    if(!TextUtils.isEmpty(nick)){
                        bundle.putString("nick",nick);
                        Logger.d(nick);
                    }
                    openActivityForResult(EditNickActivity.class, bundle, 1106);
                    CommonUtils.trackEventWithSource("complete_userinfo_nick", statPrefix);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the birthday picker once; the ll_birth branch of onClick reuses it.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based: the range is 1950-12-20 to 2017-12-30.
        startDate.set(1950, 11, 20);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2017, 11, 30);

        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                long time = date.getTime();
                // A date after the device's current time is rejected with a toast, and the
                // birthday text and zodiac keep their old values.
                if (time > System.currentTimeMillis()) {
                    ToastUtils.showShort("选择的生日日期无效");
                    return;
                }

                // tvBrith is the only store of a newly picked birthday; submitInfo reads it back
                // from this view. For example, 5 March 1990 shows as "1990-03-05".
                tvBrith.setText(formatDate(date));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String zodiac = CommonUtils.getZodiac(calendar);
                tvConstellation.setText(zodiac);
                CommonUtils.trackEventWithSource("complete_userinfo_birthday_ok", statPrefix);
            }
        })
                .setRangDate(startDate, endDate)
                .setDate(selectedDate).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout's finish button calls returnData, which hands the current
                // selection to onTimeSelect; cancel only dismisses.
                TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView cancel = (TextView) v.findViewById(R.id.iv_cancel);
                finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.returnData();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                    }
                });
            }
        })
                .isCyclic(false)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.white))
                .setLabel("", "", "", "", "", "")
                .build();
    }

    private void initUserInfo() {

        // Fields are copied from the passed user in both modes, so a submit with no edits resends
        // the same sex, city and avatar.
        user = getIntent().getParcelableExtra("user");
        Logger.d(user);
        if(user!=null){
            // This token is global; uploadAvatar and submitInfo send the user to login while it is
            // empty.
            MyApplication.userToken=user.getToken();
            nick=user.getNick();
            gender=user.getGender();
            cityId=user.getCity();
            birthday=user.getBirthday();
            avatar=user.getAvatar();
        }
        // Edit mode fills every row; registration mode fills only the nickname and avatar.
        if(mode==1){
            if(user!=null){

                //昵称
                nick=user.getNick();
                Logger.d(nick);
                tvNick.setText(user.getNick());
                //性别
                String sex="";
                // A gender code outside 0 to 2 leaves the sex row blank.
                if(user.getGender()==0){
                    sex="保密";
                }else if(user.getGender()==1){
                    sex="男";
                }else if(user.getGender()==2){
                    sex="女";
                }
                //头像
                ImageLoader2.loadImage(this,user.getSmallAvater(),ivCircle,R.drawable.icon_default_avatar);
                tvSex.setText(sex);
                //生日
                tvBrith.setText(valueOrSecret(user.getBirthday()));
                //星座
                if (TextUtils.isEmpty(user.getBirthday())){
                    tvConstellation.setText("保密");
                }else {
                    // Parses the same yyyy-MM-dd pattern that formatDate writes. If parsing fails,
                    // the current date is used, so the zodiac shown is today's.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date;
                    try {
                        date = simpleDateFormat.parse(user.getBirthday());
                    } catch (ParseException e) {
                        date = new Date();
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    tvConstellation.setText(CommonUtils.getZodiac(calendar));

                }
                //城市
                tvCity.setText(valueOrSecret(user.getCity_name()));
            }
        }else if(mode==0){
            if (user != null) {
                //昵称
                if (TextUtils.isEmpty(nick)) {
                    tvNick.setHint("用户昵称");
                } else {
                    tvNick.setText(nick);
                }
                //头像
                ImageLoader2.loadImage(this, user.getAvatar(), ivCircle, R.drawable.icon_default_avatar);
            }
        }
    }

    /**
     * Null or empty text becomes the "保密" label. For example, an empty city name shows "保密";
     * submitInfo later drops that label from the birthday it sends.
     */
    private String valueOrSecret(String src) {
        return TextUtils.isEmpty(src) ? "保密" : src;
    }

    /**
     * The generated binding routes clicks from seven views here. Each branch also logs an
     * analytics event tagged with statPrefix.
     */
    @Override
    @OnClick({R.id.btn_submit, R.id.tv_right, R.id.ll_nick, R.id.rl_avater, R.id.ll_sex, R.id.ll_birth, R.id.ll_city})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_avater:  //头像
                requestCameraPermission();
                CommonUtils.trackEventWithSource("complete_userinfo_avatar", statPrefix);
                break;
            case R.id.ll_sex://性别选择
                // The sheet is built on the first tap and reused after that.
                if (sexSheet == null) {
                    initSexSheet();
                }
                sexSheet.show();
                CommonUtils.trackEventWithSource("complete_userinfo_sex", statPrefix);
                break;
            case R.id.ll_birth: //生日
                // initTimePicker already runs in onCreate, so this rebuilds the picker only if the
                // field is null.
                if (timePicker == null) {
                    initTimePicker();
                }
                timePicker.show();
                CommonUtils.trackEventWithSource("complete_userinfo_birthday", statPrefix);
                break;
            case R.id.ll_city://选择城市
                Bundle bundle=new Bundle();
                // statPrefix goes to the city screen under the "value" key; the chosen city
                // returns with request code 1104.
                bundle.putString("value", statPrefix);
                openActivityForResult(SelectCityActivity.class, bundle, 1104);
                CommonUtils.trackEventWithSource("complete_userinfo_city", statPrefix);
                break;
            case R.id.btn_submit://提交
                submitInfo();
                CommonUtils.trackEventWithSource("complete_userinfo_ok", statPrefix);
                break;
            // Skipping saves nothing and opens the main screen. The skip button is made visible
            // only in mode 0.
            case R.id.tv_right://跳过
                openActivity(MainActivity.class);
                MobclickAgent.onEvent(this,"complete_userinfo_pass");
                finish();
                break;
        }
    }

    /**
     * Button index maps to gender as 0→1, 1→2, 2→0. For example, tapping "保密" (index 2) shows
     * sexOptions[2] and sets gender to 0. onDismiss logs the cancel event whatever isCancel is.
     */
    private void initSexSheet() {
        sexSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("男", "女", "保密")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        CommonUtils.trackEventWithSource("complete_userinfo_sex_cancel", statPrefix);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        tvSex.setText(sexOptions.get(index));
                        CommonUtils.trackEventWithSource("complete_userinfo_sex_ok", statPrefix);
                        if (index == 0) {
                            gender = 1;
                        } else if (index == 1) {
                            gender = 2;
                        } else if (index == 2) {
                            gender = 0;
                        }
                    }
                });
    }

    /**
     * Creates a new SimpleDateFormat on every call and formats as yyyy-MM-dd, the pattern
     * initUserInfo parses.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * The gallery (request 1006) opens directly only when both camera and storage are already
     * granted. Camera is checked first, with request code 1100, then storage, with code 10. When
     * Android says a rationale should be shown, a non-cancelable dialog explains the need before
     * asking again; otherwise the request goes straight out.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //有拍照权限，再检查读写权限
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, ImageGridActivity.class), 1006);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage("禁止读写权限，无法获查看相册，快去打开吧")
                        .setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CompleteDataActivity.this,
                                        new String[]{WRITE_EXTERNAL_STORAGE}, 10);
                            }
                        })
                        .setNegativeButton("否", null)
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{WRITE_EXTERNAL_STORAGE}, 10);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                CAMERA)) {
            //用户拒绝了拍照权限
            new AlertDialog.Builder(this)
                    .setTitle("权限申请")
                    .setMessage("需要拍照权限，快去开启权限吧")
                    .setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CompleteDataActivity.this,
                                    new String[]{CAMERA}, 1100);
                        }
                    })
                    .setNegativeButton("否", null)
                    .setCancelable(false)
                    .create()
                    .show();

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{CAMERA}, 1100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request (1100) is acted on. A cancelled request can arrive with empty
        // results, which the length check skips.
        if (requestCode == 1100 && grantResults.length > 0) {
            // A camera grant opens the gallery at once, with request code 1006.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //打开图片选择页
                startActivityForResult(new Intent(this, ImageGridActivity.class), 1006);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // On denial the app's system settings page opens so the user can grant the
                // permission there.
                openAppSettings();
                ToastUtils.showShort("获取相机权限失败,请手动打开");
            }
        }
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // Configures the process-wide ImagePicker singleton before ImageGridActivity is launched:
        // one image only, cropped to a rectangle with a 1000×1000 focus area and output size, and
        // a camera tile in the grid.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageloader());   //设置图片加载器
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
        imagePicker.setShowCamera(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        imagePicker.setFocusWidth(1000);
        imagePicker.setFocusHeight(1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports with its own result code instead of RESULT_OK, so it is tested first.
        // Its items arrive under "extra_result_items", and only the first is used because
        // multi-select is off.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 1006) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    imagePath = images.get(0).path;
                    // 上传
                    uploadAvatar();
                }
            }
        } else {
            //完成
            if (resultCode == RESULT_OK) {
                // 1104 carries the chosen city and sets both cityId and the label; 1106 carries
                // the edited nickname.
                if (requestCode == 1104) {
                    selectedCity = data.getParcelableExtra("city");
                    cityId = selectedCity.getDistrict_id();
                    tvCity.setText(selectedCity.getDistrict_name());
                }else if(requestCode==1106){
                    nick=data.getStringExtra("nick");
                    tvNick.setText(nick);
                }
            }
        }
    }

    /**
     * Opens this app's page in the system settings, built from a package: URI with the app's own
     * package name.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Runs three checks in order: network, image path, then token. The loading dialog shows only
     * when all three pass. Each failed check returns before the dialog appears.
     */
    private void uploadAvatar() {
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.check_network);
            return;
        }

        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showShort("选择头像路径无效，请重试");
            return;
        }

        if (TextUtils.isEmpty(MyApplication.userToken)) {
            CommonUtils.goToLogin(this);
            return;
        }else{
            loadingDialog.show();
        }

        File avaterFile = new File(imagePath);
        ApiService apiService = RetrofitClient.createService(ApiService.class);
        RequestBody avater = RequestBody.create(MediaType.parse("multipart/form-data"), avaterFile);
        // The image goes in a multipart part named "file" under its own file name, with a fixed
        // description part beside it. The token is passed as a separate argument.
        MultipartBody.Part avaterPart = MultipartBody.Part.createFormData("file", avaterFile.getName(), avater);

        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "this is avatar");
        apiService.uploadAvatar(description, avaterPart, MyApplication.userToken)
                .enqueue(new BaseBeanCallback<BaseBean<User>>() {
                    @Override
                    public void onSuccess(BaseBean<User> baseBean) {
                        loadingDialog.dismiss();
                        //获取头像路径
                        avatar=baseBean.getResult().getAvatar();
                        ImageLoader2.loadImage(CompleteDataActivity.this,avatar,ivCircle,R.drawable.icon_default_avatar);
                        //同步保存
                        String userJson = PreferenceUtil.getString("user_info_key");
                        if(!TextUtils.isEmpty(userJson)){
                            User cachedUser = new Gson().fromJson(userJson, User.class);
                            int pos = avatar.lastIndexOf(".");
                            cachedUser.setAvatar(avatar);
                            StringBuilder sb=new StringBuilder();
                            sb.append(avatar.substring(0,pos)).append("_180").append(avatar.substring(pos));
                            cachedUser.setSmallAvater(sb.toString());
                            PreferenceUtil.putString("user_info_key",new Gson().toJson(cachedUser));

                            EventBus.getDefault().post("", "update_myfragment");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtils.showShort(errMsg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSessionExpired() {
                        super.onSessionExpired();
                        loadingDialog.dismiss();
                        CommonUtils.goToLogin(CompleteDataActivity.this);
                        ToastUtils.showWarning("token已经过期");
                    }
                });

    }

    /**
     * Sends the whole pending profile. sex and city are always included, even when their value is
     * 0. avatar and nick are included only when non-empty.
     */
    private void submitInfo() {
        if (TextUtils.isEmpty(MyApplication.userToken)) {
            CommonUtils.goToLogin(this);
            return;
        }

        //昵称
        nick = tvNick.getText().toString().trim();
        // Only registration mode requires a nickname.
        if (mode==0 && TextUtils.isEmpty(nick)) {
            ToastUtils.showShort("请填写用户昵称");
            return;
        }

        // The birthday text can be "保密" from valueOrSecret; that label is filtered out before
        // sending.
        birthday = tvBrith.getText().toString();
        // onActivityResult already set cityId from the picked city, so this reads the same
        // district id again.
        if (selectedCity != null) {
            cityId = selectedCity.getDistrict_id();
        }
        loadingDialog.show();

        Map<String, String> options = new HashMap<>();
        options.put("token", MyApplication.userToken);
        if (!TextUtils.isEmpty(avatar)) {
            options.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(nick)) {
            options.put("nick", nick);
        }
        options.put("sex", gender + "");
        options.put("city", cityId + "");
        if (!TextUtils.isEmpty(birthday) && !"保密".equals(birthday)) {
            options.put("birthday", birthday);
        }

        Logger.d(options);
        ApiService apiService = RetrofitClient.createService(ApiService.class);
        apiService.updateProfile(options)
                .enqueue(new BaseBeanCallback<BaseBean<User>>() {
                    @Override
                    public void onSuccess(BaseBean<User> baseBean) {
                        loadingDialog.dismiss();
                        User user=baseBean.getResult();

                        //保存token并生成小头像地址
                        user.setToken(MyApplication.userToken);
                        String avatarUrl = user.getAvatar();
                        StringBuilder sb=new StringBuilder();
                        int pos = avatarUrl.lastIndexOf(".");

                        sb.append(avatarUrl.substring(0,pos)).append("_180").append(avatarUrl.substring(pos));
                        Logger.d("sb:"+sb.toString());
                        user.setSmallAvater(sb.toString());

                        String cache = new Gson().toJson(user);
                        PreferenceUtil.putString("user_info_key",cache);
                        // Edit mode tells listeners to refresh and returns to the previous screen;
                        // registration mode opens the main screen instead.
                        if(mode==1){//修改资料
                            ToastUtils.showSuccess("修改成功");
                            EventBus.getDefault().post("","update_myfragment");
                            finish();
                        }else{//注册
                            ToastUtils.showSuccess("注册成功");
                            openActivity(MainActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.showShort(errMsg);
                    }

                    @Override
                    public void onSessionExpired() {
                        super.onSessionExpired();
                        loadingDialog.dismiss();
                        ToastUtils.showWarning("token已经过期");
                        CommonUtils.goToLogin(CompleteDataActivity.this);
                    }
                });
    }
}
