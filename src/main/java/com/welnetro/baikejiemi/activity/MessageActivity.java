/*
 * Shows the user's push messages in a list: onCreate sets up the views and fires one Retrofit
 * request whose callback fills the adapter and switches the loading layout between its loading,
 * empty, success, error and no-network states. Pull-to-refresh cancels the pending request,
 * empties the list and loads again, and the loading layout's reload action also loads again. A
 * successful load clears the push flags kept in preferences and posts bus events for the main
 * screen. Tapping an item opens a detail screen chosen by the message's object type.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.MessageAdapter;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.MessageBean;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;
import com.welnetro.baikejiemi.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class MessageActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener {
    @BindView(R.id.image_right)
    ImageView ivRight;
    @BindView(R.id.message_recyclerview)
    RecyclerView messageRecyclerview;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.swipeLayout)
    PullRefreshLayout swipeLayout;
    @BindView(R.id.loading_layout)
    MyLoadingLayout loadingLayout;
    /**
     * The list handed to the adapter; the item click listener reads messages from it by position,
     * and refresh clears it.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private Gson gson;
    private MessageAdapter adapter;
    /**
     * The latest request, kept so refresh and onDestroy can cancel it; loadMessages assigns it and
     * onCreate calls loadMessages, so it is set before either use.
     */
    Call<BaseBean<List<MessageBean>>> callRequest;
    private LoadingDialog loadingDialog;
    /**
     * A response shorter than this means there is nothing more to load.
     */
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        loadMessages();
    }

    private void initViews() {
        // Binding must come first, since every line below uses the bound fields.
        ButterKnife.bind(this);
        loadingDialog = LoadingDialog.create(this);
        initTitleBar("我的消息", true);
        gson = new Gson();
        // setElevation exists only from API 21, so the call is skipped below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0.0F);
        }
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshDrawable(new RefreshAnimationDrawable(this, swipeLayout));

        // Starts in the loading state until the first response arrives.
        loadingLayout.setStatus(LoadingLayout.Loading);
        loadingLayout.setEmptyText("当前没有新消息");
        adapter = new MessageAdapter(R.layout.message_item_layout, messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        messageRecyclerview.setLayoutManager(linearLayoutManager);
        messageRecyclerview.setAdapter(adapter);
        messageRecyclerview.addOnItemTouchListener(onItemClickListener);
        loadingLayout.setOnReloadListener(reloadListener);
    }

    private void loadMessages() {
        callRequest = RetrofitClient.createService(ApiService.class).getPushMessages();
        callRequest.enqueue(new BaseBeanCallback<BaseBean<List<MessageBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<MessageBean>> bean) {
                swipeLayout.setRefreshing(false);
                // The push flags are cleared only when 'jipush_key' is set. Both keys are removed
                // before the events are posted, so MainActivity's 'update_message_dot' handler
                // then finds 'jipush_my_key' empty and hides the dot.
                if (!TextUtils.isEmpty(PreferenceUtil.getString("jipush_key"))) {
                    PreferenceUtil.remove("jipush_key");
                    PreferenceUtil.remove("jipush_my_key");
                    EventBus.getDefault().post("", "update_myfragment");
                    EventBus.getDefault().post("", "update_message_dot");
                }
                List<MessageBean> messageBeanList = bean.getResult();
                // A null or empty result shows the empty text set in initViews. Otherwise the
                // items are appended, and a page of fewer than 10 items, for example 7, marks
                // loading as finished.
                if (messageBeanList == null || messageBeanList.size() == 0) {
                    loadingLayout.setStatus(LoadingLayout.Empty);
                } else {
                    adapter.addData(messageBeanList);
                    if (messageBeanList.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }//已加载到底部,
                    loadingLayout.setStatus(LoadingLayout.Success);
                }
            }

            @Override
            public void onError(int code, String message) {
                swipeLayout.setRefreshing(false);
                loadingLayout.setStatus(LoadingLayout.Error);
                ToastUtils.show(message);
            }

            @Override
            public void onConnectionFailure() {
                // The base handling runs first, then the layout switches to the no-network state.
                super.onConnectionFailure();
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        });
    }

    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The bounds check ignores taps on positions not in the list. Type 1 opens a column
            // detail with the id and a date; type 2 opens a topic and type 3 an article, both
            // tagged with the 'my messages' source text; any other type opens nothing.
            if (messages != null && position < messages.size()) {
                int object_type = messages.get(position).getObject_type();
                Intent intent = null;
                if (object_type == 1) {
                    intent = new Intent(MessageActivity.this, ColumnDetailActivity.class);
                    intent.putExtra("id", messages.get(position).getObject_id());
                    String push_at = messages.get(position).getPush_at();
                    // Only a push time with exactly one space is cut to its first part: 'A B'
                    // passes 'A', while 'A' or 'A B C' is passed unchanged.
                    if (push_at.split(" ").length == 2) {
                        intent.putExtra("date", push_at.split(" ")[0]);
                    } else {
                        intent.putExtra("date", push_at);
                    }
                } else if (object_type == 2) {
                    intent = new Intent(MessageActivity.this, DecryptionSubjectActivity.class);
                    intent.putExtra("topic_id", messages.get(position).getObject_id());
                    intent.putExtra("source_text", "我的消息");
                } else if (object_type == 3) {
                    intent = new Intent(MessageActivity.this, DecryptionDetailActivity.class);
                    intent.putExtra("article_id", messages.get(position).getObject_id());
                    intent.putExtra("source_text", "我的消息");
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    };
    MyLoadingLayout.ReloadListener reloadListener = new MyLoadingLayout.ReloadListener() {
        @Override
        public void onReload(View v) {
            // Return to the loading state before requesting again so the error or empty view is
            // replaced.
            loadingLayout.setStatus(LoadingLayout.Loading);
            loadMessages();
        }
    };

    @Override
    @OnClick
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                MobclickAgent.onEvent(this, "my_msg_back");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The old request is cancelled before the list is cleared. addData appends, so without the
        // clear a refresh would show every item twice.
        callRequest.cancel();
        messages.clear();
        adapter.notifyDataSetChanged();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still outstanding when the screen is destroyed.
        callRequest.cancel();
    }

}
