package com.fentaren.android.jinqu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.fentaren.android.jinqu.shell.video.QSSDownloadManager;
import com.fentaren.android.jinqu.shell.video.QSSVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: fresh singletons per test (each test has its own cache directory),
 * media the emulated player can play, and waits for work on other threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void freshApp() {
        QSSVideoManager.mInstance = null;
        ReflectionHelpers.setStaticField(QSSDownloadManager.class, "qssDownloadManager", null);
        // Every video lasts 2 s and takes 100 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 100));
    }

    /**
     * Runs the main looper until the condition holds, while other threads work.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    public static boolean isPlaying(StandardGSYVideoPlayer player) {
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer(player);
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
