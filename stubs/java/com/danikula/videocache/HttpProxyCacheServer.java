package com.danikula.videocache;

import android.net.Uri;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

/**
 * Stand-in for AndroidVideoCache's proxy server (not served here): no local proxy runs. A video
 * counts as cached when its file lies in the cache directory, and then plays from that file.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;

    public HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, new Md5FileNameGenerator().generate(url));
    }

    public boolean isCached(String url) {
        File file = cacheFile(url);
        return file.isFile() && file.length() > 0;
    }

    /**
     * A cached video's file url, else the url itself.
     */
    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }
}
