/*
 * Shows a RecyclerView of video rows from QSSVideoManager and plays the row the list settles on.
 * Scrolling is reported through the layout manager's listener. A settle calls playPosition, and a
 * settle at the bottom first appends more data. playPosition hands the next items to
 * QSSDownloadManager for caching and starts that row's player. currPlayPosition and
 * currFullListVideoPlayer track the playing row, so visibility changes can pause or resume it and
 * onDestroyView can release it.
 */
package com.fentaren.android.jinqu.shell.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallavel.video.FullListVideoPlayer;
import com.rallavel.video.SampleViewPagerListener;
import com.rallavel.video.VideoSdk;
import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.adapter.VideoAnswerAdapter;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.fentaren.android.jinqu.shell.video.QSSDownloadManager;
import com.fentaren.android.jinqu.shell.video.QSSVideoManager;

import java.util.List;

public class FirstFragment extends Fragment {
    private RecyclerView rvVideo;

    private FullListVideoPlayer currFullListVideoPlayer;
    /**
     * -1 means nothing has played yet, so the first playPosition call never returns early.
     */
    private int currPlayPosition = -1;
    private Handler handler;
    private VideoAnswerAdapter videoAnswerAdapter;

    /**
     * Number of items, counted from the playing position, that are handed to the download manager.
     */
    private static final int CACHE_COUNT = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jqyy_fragment_first, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        rvVideo = view.findViewById(R.id.rv_video);
        RecyclerView.LayoutManager layoutManager = VideoSdk.createVideoListLayoutManager(getContext(), new SampleViewPagerListener() {
            @Override
            public void onPageSelected(boolean isSliding, int position, boolean isBottom) {
                super.onPageSelected(isSliding, position, isBottom);
                // A selection during sliding only shows the thumbnail and does not change the
                // tracked player.
                FullListVideoPlayer selectedPlayer = (FullListVideoPlayer) videoAnswerAdapter.getViewByPosition(rvVideo, position, R.id.video_player);
                // The row may not be laid out yet, in which case the lookup returns null.
                if (selectedPlayer != null) {
                    selectedPlayer.showThumb();
                }
            }

            @Override
            public void onPageSelectedWithScrollIdle(int layoutPosition, boolean isBottom) {
                // 到达底部，自动加载更多数据
                if (isBottom) {
                    // Data is appended before playPosition runs, so the prefetch range already
                    // sees the longer list.
                    videoAnswerAdapter.addData(QSSVideoManager.getInstance().getAllQuestionBeans());
                }

                playPosition(layoutPosition);
            }
        });

        rvVideo.setLayoutManager(layoutManager);
        videoAnswerAdapter = new VideoAnswerAdapter();
        rvVideo.setAdapter(videoAnswerAdapter);
        // setNewData replaces any rows the adapter held before.
        videoAnswerAdapter.setNewData(QSSVideoManager.getInstance().getAllQuestionBeans());

        handler = new Handler(Looper.getMainLooper());
        // The 500 ms delay gives the list time to lay out row 0. Without a laid-out row, the
        // player lookup returns null and nothing starts.
        handler.postDelayed(() -> playPosition(0), 500);
    }

    private void playPosition(int position) {
        // A repeated settle on the same position neither restarts playback nor prefetches again.
        if (currPlayPosition == position) {
            return;
        }
        currPlayPosition = position;

        List<QuestionBean> allData = videoAnswerAdapter.getData();
        // 从当前位置起预缓存10个视频资源
        if (position < allData.size() && position + CACHE_COUNT < allData.size()) {
            QSSDownloadManager.getInstance(getActivity())
                    .setDownloadData(allData.subList(position, position + CACHE_COUNT));
        } else if (position < allData.size() && position + CACHE_COUNT >= allData.size()){
            QSSDownloadManager.getInstance(getActivity())
                    .setDownloadData(allData.subList(position, allData.size()));
        }

        // currPlayPosition is already updated at this point, so if the row is null, a later call
        // for the same position returns early without retrying.
        currFullListVideoPlayer = (FullListVideoPlayer) videoAnswerAdapter.getViewByPosition(rvVideo, position, R.id.video_player);
        if (currFullListVideoPlayer != null) {
            currFullListVideoPlayer.startPlayLogic();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before any player is tracked, which is why the null check is
        // needed.
        if (currFullListVideoPlayer != null) {
            if (isVisibleToUser) {
                currFullListVideoPlayer.onVideoResume();
            } else {
                currFullListVideoPlayer.onVideoPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            // This removes the pending delayed playPosition(0), so it cannot run against a
            // destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        // The rows go with the view, so their video is released and a new view plays position 0
        // again.
        if (currFullListVideoPlayer != null) {
            currFullListVideoPlayer.release();
            currFullListVideoPlayer = null;
        }
        currPlayPosition = -1;
    }
}
