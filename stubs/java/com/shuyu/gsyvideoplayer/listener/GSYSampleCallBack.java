package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served here): the callback with empty bodies.
 */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onClickStartError(String url, Object... objects) {
    }
}
