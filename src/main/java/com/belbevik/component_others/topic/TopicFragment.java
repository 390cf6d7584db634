/*
 * Shows a paged list of posts under two auto-scrolling rows of topic themes, with all data coming
 * from a TopicViewModel. On setup it reads a cached JSON config from MMKV for the page title and
 * an interaction flag, and writes them back under the keys that TopicListAdapter reads when
 * binding rows. Pull-to-refresh resets page to 1 and load-more increments it; both ask the view
 * model for themes and for that page of posts. The list observer replaces the adapter data on page
 * 1 and appends on later pages, while one observer fills the themes list and another splits it
 * across the two header rows. The observers use views and adapters created in initView, so they
 * rely on it having run before any value arrives.
 */
package com.belbevik.component_others.topic;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.belbevik.component_others.R;
import com.belbevik.component_others.R2;
import com.belbevik.core.base.BaseApp;
import com.belbevik.core.base.BaseFragment;
import com.belbevik.core.entity.UserEntity;
import com.belbevik.core.util.AtyIntent;
import com.belbevik.core.util.NoDoubleClickListener;
import com.belbevik.core.view.CommonEmptyView;
import com.belbevik.core.view.marqueenrecycle.AutoPollRecyclerView;
import com.belbevik.core.view.marqueenrecycle.LooperLayoutManager;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment {
    @BindView(R2.id.layout_title)
    RelativeLayout layout_title;
    @BindView(R2.id.image_left)
    ImageView image_left;
    @BindView(R2.id.text_title)
    TextView text_title;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.image_release)
    ImageView image_release;
    @BindView(R2.id.common_empty_view)
    CommonEmptyView commonEmptyView;
    @BindView(R2.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R2.id.image_right)
    ImageView image_right;
    private TopicViewModel topicViewModel;

    AutoPollRecyclerView firstTopicRecyclerview;
    AutoPollRecyclerView secondTopicRecyclerview;
    /**
     * Shared by three readers: the theme observer replaces its contents, the totalData observer
     * splits it across the two header rows, and the release button sends its second element.
     */
    private List<TopicThemeBean> themes = new ArrayList<>();
    private TopicHeaderAdapter firstTopicHeaderAdapter;
    private TopicHeaderAdapter secondTopicHeaderAdapter;
    private TopicListAdapter topicListAdapter;
    private LoadService loadService;
    private UserEntity userEntity;
    /**
     * Current page of the post list, starting at 1; the list observer reads it to choose between
     * replacing and appending, so it must be set before each request.
     */
    private int page = 1;
    /**
     * Both are filled in initView from the cached config, with defaults when missing.
     */
    String title;
    String show_interaction;


    @Override
    protected int getContentViewId() {
        return R.layout.frag_topic;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the release button sees a login made on another screen. Only
        // page 1 is reloaded: the list observer appends any later page, which is already shown.
        userEntity = BaseApp.getInstance().getUserEntity();
        if (page == 1) {
            topicViewModel.requestExposeList("", page);
        }
    }

    @Override
    protected void initView() {
        MMKV mmkv = MMKV.defaultMMKV();
        String config = mmkv.decodeString("base_config_info");
        try {
            // Without a cached "newsclue" object this line throws; the defaults below still apply.
            JsonObject params = GsonUtils.fromJson(config, JsonObject.class).get("newsclue").getAsJsonObject();
            if (params != null && params.has("title")) {
                title = params.get("title").getAsString();
            }
            if (params != null && params.has("show_interaction")) {
                show_interaction = params.get("show_interaction").getAsString();
            }
        }catch (Exception e){
            Log.e("111", e.getMessage());
        }
        // Title falls back to "话题" and show_interaction to "1".
        if (TextUtils.isEmpty(title)) {
            title = "话题";
        }
        if (TextUtils.isEmpty(show_interaction)) {
            show_interaction = "1";
        }
        // TopicListAdapter reads these keys and hides each row's interaction view when the value
        // is "0", so they must be written before rows are bound.
        mmkv.encode("newsclub_title", title);
        mmkv.encode("newsclub_interaction", show_interaction);

        // Wraps the refresh layout so the list observer can switch it to the content state with
        // showSuccess.
        loadService = LoadSir.getDefault().register(refreshLayout);
        ARouter.getInstance().inject(this);

        //设置标题
        image_right.setVisibility(View.GONE);
        text_title.setText(title);

        //设置头部滚动
        @SuppressLint("InflateParams") View mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.topicfragment_head_layout, null);
        // The header is one sixth of the screen height, but at least 400 px: a 1920 px screen
        // gives 320, which is raised to 400, and a 2400 px screen keeps 400.
        int headHeight = ScreenUtils.getScreenHeight() / 6;
        if (headHeight < 400) {
            headHeight = 400;
        }
        RelativeLayout.LayoutParams headViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        mHeadView.setLayoutParams(headViewLayoutParams);

        //顶部滚动布局
        firstTopicRecyclerview = mHeadView.findViewById(R.id.first_topic_recyclerview);
        secondTopicRecyclerview = mHeadView.findViewById(R.id.second_topic_recyclerview);
        // Each row gets its own LooperLayoutManager, because RecyclerView does not allow one
        // layout manager to be attached to two views.
        LooperLayoutManager looperLayoutManager = new LooperLayoutManager();
        looperLayoutManager.setLooperEnable(true);
        firstTopicRecyclerview.setLayoutManager(looperLayoutManager);
        firstTopicHeaderAdapter = new TopicHeaderAdapter(getActivity());
        firstTopicRecyclerview.setAdapter(firstTopicHeaderAdapter);
        LooperLayoutManager looperLayoutManager1 = new LooperLayoutManager();
        looperLayoutManager1.setLooperEnable(true);
        secondTopicRecyclerview.setLayoutManager(looperLayoutManager1);
        secondTopicHeaderAdapter = new TopicHeaderAdapter(getActivity());
        secondTopicRecyclerview.setAdapter(secondTopicHeaderAdapter);
        // Auto-scrolling starts here and is stopped in onDestroy.
        firstTopicRecyclerview.start();
        secondTopicRecyclerview.start();

        //首页列表刷新适配
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing false means a tap on a post's theme tag opens that theme's page rather than the
        // post.
        topicListAdapter = new TopicListAdapter(R.layout.core_layout_widget_break_news, false);
        // The theme rows sit in the adapter's header, so they scroll with the list.
        topicListAdapter.addHeaderView(mHeadView);
        recyclerView.setAdapter(topicListAdapter);


        //点击事件
        //返回
        image_left.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                getActivity().finish();
            }
        });
        // 发布爆料
        image_release.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (userEntity != null) {
                    // Sends the theme at index 1, so at least two themes are needed; with zero or
                    // one, the toast shows instead.
                    if (themes != null && themes.size() > 1) {
                        AtyIntent.to("add_new_konck", GsonUtils.toJson(themes.get(1)));
                    }else{
                        ToastUtils.showShort("暂无话题！");
                    }
                } else {
                    AtyIntent.to("login");
                }
            }
        });
        //刷新
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request because the list observer reads it to
                // choose append over replace; it is not rolled back if that page comes back empty.
                page++;
                topicViewModel.requestExposeThemes();
                topicViewModel.requestExposeList("", page);
                // Both finish calls stop the spinner right away instead of waiting for the data to
                // arrive.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next list result replace the adapter contents.
                page = 1;
                topicViewModel.requestExposeThemes();
                topicViewModel.requestExposeList("", page);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initViewModel() {
        topicViewModel = getFragmentScopeVM(TopicViewModel.class);

        // An empty result on page 1 shows the empty notice; on later pages it changes nothing, so
        // the list stays as it was.
        topicViewModel.liveData.observe(this, new Observer<List<TopicListBean>>() {
            @Override
            public void onChanged(@Nullable List<TopicListBean> list) {
                // These two steps run on every result, including an empty one, which then shows
                // the empty view again when page is 1.
                loadService.showSuccess();
                commonEmptyView.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    if (page == 1) {
                        topicListAdapter.setNewInstance(list);
                    } else {
                        topicListAdapter.addData(list);
                    }
                } else {
                    if (page == 1) {
                        commonEmptyView.setEmptyNotice("暂无相关内容");
                        commonEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Initial request for page 1; onResume may ask for the same page again.
        topicViewModel.requestExposeList("", page);
        // Fills themes. An empty or null result keeps the previous themes.
        topicViewModel.mCommentData.observe(this, list -> {
            if (list != null && list.size() > 0) {
                themes.clear();
                themes.addAll(list);
            }
        });
        topicViewModel.requestExposeThemes();
        //APP首页话题分类
        topicViewModel.totalData.observe(this, s -> {
            if (themes != null && themes.size() > 0) {
                List<TopicThemeBean> list0 = new ArrayList<>();
                List<TopicThemeBean> list1 = new ArrayList<>();

                // The split point is size/2, so an odd count gives the extra theme to the second
                // row: 5 themes put indices 0–1 on the first row and 2–4 on the second, and a
                // single theme leaves the first row empty. The ranges are copied because subList
                // is a view on themes, which the theme observer later clears and refills.
                list0.addAll(themes.subList(0, themes.size() / 2));
                list1.addAll(themes.subList(themes.size() / 2, themes.size()));

                firstTopicHeaderAdapter.setNewInstance(list0);
                secondTopicHeaderAdapter.setNewInstance(list1);
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll started in initView.
        firstTopicRecyclerview.stop();
        secondTopicRecyclerview.stop();
    }

}
