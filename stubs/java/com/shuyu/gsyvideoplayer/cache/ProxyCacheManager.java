package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;

import java.io.File;

/**
 * Stand-in for GSYVideoPlayer's ProxyCacheManager (not served here): hands out the cache proxy
 * over the given cache directory, or the app's video cache directory when none is given. The
 * stand-in proxy keeps no state, so each call may make its own.
 */
public class ProxyCacheManager {

    public static HttpProxyCacheServer getProxy(Context context) {
        return getProxy(context, null);
    }

    public static HttpProxyCacheServer getProxy(Context context, File file) {
        return new HttpProxyCacheServer(file != null ? file : StorageUtils.getIndividualCacheDirectory(context));
    }
}
