/*
 * Holds static helpers that attach a page listener to a new VPLayoutManager and build player
 * options for list rows. A caller builds an option with createListVideoOption, then applies it to
 * a FullListVideoPlayer with videoOptionBindPlayer.
 */
package com.rallavel.video;

import android.content.Context;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Builds the vertical pager and the list players' options.
 */
public class VideoSdk {

    public static VPLayoutManager createVideoListLayoutManager(Context context, SampleViewPagerListener listener) {
        VPLayoutManager layoutManager = new VPLayoutManager(context);
        layoutManager.setOnViewPagerListener(listener);
        return layoutManager;
    }

    /**
     * A list row's option: its url plays through the video cache.
     */
    public static GSYVideoOptionBuilder createListVideoOption(String url, int position, String tag, VideoAllCallBack callBack) {
        // The option carries the url (played through the cache), the row position, the tag and the
        // callback, all set in a single chain.
        return new GSYVideoOptionBuilder()
                .setUrl(url)
                .setCacheWithPlay(true)
                .setPlayPosition(position)
                .setPlayTag(tag)
                .setVideoAllCallBack(callBack);
    }

    /**
     * Delegates to the builder, which applies every option set on it to the given player.
     */
    public static void videoOptionBindPlayer(GSYVideoOptionBuilder option, FullListVideoPlayer player) {
        option.build(player);
    }
}
