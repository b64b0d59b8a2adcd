/*
 * Checks how QSSVideoManager loads a question list from an asset. It checks the loaded count, the
 * pre-caching of the first five videos from a local HTTP server, the shuffled copies it hands out,
 * and the empty lists left by a bad asset. Each test starts from singletons that
 * TestSupport.freshApp sets back to null. Rx new-thread work is moved onto the calling thread, so
 * the load finishes inside initQuestionData. Idling the main looper then delivers anything posted
 * back to it.
 */
package com.fentaren.android.jinqu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.fentaren.android.jinqu.shell.video.QSSDownloadManager;
import com.fentaren.android.jinqu.shell.video.QSSVideoManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import videohost.VideoHost;

@RunWith(RobolectricTestRunner.class)
public class QSSVideoManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final QSSVideoManager manager = QSSVideoManager.getInstance();

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // The list loads in the calling thread, so a refusal can be seen at once.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Clears the scheduler hook from setUp so it does not carry over into other test classes
        // run in the same JVM.
        RxJavaPlugins.reset();
        QSSDownloadManager.getInstance(context).stopDownload();
    }

    @Test
    public void loadsTheAssetAndPreCachesTheFirstFiveVideos() throws Exception {
        // Serves the files under stubs/videohost/media for the pre-cache downloads. The finally
        // block stops it even when an assertion fails, so the fixed port is free for the next
        // test.
        HttpServer videoHost = VideoHost.start(VideoHost.PORT, new File("stubs/videohost/media"));
        try {
            QSSVideoManager.getInstance().initQuestionData(context, "video_list.json");
            shadowOf(getMainLooper()).idle();
            List<QuestionBean> beans = QSSVideoManager.getInstance().getQuestionBeans();
            assertEquals(6, beans.size());
            QSSDownloadManager downloads = QSSDownloadManager.getInstance(context);
            // Downloads run off the main thread, so this polls for up to ten seconds until each of
            // the first five urls is cached. Only after that is the sixth bean, at index 5,
            // checked to be left uncached.
            TestSupport.waitUntil(() -> beans.subList(0, 5).stream().allMatch(bean -> downloads.isHasCacheVideo(bean.url)));
            assertFalse(downloads.isHasCacheVideo(beans.get(5).url));
        } finally {
            videoHost.stop(0);
        }
    }

    @Test
    public void handsOutShuffledCopiesThatEditsDoNotReach() {
        QSSVideoManager.getInstance().initQuestionData(context, "video_list.json");
        shadowOf(getMainLooper()).idle();
        List<QuestionBean> copy = QSSVideoManager.getInstance().getAllQuestionBeans();
        copy.get(0).url = "edited";
        List<QuestionBean> again = QSSVideoManager.getInstance().getAllQuestionBeans();
        // Each call must build a new list. The edit made through copy must not show up in it
        // either, so the beans inside must be new objects too, not just the list.
        assertNotSame(copy, again);
        assertEquals(6, again.size());
        assertTrue(again.stream().noneMatch(bean -> "edited".equals(bean.url)));
        // Same urls as the loaded list, in any order. Sorting the copy's urls must give the loaded
        // list's order. For example, a loaded a, b, c matches a copy shuffled to c, a, b.
        assertEquals(urls(QSSVideoManager.getInstance().getQuestionBeans()), urls(again).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void refusesAnEmptyOrUnparsableAsset() {
        // Both bad assets are loaded one after the other into the same instance. After each one,
        // both lists must be empty.
        for (String asset : new String[]{"missing.json", "broken.json"}) {
            QSSVideoManager.getInstance().initQuestionData(context, asset);
            shadowOf(getMainLooper()).idle();
            assertTrue(QSSVideoManager.getInstance().getQuestionBeans().isEmpty());
            assertTrue(QSSVideoManager.getInstance().getAllQuestionBeans().isEmpty());
        }
    }

    private static List<String> urls(List<QuestionBean> beans) {
        return beans.stream().map(bean -> bean.url).collect(Collectors.toList());
    }
}
