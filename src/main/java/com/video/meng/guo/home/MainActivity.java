/*
 * Home screen. On start it fires two requests: one fetches base info, which is stored through
 * CommonUtil when the reply is valid, and one loads the first page of videos into a three-column
 * grid. Tapping a tile opens the player with that video's id. Every returned Call is kept in a set
 * and cancelled in onDestroy, which, with the request manager's cancel check, keeps callbacks from
 * reaching a destroyed activity.
 */
package com.video.meng.guo.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.adapter.VideoLikeAdapter;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.bean.BaseInfoBean;
import com.video.meng.guo.bean.VideoDetailBean;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.utils.CommonUtil;
import com.video.meng.guo.utils.ToastUtil;
import com.video.meng.guo.videoplayer.VideoPlayerActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * 首页：缓存基础信息，展示影片列表
 */
public class MainActivity extends BaseActivity {
    private VideoLikeAdapter videoAdapter;
    /**
     * Every request started here. Entries are removed only in onDestroy, not when a request
     * completes.
     */
    private final Set<Call> callSet = new HashSet<>();

    @Override
    public int getView() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.video_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        videoAdapter = new VideoLikeAdapter(this);
        recyclerView.setAdapter(videoAdapter);
        // Both requests run in parallel; the video list does not wait for or depend on base info.
        getBaseInfo();
        getVideoList();
    }

    @Override
    public void initListener() {
        videoAdapter.setOnItemClickListener((item, position) -> VideoPlayerActivity.startPlayerAct(this, item.getId()));
    }

    private void getBaseInfo() {
        callSet.add(OkHttpTask.getBaseInfo(this, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                BaseInfoBean infoBean = new Gson().fromJson(result, BaseInfoBean.class);
                // Stores the raw JSON string, not the parsed bean, and only when code is 1 and
                // data is present; otherwise earlier stored info stays.
                if (infoBean != null && infoBean.getCode() == 1 && infoBean.getData() != null) {
                    CommonUtil.setBaseInfoData(MainActivity.this, result);
                }
            }

            // A base-info failure is silent; whatever was stored before remains in use.
            @Override
            public void onReqFailed(String errorMsg) {
            }
        }));
    }

    private void getVideoList() {
        // Always page 1; no further pages are requested here.
        callSet.add(OkHttpTask.getVideoList(this, 1, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                VideoListBean listBean = new Gson().fromJson(result, VideoListBean.class);
                // A null bean, for example from an empty body, or a missing data list leaves the
                // grid unchanged.
                if (listBean != null && listBean.data != null) {
                    videoAdapter.setAllDataList(listBean.data);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.showMsgToast(errorMsg);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Call call : callSet) {
            call.cancel();
        }
        callSet.clear();
    }

    // 影片列表的返回
    private static class VideoListBean {
        /**
         * The field name must match the JSON key data for Gson to fill it.
         */
        List<VideoDetailBean.LikesBean> data;
    }
}
