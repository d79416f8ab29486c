/*
 * Shows a paged emoji ranking in a swipe-to-refresh RecyclerView, topped by a header that holds a
 * three-column grid of top-ranked groups. setupViews wires the rank list, its paging callback and
 * item clicks, then setupHeadView builds the header, which stays hidden until loadTopRank fills
 * it. Pull-to-refresh and onVisible with an empty list fire both loaders, while load-more pages
 * only loadRankList. Tapping an entry in either list opens EmojiDetailActivity with that group's
 * id and logs the same analytics event.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.RecommendAdapter;
import com.torrazo.emojikingdom.adapter.RankAdapter;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.config.SettingsHelper;
import com.torrazo.emojikingdom.base.BaseFragment;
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

/**
 * @desc: 排行
 */

public class RankFragment extends BaseFragment {
    @BindView(R.id.srlOuter)
    SwipeRefreshLayout srlOuter;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private View rootView;
    private View headView;
    /**
     * Backing data for the rank list. loadRankList clears it on page 1 and appends later pages,
     * and the rank click handler indexes into it.
     */
    private List<EmojiGroupEntity> emojiList = new ArrayList<>();
    private RankAdapter rankAdapter;
    private RecommendAdapter recommendAdapter;
    private LayoutInflater inflater;
    /**
     * Rank page last requested. It drives only loadRankList, because loadTopRank sends no paging
     * parameters.
     */
    private int page = 1;
    // 每页条数30
    private final int pageSize = 30;

    /**
     * Backing data for the header grid, replaced in full by each loadTopRank success callback.
     */
    private List<EmojiGroupEntity> recommendList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is built once per fragment instance. Later calls reuse it and first detach it
        // from its old parent, since a view may have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank, container, false);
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
        rankAdapter = new RankAdapter(emojiList, 1);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(rankAdapter);
        srlOuter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadRankList();
                // A refresh reloads the rank list from page 1 and reloads the header, but only
                // loadRankList's callbacks stop the spinner.
                loadTopRank();
            }
        });
        rankAdapter.a(new com.chad.library.a.a.a_2.c_2() {
            @Override
            public void a() {
                // The page bump and the rank request run later on the view's thread, after this
                // callback returns.
                rvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        loadRankList();
                    }
                });
            }
        });
        rankAdapter.a(pageSize, true);
        if (SettingsHelper.isAnimationEnabled()) {
            rankAdapter.b(2);
        }
        rankAdapter.a(new com.chad.library.a.a.a_2.a_3() {
            @Override
            public void a(View view, int i) {
                Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                // The extra key emoji_id carries the clicked group's id to EmojiDetailActivity.
                // Both click handlers use this same key and the same event name.
                intent.putExtra("emoji_id", emojiList.get(i).getEmojiId());
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "emoji2_click_rank");
            }
        });
        // This must run after rankAdapter is assigned, since the header is passed to it.
        setupHeadView();
    }

    private void setupHeadView() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the layout root's layout_ attributes, which is why width
        // and height are set by hand below.
        headView = inflater.inflate(R.layout.layout_rank_head, null);
        RecyclerView rvRecom = headView.findViewById(R.id.rvRecom);
        // Recommendations sit in a three-column grid inside the header, separate from the rank
        // list's linear layout.
        rvRecom.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        recommendAdapter = new RecommendAdapter(recommendList, 1);
        rvRecom.setAdapter(recommendAdapter);
        recommendAdapter.a(new com.chad.library.a.a.a_2.a_3() {
            @Override
            public void a(View view, int i) {
                Intent intent = new Intent(getActivity(), EmojiDetailActivity.class);
                intent.putExtra("emoji_id", recommendList.get(i).getEmojiId());
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "emoji2_click_rank");
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        rankAdapter.b(headView);
        // The header starts hidden so an empty one takes no space; loadTopRank shows it once at
        // least one item arrives.
        headView.setVisibility(View.GONE);
    }

    /**
     * 加载排行表情列表
     */
    private void loadRankList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        ApiClient.request("bqms/api/v2/face/rank", map, new ResponseCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                srlOuter.setRefreshing(false);
                LogUtils.log("ranklist_____", responseInfo);
                // Page 1 clears the list before parsing, so a refresh drops the old rows even if
                // this response adds none.
                if (page == 1) {
                    emojiList.clear();
                }
                List<EmojiGroupEntity> items = new ArrayList<>();
                try {
                    JSONObject dataJson = new JSONObject(responseInfo);
                    int status = dataJson.getInt("status");
                    String message = dataJson.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = dataJson.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                EmojiGroupEntity emojiGroupEntity = new EmojiGroupEntity();
                                emojiGroupEntity.setEmojiId(JsonUtils.getString(jsonObject, "id"));
                                emojiGroupEntity.setName(JsonUtils.getString(jsonObject, "name"));
                                emojiGroupEntity.setIcon(JsonUtils.getString(jsonObject, "icon"));
                                emojiGroupEntity.setDescription(JsonUtils.getString(jsonObject, "description"));
                                emojiGroupEntity.setDownloadNum(JsonUtils.getInt(jsonObject, "down_num"));
                                emojiGroupEntity.setImageNum(JsonUtils.getInt(jsonObject, "img_num"));
                                items.add(emojiGroupEntity);
                            }
                            emojiList.addAll(items);
                        }
                    } else {
                        ToastUtils.show(getActivity(), message);
                    }
                    // An empty result steps page back so the next load-more repeats it. For
                    // example, page 4 with zero items returns page to 3, and the following
                    // load-more asks for 4 again.
                    if (page > 0 && items.size() == 0) --page;
                    // Thirty or more items pass true to rankAdapter.b; a short page, say 12 items,
                    // passes false.
                    if (items.size() >= pageSize) {
                        rankAdapter.b(true);
                    } else {
                        rankAdapter.b(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error also steps page back and passes true to b, so the page can be
                    // requested again.
                    --page;
                    rankAdapter.b(true);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                srlOuter.setRefreshing(false);
                if (page > 0) --page;
                rankAdapter.b(true);
            }
        });
    }

    /**
     * 加载排行榜中排行最高的表情列表
     */
    private void loadTopRank() {
        // Sends no parameters, so no paging applies here; each success callback replaces
        // recommendList.
        ApiClient.request("bqms/api/v2/getFaceBoard", null, new ResponseCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.log("topranklist_____", responseInfo);
                // The list is cleared before parsing, so a non-200 status or a parse error leaves
                // the header list empty and the header hidden.
                recommendList.clear();
                List<EmojiGroupEntity> items = new ArrayList<>();
                try {
                    JSONObject dataJson = new JSONObject(responseInfo);
                    int status = dataJson.getInt("status");
                    String message = dataJson.getString("message");
                    if (status == 200) {
                        JSONArray jsonArray = dataJson.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                EmojiGroupEntity emojiGroupEntity = new EmojiGroupEntity();
                                // The board's id comes from face_id rather than id, and only name
                                // and icon are read.
                                emojiGroupEntity.setEmojiId(JsonUtils.getString(jsonObject, "face_id"));
                                emojiGroupEntity.setName(JsonUtils.getString(jsonObject, "name"));
                                emojiGroupEntity.setIcon(JsonUtils.getString(jsonObject, "icon"));
                                items.add(emojiGroupEntity);
                            }
                            recommendList.addAll(items);
                        }
                    } else {
                        ToastUtils.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try and also after a caught error, so in every success
                // callback the grid and the header's visibility follow recommendList.
                recommendAdapter.notifyDataSetChanged();
                if (recommendList.size() > 0) {
                    headView.setVisibility(View.VISIBLE);
                } else {
                    headView.setVisibility(View.GONE);
                }
            }

            // A failed request changes nothing, so the header keeps what the previous load showed
            // and stopping the spinner is left to loadRankList.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Both loaders run only while the rank list is empty; the header's contents play no part
        // in this check.
        if (emojiList != null && emojiList.size() == 0) {
            srlOuter.setRefreshing(true);
            page = 1;
            loadRankList();
            loadTopRank();
        }
    }
}
