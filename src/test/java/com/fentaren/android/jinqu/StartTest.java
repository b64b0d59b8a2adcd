/*
 * Follows the app from launch. SplashActivity loads the question list, then after a delay starts
 * MainActivity and finishes. MainActivity's feed then holds the six loaded videos and starts the
 * first one only after a delay. Main-looper time is moved by hand, so every timing checked here is
 * looper time, not wall time.
 */
package com.fentaren.android.jinqu;

import static android.os.Looper.getMainLooper;
import static com.fentaren.android.jinqu.TestSupport.isPlaying;
import static com.fentaren.android.jinqu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fentaren.android.jinqu.shell.activity.MainActivity;
import com.fentaren.android.jinqu.shell.activity.SplashActivity;
import com.fentaren.android.jinqu.shell.video.QSSVideoManager;
import com.rallavel.video.FullListVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    @Test
    public void launcherOpensMainScreenWhoseFeedPlaysTheFirstVideo() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // setUp leaves the Rx schedulers alone here, so the list loads on another thread and must
        // be waited for before the clock is moved.
        waitUntil(() -> !QSSVideoManager.getInstance().getQuestionBeans().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView rvVideo = main.findViewById(R.id.rv_video);
        assertEquals(6, rvVideo.getAdapter().getItemCount());
        FullListVideoPlayer first = (FullListVideoPlayer) rvVideo.findViewHolderForLayoutPosition(0).itemView;

        // The player is not playing at 450 ms but is playing by 650 ms. TestSupport gives each
        // video 100 ms to prepare. So the feed must ask to play after 350 ms (350 + 100 is past
        // 450 only if later) and no later than 550 ms (550 + 100 = 650).
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(450));
        assertFalse(isPlaying(first));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(isPlaying(first));
    }
}
