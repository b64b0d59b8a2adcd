package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's player callback (not served here).
 */
public interface VideoAllCallBack {

    void onClickStartError(String url, Object... objects);
}
