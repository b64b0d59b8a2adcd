/*
 * Binds each QuestionBean to a list row that holds a FullListVideoPlayer, configuring that player
 * from the item's url and row position, and releases the row's player when the row is recycled.
 */
package com.fentaren.android.jinqu.shell.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallavel.video.FullListVideoPlayer;
import com.rallavel.video.VideoSdk;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;

public class VideoAnswerAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {

    public VideoAnswerAdapter() {
        super(R.layout.jqyy_video_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean item) {
        FullListVideoPlayer player = helper.getView(R.id.video_player);
        // The option is built from the item's url, the row's current adapter position and the
        // adapter's TAG, with an empty sample callback, and then bound to this row's player.
        VideoSdk.videoOptionBindPlayer(VideoSdk.createListVideoOption(item.url, helper.getAdapterPosition(),TAG, new GSYSampleCallBack()), player);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        FullListVideoPlayer player = holder.getView(R.id.video_player);
        // getView yields null when the row layout lacks this id.
        if (player != null) {
            // Releasing here means a recycled row carries no live player into its next bind, where
            // convert sets a new option.
            player.release();
        }
    }
}
