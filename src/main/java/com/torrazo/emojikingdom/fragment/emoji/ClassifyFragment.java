/*
 * Shows a paged list of emoji categories, each carrying its own emoji groups, in a
 * swipe-to-refresh RecyclerView. Three paths call loadClassifies: onVisible when the list is
 * empty, pull-to-refresh after resetting page to 1, and the adapter's a() callback after advancing
 * page by one. The page field is shared state. Each request sends its current value, and the
 * response handler clears the list for page 1, appends otherwise, and steps page back when a
 * request yields nothing.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.ClassifyAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.config.SettingsHelper;
import com.torrazo.emojikingdom.entity.ClassifyEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.http.ApiClient;
import com.torrazo.emojikingdom.http.ResponseCallback;
import com.torrazo.emojikingdom.util.JsonUtils;
import com.torrazo.emojikingdom.util.LogUtils;
import com.torrazo.emojikingdom.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment {

    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private View rootView;
    private ClassifyAdapter adapter;
    /**
     * Number of the page last requested, starting at 1. It is raised before a load-more request
     * and lowered again when that request returns nothing or fails, so the next attempt asks for
     * the same page.
     */
    private int page = 1;
    // 每页条数20
    private final int pageSize = 20;
    /**
     * Sent with every request as the faceSize parameter and not used in the local paging
     * arithmetic.
     */
    private final int faceSize = 3;
    /**
     * Passed to the adapter in setupViews; loadClassifies clears it on page 1 and appends each
     * parsed page.
     */
    private List<ClassifyEntity> classifyList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is built once and kept in rootView, so binding and setupViews run only on the
        // first call. Because a view can have only one parent, the cached tree is detached from
        // its last container before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void setupViews() {
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ClassifyAdapter(classifyList);
        rvContent.setAdapter(adapter);
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadClassifies();
            }
        });
        adapter.a(new com.chad.library.a.a.a_2.c_2() {
            @Override
            public void a() {
                // The page bump and the request run from a Runnable posted to rvContent, so they
                // execute on the view's thread after this callback returns.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        loadClassifies();
                    }
                });
            }
        });
        adapter.a(pageSize, true);
        if (SettingsHelper.isAnimationEnabled()) {
            adapter.b(2);
        }
    }

    /**
     * 加载分类
     */
    private void loadClassifies() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("faceSize", String.valueOf(faceSize));
        ApiClient.request("bqms/api/v2/category/list", map, new ResponseCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                srlOuter.setRefreshing(false);
                LogUtils.log("classifylist_____", responseInfo);
                if (page == 1) {
                    // Clearing happens before parsing, so on page 1 the old categories are gone
                    // even when this response adds none.
                    classifyList.clear();
                }
                List<ClassifyEntity> items = new ArrayList<>();
                try {
                    JSONObject dataJson = new JSONObject(responseInfo);
                    int status = dataJson.getInt("status");
                    String message = dataJson.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = dataJson.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject classifyObj = jsonArray.getJSONObject(i);
                                ClassifyEntity classifyEntity = new ClassifyEntity();
                                classifyEntity.setClassifyId(JsonUtils.getString(classifyObj, "id"));
                                classifyEntity.setName(JsonUtils.getString(classifyObj, "name"));
                                // 获取表情列表
                                JSONArray emojiArray = classifyObj.getJSONArray("face");
                                List<EmojiGroupEntity> emojiGroupList = new ArrayList<>();
                                if (emojiArray != null && emojiArray.length() > 0) {
                                    for (int j = 0; j < emojiArray.length(); j++) {
                                        JSONObject emojiGroupObj = emojiArray.getJSONObject(j);
                                        EmojiGroupEntity emojiGroupEntity = new EmojiGroupEntity();
                                        emojiGroupEntity.setEmojiId(JsonUtils.getString(emojiGroupObj, "id"));
                                        emojiGroupEntity.setName(JsonUtils.getString(emojiGroupObj, "name"));
                                        emojiGroupEntity.setIcon(JsonUtils.getString(emojiGroupObj, "icon"));
                                        emojiGroupEntity.setDescription(JsonUtils.getString(emojiGroupObj, "description"));
                                        emojiGroupEntity.setDownloadNum(JsonUtils.getInt(emojiGroupObj, "down_num"));
                                        emojiGroupEntity.setImageNum(JsonUtils.getInt(emojiGroupObj, "img_num"));
                                        emojiGroupList.add(emojiGroupEntity);
                                    }
                                }
                                classifyEntity.setEmojis(emojiGroupList);
                                items.add(classifyEntity);
                            }
                            classifyList.addAll(items);
                        }
                    } else {
                        ToastUtils.show(getActivity(), message);
                    }
                    // Trace: a load-more for page 3 that returns zero items sets page back to 2,
                    // so the next load-more asks for 3 again. A refresh that returns zero sets
                    // page to 0, and the next load-more then requests page 1.
                    if (page > 0 && items.size() == 0) --page;
                    // A full page of 20 or more items passes true to b; a short page, such as 13
                    // items, passes false.
                    if (items.size() >= pageSize) {
                        adapter.b(true);
                    } else {
                        adapter.b(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error steps page back like an empty result and passes true to b, so
                    // the same page can be requested again.
                    --page;
                    adapter.b(true);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                srlOuter.setRefreshing(false);
                // A transport failure steps page back, never below 0, and passes true to b.
                if (page > 0) --page;
                adapter.b(true);
            }
        });
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // This only loads while the list is empty, so returning to a fragment that already holds
        // categories makes no request. The spinner is switched on here because no swipe started
        // it.
        if (classifyList != null && classifyList.size() == 0) {
            srlOuter.setRefreshing(true);
            page = 1;
            loadClassifies();
        }
    }

}
