/*
 * Exercises the main feed with a real list load. Each test starts a fresh app, loads the bundled
 * list and waits until it is non-empty, then builds MainActivity and lets the first page settle.
 * The tests cover playback, pre-caching, the end-of-list append, tab switching, view rebuild, page
 * selection and row recycling. Scrolling is driven through the RecyclerView and the main looper,
 * and waitUntil polls state that background work sets. Only the test that needs the video host
 * starts it, and tearDown stops the download queue, and the host if one was started.
 */
package com.fentaren.android.jinqu;

import static android.os.Looper.getMainLooper;
import static com.fentaren.android.jinqu.TestSupport.isPlaying;
import static com.fentaren.android.jinqu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fentaren.android.jinqu.shell.activity.MainActivity;
import com.fentaren.android.jinqu.shell.adapter.VideoAnswerAdapter;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.fentaren.android.jinqu.shell.video.QSSDownloadManager;
import com.fentaren.android.jinqu.shell.video.QSSVideoManager;
import com.rallavel.video.FullListVideoPlayer;
import com.rallavel.video.SampleViewPagerListener;
import com.rallavel.video.VPLayoutManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import videohost.VideoHost;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * This stays null unless a test starts the host, and tearDown checks for that.
     */
    private HttpServer videoHost;

    private MainActivity main;

    /**
     * Reassigned when the feed view is rebuilt, because the old RecyclerView is then out of the
     * window.
     */
    private RecyclerView rvVideo;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        QSSVideoManager.getInstance().initQuestionData(RuntimeEnvironment.getApplication(), "video_list.json");
        waitUntil(() -> !QSSVideoManager.getInstance().getQuestionBeans().isEmpty());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rvVideo = main.findViewById(R.id.rv_video);
        // Gives the first row time to bind and start before any test reads playerAt(0).
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @After
    public void tearDown() {
        QSSDownloadManager.getInstance(main).stopDownload();
        if (videoHost != null) {
            videoHost.stop(0);
        }
    }

    /**
     * Returns null while the position has no laid-out holder, for example when it is off screen.
     * Callers poll on that.
     */
    private FullListVideoPlayer playerAt(int position) {
        RecyclerView.ViewHolder holder = rvVideo.findViewHolderForLayoutPosition(position);
        return holder == null ? null : (FullListVideoPlayer) holder.itemView;
    }

    /**
     * Scrolls smoothly so the pager's settle path runs. It waits for an idle scroll with the
     * target row laid out, then idles the looper so the selected page can start.
     */
    private void settleOn(int position) {
        rvVideo.smoothScrollToPosition(position);
        waitUntil(() -> rvVideo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && playerAt(position) != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void settlingOnAPagePlaysItAndPreCachesItAndTheNextOnes() throws Exception {
        FullListVideoPlayer first = playerAt(0);
        assertTrue(isPlaying(first));
        // With no video host yet, the first page's pre-cache fails through its queue.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        videoHost = VideoHost.start(VideoHost.PORT, new File("stubs/videohost/media"));

        settleOn(1);
        assertTrue(isPlaying(playerAt(1)));
        assertFalse(isPlaying(first));
        QSSDownloadManager downloads = QSSDownloadManager.getInstance(main);
        List<QuestionBean> feed = ((VideoAnswerAdapter) rvVideo.getAdapter()).getData();
        // subList(1, 6) covers positions 1 to 5. Settling on page 1 is expected to cache that page
        // and the ones after it, up to the end of the six-entry list.
        waitUntil(() -> feed.subList(1, 6).stream().allMatch(bean -> downloads.isHasCacheVideo(bean.url)));
        // The first url stays uncached because its attempt ran before the host was up.
        assertFalse(downloads.isHasCacheVideo(feed.get(0).url));
    }

    @Test
    public void settlingOnTheLastPageAppendsAnotherCopyOfTheList() {
        settleOn(5);
        // Six entries become twelve, because settling on the last page appends a second copy of
        // the list.
        assertEquals(12, rvVideo.getAdapter().getItemCount());
        assertTrue(isPlaying(playerAt(5)));
    }

    @Test
    public void leavingTheFeedPagePausesTheVideoAndComingBackResumesIt() {
        FullListVideoPlayer first = playerAt(0);
        ViewPager pager = main.findViewById(R.id.vp_main);
        // A tab click moves the pager straight to page 1. The feed must pause when it is left and
        // resume the same player when it comes back.
        main.findViewById(R.id.tab_category).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(isPlaying(first));
        main.findViewById(R.id.tab_video).performClick();
        assertTrue(isPlaying(first));
    }

    @Test
    public void aNewFeedViewReleasesTheOldVideoAndPlaysTheFirstAgain() {
        FullListVideoPlayer first = playerAt(0);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment feed = fragments.getFragments().get(0);
        // Detaching destroys the fragment's view but keeps the fragment. Attaching builds a new
        // view and a new RecyclerView, which is why rvVideo is looked up again.
        fragments.beginTransaction().detach(feed).commitNow();
        assertFalse(isPlaying(first));
        fragments.beginTransaction().attach(feed).commitNow();
        rvVideo = main.findViewById(R.id.rv_video);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(isPlaying(playerAt(0)));
    }

    @Test
    public void aPageComingInFromBelowIsSelectedOnceAsTheNextOne() {
        List<String> selected = new ArrayList<>();
        ((VPLayoutManager) rvVideo.getLayoutManager()).setOnViewPagerListener(new SampleViewPagerListener() {
            @Override
            public void onPageSelected(boolean isNext, int position, boolean isBottom) {
                selected.add(position + (isNext ? " next" : " previous"));
            }
        });
        // Removing and re-adding the RecyclerView runs its attach path with the new listener in
        // place. The selections this causes are cleared, so only the scroll's selections are
        // counted.
        ViewGroup parent = (ViewGroup) rvVideo.getParent();
        parent.removeView(rvVideo);
        parent.addView(rvVideo);
        shadowOf(getMainLooper()).idle();
        selected.clear();
        // A 10-pixel scroll down brings row 1 in from below, and it must be reported exactly once,
        // as the next page.
        rvVideo.scrollBy(0, 10);
        assertEquals(Collections.singletonList("1 next"), selected);
    }

    @Test
    public void aRecycledRowReleasesItsPlayer() {
        FullListVideoPlayer first = playerAt(0);
        assertTrue(isPlaying(first));
        // Jumping page by page, without settling, pushes the first row out of the view cache.
        for (int position = 1; position < 6; position++) {
            rvVideo.scrollToPosition(position);
            shadowOf(getMainLooper()).idle();
        }
        // Once a row is recycled, the video manager must hold no media player for its player.
        assertNull(GSYVideoManager.instance().getMediaPlayer(first));
    }
}
