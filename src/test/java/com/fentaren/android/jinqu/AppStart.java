/*
 * Drives one launch from start to finish and reports what each main page shows. It starts the
 * local video host and registers a coloured first frame for each of six feed urls. It then builds
 * the launcher, waits for the list to load, lets the launcher's delay pass and builds the main
 * screen from the intent the launcher fired. For each page it selects the page, runs the main
 * looper, prints a one-line description and renders the window to a PNG. The host is stopped in
 * finally, so a failed step does not leave the port bound.
 */
package com.fentaren.android.jinqu;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.danikula.videocache.StorageUtils;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.fentaren.android.jinqu.shell.activity.MainActivity;
import com.fentaren.android.jinqu.shell.activity.SplashActivity;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.fentaren.android.jinqu.shell.video.QSSVideoManager;
import com.rallavel.video.FullListVideoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import videohost.VideoHost;

/**
 * Starts the app under Robolectric as a device would: the stand-in video host is up, the launcher
 * opens the main screen, and each page is printed and drawn to target/page-N.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * There is one colour per video url. videoN.mp4 gets FRAME_COLORS[N-1], so video3.mp4 is blue,
     * and the colours tell the six videos apart in a drawn page.
     */
    private static final int[] FRAME_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};

    @Test
    public void start() throws Exception {
        HttpServer videoHost = VideoHost.start(VideoHost.PORT, new File("stubs/videohost/media"));
        try {
            // The emulated player and frame reader decode nothing: each video is described instead,
            // 2 s long, 100 ms to prepare, and its first frame a plain colour.
            TestSupport.freshApp();
            // Frames are registered under the uri of the cache file for each url: the md5 file
            // name inside the individual cache directory, not the http url itself.
            File cacheDir = StorageUtils.getIndividualCacheDirectory(RuntimeEnvironment.getApplication());
            for (int i = 0; i < FRAME_COLORS.length; i++) {
                // i runs from 0 to 5, which gives video1.mp4 through video6.mp4 on VideoHost.PORT.
                String url = "http://127.0.0.1:" + VideoHost.PORT + "/video" + (i + 1) + ".mp4";
                Bitmap frame = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
                frame.eraseColor(FRAME_COLORS[i]);
                ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(),
                        Uri.fromFile(new File(cacheDir, new Md5FileNameGenerator().generate(url))), 0, frame);
            }

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The list loads off the main thread, so this polls until the manager holds at least
            // one entry.
            TestSupport.waitUntil(() -> !QSSVideoManager.getInstance().getQuestionBeans().isEmpty());
            // Advancing the main looper by one second runs the launcher's one-second postDelayed.
            // That starts MainActivity and finishes the launcher.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("launcher opened " + next.getComponent().getShortClassName());

            // The main screen is built from the captured intent, so it starts with exactly what
            // the launcher sent.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
            ViewPager pager = main.findViewById(R.id.vp_main);
            String[] tabs = {"视频", "分类", "设置"};
            for (int page = 0; page < tabs.length; page++) {
                // The page is selected without smooth scrolling, as a tab click does, so it is
                // current at once.
                pager.setCurrentItem(page, false);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
                System.out.println("page " + page + " (" + tabs[page] + "): " + describe(main, page));
                draw(main.getWindow().getDecorView(), new File("target/page-" + page + ".png"));
            }
        } finally {
            videoHost.stop(0);
        }
    }

    /**
     * The feed page reports the loaded list size, the adapter's item count and whether the first
     * row plays. This assumes row 0 is laid out. The other pages report their visible texts.
     */
    private static String describe(MainActivity main, int page) {
        if (page == 0) {
            RecyclerView rvVideo = main.findViewById(R.id.rv_video);
            List<QuestionBean> feed = QSSVideoManager.getInstance().getQuestionBeans();
            FullListVideoPlayer player = (FullListVideoPlayer) rvVideo.findViewHolderForLayoutPosition(0).itemView;
            return feed.size() + " videos in the list, " + rvVideo.getAdapter().getItemCount()
                    + " in the feed; the first one " + (TestSupport.isPlaying(player) ? "is playing" : "is not playing");
        }
        List<String> texts = new ArrayList<>();
        // The page index is used as the pager's child index, which relies on the pager's children
        // being in page order.
        collectTexts(((ViewGroup) main.findViewById(R.id.vp_main)).getChildAt(page), texts);
        return String.join(" | ", texts);
    }

    /**
     * Walks the tree depth first, in child order, and collects each shown TextView's text. A
     * TextView's own children are not walked. isShown also checks ancestors, so text under a
     * hidden parent is skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Renders the view at its laid-out size into an ARGB bitmap and writes a lossless PNG. The
     * quality value has no effect for PNG. A view that has not been laid out has a zero size, and
     * createBitmap rejects that.
     */
    private static void draw(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + png);
    }
}
