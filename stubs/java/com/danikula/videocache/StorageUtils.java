package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for AndroidVideoCache's StorageUtils (not served here).
 */
public class StorageUtils {

    /**
     * The app's video cache directory, made if missing.
     */
    public static File getIndividualCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }
}
