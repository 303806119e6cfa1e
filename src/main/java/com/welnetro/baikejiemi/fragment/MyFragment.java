/*
 * Shows the signed-in user's profile, or login and register entries when nobody is signed in.
 * After binding, refreshUserInfo reads the stored user JSON and message flag from PreferenceUtil
 * and fills the views. It runs once when the layout is first inflated and again each time the
 * "update_myfragment" event arrives. EventBus registration follows the view's lifecycle:
 * onCreateView registers and onDestroyView unregisters. onClick opens other screens and reads
 * currentUser and avatarUrl, which the last refresh left behind.
 */
package com.welnetro.baikejiemi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.AttentionsActivity;
import com.welnetro.baikejiemi.activity.CompleteDataActivity;
import com.welnetro.baikejiemi.activity.LikesActivity;
import com.welnetro.baikejiemi.activity.LoginActivity;
import com.welnetro.baikejiemi.activity.MessageActivity;
import com.welnetro.baikejiemi.activity.PreviewImageActivity;
import com.welnetro.baikejiemi.activity.RegisterActivity;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ImageLoader2;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.view.CircleImageView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyFragment extends BaseFragment {
    @BindView(R.id.tv_edit)
    ImageView tvEdit;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.iv_circle)
    CircleImageView ivCircle;
    @BindView(R.id.ll_no_login)
    LinearLayout llNoLogin;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    /**
     * The user parsed by the last refreshUserInfo. It stays unchanged when a refresh finds no
     * stored user, and it is handed to the edit screen.
     */
    User currentUser;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.reddot)
    View reddot;
    /**
     * Created in initEventBusAndGson. It must exist before refreshUserInfo parses the stored JSON,
     * which is why that call comes first in onCreateView.
     */
    private Gson gson;
    /**
     * The full-size avatar address for the preview screen; the circle view itself loads the small
     * avatar.
     */
    private String avatarUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept across view recreation, so binding and the first refresh run only
        // once per inflation; a view made again from the kept root registers again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            ButterKnife.bind(this, rootView);
            initEventBusAndGson();
            refreshUserInfo();
        } else {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }


    /**
     * Called only on the first inflation. Later view recreations register in onCreateView's else
     * branch instead, so each onDestroyView unregister is matched by one register.
     */
    private void initEventBusAndGson() {
        EventBus.getDefault().register(this);
        gson = new Gson();
    }

    /**
     * Rebuilds the whole profile area from preferences each time, so it can also serve as the
     * event handler without any other state being reset.
     */
    private void refreshUserInfo() {
        // The red dot is shown whenever any non-empty value is stored under "jipush_key".
        if (TextUtils.isEmpty(PreferenceUtil.getString("jipush_key"))){
            reddot.setVisibility(View.GONE);
        }else{
            reddot.setVisibility(View.VISIBLE);
        }
        String userJson = PreferenceUtil.getString("user_info_key");
        Logger.json(userJson);

        // An empty or missing stored user means signed out: show the login/register block and hide
        // the profile block.
        if (TextUtils.isEmpty(userJson)) {
            llNoLogin.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
        } else {
            // Gson can still return null here, for instance when the stored text is the JSON
            // literal null; the else branch further down treats that as signed out.
            currentUser = gson.fromJson(userJson, User.class);
            if (currentUser != null) {
                llNoLogin.setVisibility(View.GONE);
                llLogin.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getActivity(), currentUser.getSmallAvater(), ivCircle, R.drawable.icon_default_avatar);
                tvNick.setText(currentUser.getNick());
                avatarUrl = currentUser.getAvatar();
                // A profile with city 0, gender 0 and no birthday counts as blank. Only the city
                // text is shown, set to 保密 (undisclosed), and both separators and the sex and
                // constellation texts are hidden.
                if (currentUser.getCity() == 0 && currentUser.getGender() == 0 && TextUtils.isEmpty(currentUser.getBirthday())) {
                    tvCity.setText("保密");
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    tvSex.setVisibility(View.GONE);
                    tvConstellation.setVisibility(View.GONE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    tvSex.setVisibility(View.VISIBLE);
                    tvConstellation.setVisibility(View.VISIBLE);
                    // A missing city name falls back to 保密 even when the city code is non-zero.
                    tvCity.setText(TextUtils.isEmpty(currentUser.getCity_name()) ? "保密" : currentUser.getCity_name());
                    String sex = "";
                    // Gender 1 shows 男 (male), 2 shows 女 (female) and 0 shows 保密. Any other value
                    // leaves the text empty.
                    if (currentUser.getGender() == 0) {
                        sex = "保密";
                    } else if (currentUser.getGender() == 1) {
                        sex = "男";
                    } else if (currentUser.getGender() == 2)
                        sex = "女";
                    tvSex.setText(sex);
                    if (TextUtils.isEmpty(currentUser.getBirthday())) {
                        tvConstellation.setText("保密");
                    } else {
                        // The birthday is parsed as year-month-day. For example, "1990-03-25"
                        // becomes a Calendar set to 25 March 1990, which CommonUtils.getZodiac
                        // turns into the shown text.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date;
                        try {
                            date = sdf.parse(currentUser.getBirthday());
                        } catch (ParseException e) {
                            // A birthday that does not parse falls back to the current date, so
                            // the constellation text is computed from today.
                            date = new Date();

                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        tvConstellation.setText(CommonUtils.getZodiac(calendar));
                    }

                }
                // Publishes the user's token in a static field of MyApplication, where other code
                // reads it from.
                MyApplication.userToken = currentUser.getToken();
            } else {
                llNoLogin.setVisibility(View.VISIBLE);
                llLogin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The ids listed here are the views the binding class attaches click listeners to; each click
     * is routed by view id.
     */
    @OnClick({R.id.iv_circle, R.id.tv_register, R.id.tv_login, R.id.tv_edit, R.id.tv_like, R.id.tv_attention, R.id.rl_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_circle:
                // flag 1 and the avatar URL go to the preview screen. avatarUrl is null if no user
                // was ever loaded.
                Bundle bundle = new Bundle();
                bundle.putString("url",avatarUrl);
                bundle.putInt("flag",1);
                openActivityWithBundle(PreviewImageActivity.class,bundle);

                break;
            case R.id.tv_edit:
                Bundle userBundle = new Bundle();
                // Passes the User object as a Parcelable extra together with flag 1.
                userBundle.putParcelable("user", currentUser);
                userBundle.putInt("flag", 1);
                openActivityWithBundle(CompleteDataActivity.class, userBundle);
                MobclickAgent.onEvent(getActivity(), "edit_info_click");
                break;
            case R.id.tv_like:
                openActivity(LikesActivity.class);
                MobclickAgent.onEvent(getActivity(), "");
                break;
            case R.id.tv_attention:
                openActivity(AttentionsActivity.class);
                MobclickAgent.onEvent(getActivity(), "");
                break;
            case R.id.rl_message:
                openActivity(MessageActivity.class);
                MobclickAgent.onEvent(getActivity(), "my_msg_list_view");
                break;
            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                MobclickAgent.onEvent(getActivity(), "notlogin_register_click");
                break;
            case R.id.tv_login:
                // Login is opened with flag 3 and a fade transition, applied to the hosting
                // activity right after the start.
                openActivityWithIntExtra(LoginActivity.class, "flag", 3);
                getActivity().overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                MobclickAgent.onEvent(getActivity(), "notlogin_login_click");
                break;
        }
    }

    /**
     * Any code that posts a String with this tag makes the fragment re-read the stored user. The
     * event text itself is ignored.
     */
    @Subscriber(tag = "update_myfragment")
    private void updataUser(String event) {
        refreshUserInfo();
    }

    /**
     * Pairs with the register in onCreateView, so a destroyed view gets no update events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers again when the view is recreated from the cached rootView.
        EventBus.getDefault().unregister(this);
    }
}
