/*
 * Tests the download queue against a local HTTP server on a free port. The server serves three
 * small files whose bytes are their own names, so a cached file's content shows which url it came
 * from. Each test starts a fresh app and a new server, and tearDown stops the queue before the
 * server. Cached files are found by the md5-of-url name in the individual cache directory.
 */
package com.fentaren.android.jinqu;

import static com.fentaren.android.jinqu.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.danikula.videocache.StorageUtils;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.fentaren.android.jinqu.shell.video.QSSDownloadManager;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import videohost.VideoHost;

@RunWith(RobolectricTestRunner.class)
public class QSSDownloadManagerTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private HttpServer videoHost;

    private QSSDownloadManager downloads;

    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            Files.write(new File(served.getRoot(), name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free port, so urls are built from the server's actual
        // address, as url() does.
        videoHost = VideoHost.start(0, served.getRoot());
        downloads = QSSDownloadManager.getInstance(context);
        cacheDir = StorageUtils.getIndividualCacheDirectory(context);
    }

    @After
    public void tearDown() {
        downloads.stopDownload();
        videoHost.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + videoHost.getAddress().getPort() + "/" + name;
    }

    private QuestionBean bean(String name) {
        QuestionBean bean = new QuestionBean();
        bean.url = url(name);
        return bean;
    }

    /**
     * Reads the cached file for a name as UTF-8, and throws if that file was never written.
     */
    private String cached(String name) throws Exception {
        File file = new File(cacheDir, new Md5FileNameGenerator().generate(url(name)));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsTheQueueIntoTheVideoCache() throws Exception {
        downloads.setDownloadData(Arrays.asList(bean("a.mp4"), bean("b.mp4")));
        waitUntil(() -> downloads.isHasCacheVideo(url("a.mp4")) && downloads.isHasCacheVideo(url("b.mp4")));
        assertEquals("a.mp4", cached("a.mp4"));
        assertEquals("b.mp4", cached("b.mp4"));
        // Once both downloads finish, no partial .tmp file may remain in the cache directory.
        assertArrayEquals(new String[0], cacheDir.list((dir, name) -> name.endsWith(".tmp")));
        // With the file complete, the proxy must hand back a file: url instead of a proxied http
        // one.
        assertTrue(ProxyCacheManager.getProxy(context).getProxyUrl(url("a.mp4")).startsWith("file:"));
    }

    @Test
    public void skipsACachedVideoAndGoesOnAfterAFailure() throws Exception {
        // A file already cached for a.mp4 holds other bytes. The queue must keep it and not
        // download over it.
        Files.write(new File(cacheDir, new Md5FileNameGenerator().generate(url("a.mp4"))).toPath(),
                "kept".getBytes(StandardCharsets.UTF_8));
        // No missing.mp4 is served, so that entry fails, and the queue must still go on to b.mp4.
        downloads.setDownloadData(Arrays.asList(bean("a.mp4"), bean("missing.mp4"), bean("b.mp4")));
        waitUntil(() -> downloads.isHasCacheVideo(url("b.mp4")));
        assertEquals("kept", cached("a.mp4"));
        assertFalse(downloads.isHasCacheVideo(url("missing.mp4")));
    }

    @Test
    public void aNewQueueReplacesTheOldOne() {
        downloads.setDownloadData(Arrays.asList(bean("a.mp4"), bean("b.mp4")));
        // The second call replaces the queue, so a and b must never reach the cache.
        downloads.setDownloadData(Arrays.asList(bean("c.mp4")));
        waitUntil(() -> downloads.isHasCacheVideo(url("c.mp4")));
        // After c is cached, a real-time wait of 300 ms gives any leftover a or b download time to
        // show up before the check that neither did.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(downloads.isHasCacheVideo(url("a.mp4")));
        assertFalse(downloads.isHasCacheVideo(url("b.mp4")));
    }
}
