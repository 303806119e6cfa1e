/*
 * Shows the user's saved articles and videos in a list and lets them select and remove entries.
 * onCreate binds the views, builds the delete confirmation dialog and schedules the load; one
 * second later the entries come from CollectionDataLoader and the loading layout switches to
 * success. The title bar's right text toggles a select mode that shows a bottom bar: in that mode
 * item taps mark positions in the adapter, otherwise they open a video or article screen.
 * Confirming the dialog removes the selected entries and leaves select mode, and the activity
 * stays registered with EventBus until onDestroy.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.util.handler.MainThreadHandler;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ArticleSelectAdapter;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.utils.CollectionDataLoader;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.ExitDialog;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;
import com.orhanobut.logger.Logger;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Both listener interfaces are answered without fetching anything: load-more reports the end at
 * once and a pull-to-refresh only stops the spinner.
 */
public class MyCollectionActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullRefreshLayout.OnRefreshListener {

    @BindView(R.id.collection_recyclerview)
    RecyclerView collectionRecyclerview;
    @BindView(R.id.swipeLayout)
    PullRefreshLayout swipeLayout;
    @BindView(R.id.loading_layout)
    MyLoadingLayout loadingLayout;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    /**
     * The adapter keeps the select-mode flag and the selected positions, which it reports as
     * strings of their row indexes.
     */
    private ArticleSelectAdapter adapter;
    /**
     * Given to the adapter at construction, then replaced by the loader's result in loadData; item
     * clicks and deletion index into this field, so its order must match the rows shown.
     */
    private List<AntistopBean> collectionList = new ArrayList<>();
    /**
     * Used only to run loadData's work one second after it is called.
     */
    private MainThreadHandler handler = new MainThreadHandler();
    private ExitDialog deleteDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initViews();
        // The dialog is built before any data loads, and onClick rebuilds it if it is ever null.
        initDeleteDialog();
        loadData();

	}

    /**
     * 初始化视图控件
     */
    private void initViews() {
        ButterKnife.bind(this);
        // Registration lets updateDeleteTv receive the tagged selection-count events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initTitleBar("我的收藏", true);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshDrawable(new RefreshAnimationDrawable(this, swipeLayout));
        loadingLayout.setStatus(LoadingLayout.Loading); // 加载中

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        collectionRecyclerview.setLayoutManager(layoutManager);
        collectionRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.color_f5f5f5))
                .sizeResId(R.dimen.margin_10)
                .build());
        adapter = new ArticleSelectAdapter(collectionList);
        collectionRecyclerview.setAdapter(adapter);

        // Tying load-more to the list makes scrolling to its end call onLoadMoreRequested, which
        // ends load-more at once.
        adapter.setOnLoadMoreListener(this, collectionRecyclerview);
        // A reload shows the loading state again and runs the same delayed load.
        loadingLayout.setOnReloadListener(new MyLoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(LoadingLayout.Loading); // 加载中
                loadData();
            }
        });

        collectionRecyclerview.addOnItemTouchListener(itemClickListener);
    }

    private void initDeleteDialog() {
        deleteDialog = new ExitDialog(this, R.style.CustomProgressDialog, "确定要删除这些收藏吗?", "确定", "取消");
        deleteDialog.setCancelable(true);
        deleteDialog.setExitListener(new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                // Confirmation runs deleteSelected, which reads the adapter's selection at that
                // moment.
                deleteSelected();
            }
        });
    }

    /**
     * 页面点击事件
     */
    @Override
    @OnClick({R.id.tv_right, R.id.tv_clear, R.id.tv_delete})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                // The bottom bar's visibility serves as the select-mode state for this toggle:
                // visible means leave select mode, restoring the edit label and clearing the
                // selection; hidden means enter it.
                if (rlBottom.getVisibility() == View.VISIBLE) {
                    tvRight.setText("编辑");
                    rlBottom.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideOutDown).duration(100L).playOn(rlBottom);
                    adapter.setSelectMode(false);
                    adapter.clearSelection();
                } else {
                    tvRight.setText("取消");
                    rlBottom.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp).duration(100L).playOn(rlBottom);
                    adapter.setSelectMode(true);
                }
                break;
            case R.id.tv_delete:
                // An empty selection only shows a hint, so the dialog opens only with at least one
                // selected row.
                if (adapter.getSelectedPositions().size() == 0) {
                    ToastUtils.showToast("请选择要删除的收藏");
                } else {
                    if (deleteDialog == null) {
                        initDeleteDialog();
                    }
                    deleteDialog.show();
                }
                break;
        }
    }

    /**
     * 延迟加载收藏数据
     */
    private void loadData() {
        // Posts the load to run after 1000 ms; the runnable then replaces collectionList with the
        // loader's list, appends it to the adapter and marks loading as done.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collectionList = CollectionDataLoader.loadCollections();
                adapter.addData(collectionList);
                loadingLayout.setStatus(LoadingLayout.Success); // 加载成功
            }
        }, 1000L);
    }

    @Override
    public void onRefresh() {
        // The collections are all on this device and already shown.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // No further pages exist, so load-more is ended on its first request.
        adapter.loadMoreEnd();
    }

    /**
     * 文章点击监听回调
     */
    SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemClick(adapter, view, position);
            if (MyCollectionActivity.this.adapter.isSelectMode()) {
                // Selected positions are held as strings, so the int position is converted before
                // the lookup and a tap flips that row's state; the label then shows the new count,
                // e.g. two selected rows give 删除(2).
                if (MyCollectionActivity.this.adapter.getSelectedPositions().contains(String.valueOf(position))) {
                    MyCollectionActivity.this.adapter.setItemSelected(position, false);
                } else {
                    MyCollectionActivity.this.adapter.setItemSelected(position, true);
                }
                if (MyCollectionActivity.this.adapter.getSelectedPositions().size() == 0) {
                    tvDelete.setText("删除");
                } else {
                    tvDelete.setText("删除(" + MyCollectionActivity.this.adapter.getSelectedPositions().size() + ")");
                }
            } else {
                Intent intent;
                // Outside select mode the entry type picks the screen: video entries open
                // VideoActivity with video_id, all others open DecryptionDetailActivity with
                // article_id, and both get the same source_text.
                if (collectionList.get(position).getArticle_content_type()==AntistopBean.VIDEO_TYPE){
                    intent=new Intent(MyCollectionActivity.this, VideoActivity.class);
                    intent.putExtra("video_id",collectionList.get(position).getArticle_id());
                }else {
                    intent = new Intent(MyCollectionActivity.this, DecryptionDetailActivity.class);
                    intent.putExtra("article_id", collectionList.get(position).getArticle_id());
                }
                intent.putExtra("source_text", "我的收藏");
                startActivity(intent);
            }
        }
    };

    private void deleteSelected() {
        // Beans at the selected indexes are collected first and removed afterward, so removal
        // cannot shift indexes still to be checked; e.g. selections "0" and "2" out of five rows
        // take rows 0 and 2.
        List<String> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.size() == 0) {
            ToastUtils.showToast("");
        } else {
            List<AntistopBean> data = adapter.getData();
            List<AntistopBean> removeList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (selectedPositions.contains(String.valueOf(i))) {
                    removeList.add(data.get(i));
                }
            }
            // removeAll drops every bean of collectionList equal to a collected one, and
            // setNewData below shows the shortened list.
            collectionList.removeAll(removeList);
            Logger.d(collectionList.size());
            // Resets the screen as leaving select mode from the title button does, and also
            // restores the plain delete label.
            tvRight.setText("编辑");
            rlBottom.setVisibility(View.GONE);
            YoYo.with(Techniques.SlideOutDown).duration(100L).playOn(rlBottom);
            adapter.setSelectMode(false);
            adapter.clearSelection();
            tvDelete.setText("删除");
            adapter.setNewData(collectionList);
        }
    }

    //ArticleSelectAdapter中选中的item数量发生变化时调用该方法
    @Subscriber(tag = "update_deletesize")
    private void updateDeleteTv(int size) {
        // Zero shows the plain label; any other count is appended, e.g. 3 gives 删除(3).
        if (size == 0) {
            tvDelete.setText("删除");
        } else {
            tvDelete.setText("删除(" + size + ")");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
