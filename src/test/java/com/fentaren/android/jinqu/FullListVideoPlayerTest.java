/*
 * Tests one FullListVideoPlayer bound through the feed's real adapter, outside any list. It covers
 * a normal start with tap-to-pause, an error with tap-to-retry, and a cached file used for both
 * playback and the cover frame. Each test starts from a fresh app and a plain activity whose
 * content the bind helper replaces. Timing is driven by advancing the main looper, and the error
 * test installs its own media info for every data source.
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

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.danikula.videocache.StorageUtils;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.fentaren.android.jinqu.shell.adapter.VideoAnswerAdapter;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.rallavel.video.FullListVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FullListVideoPlayerTest {

    /**
     * No host is started in this class. The cached-file test derives its cache file name from this
     * url.
     */
    private static final String URL = "http://127.0.0.1:18631/video1.mp4";

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A row of the feed's adapter, bound to url.
     */
    private FullListVideoPlayer bind(String url) {
        QuestionBean bean = new QuestionBean();
        bean.url = url;
        VideoAnswerAdapter adapter = new VideoAnswerAdapter();
        adapter.setNewData(Collections.singletonList(bean));
        FrameLayout parent = new FrameLayout(activity);
        // The parent becomes the activity's content, so the row is attached to a window once it is
        // added.
        activity.setContentView(parent);
        // Creating and binding by hand runs the adapter's binding for position 0 without a
        // RecyclerView.
        BaseViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        parent.addView(holder.itemView);
        return (FullListVideoPlayer) holder.itemView;
    }

    /**
     * True only for VISIBLE. INVISIBLE and GONE both count as not shown.
     */
    private static boolean shows(FullListVideoPlayer player, int id) {
        return player.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsItsUrlAndATapPausesIt() {
        FullListVideoPlayer player = bind(URL);
        player.startPlayLogic();
        // Right after start the player is still preparing, so the loading view shows and nothing
        // plays.
        assertTrue(shows(player, R.id.loading));
        assertFalse(isPlaying(player));

        // Advancing 150 ms lets preparation finish, so playback has begun and both overlays are
        // hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(isPlaying(player));
        assertFalse(shows(player, R.id.start));
        assertFalse(shows(player, R.id.loading));

        // Taps on the surface toggle playback. The first tap pauses and shows the start button,
        // and the second tap resumes.
        player.findViewById(R.id.surface_container).performClick();
        assertFalse(isPlaying(player));
        assertTrue(shows(player, R.id.start));
        player.findViewById(R.id.surface_container).performClick();
        assertTrue(isPlaying(player));
    }

    @Test
    public void anErrorShowsTheReloadTextAndATapPreparesAgain() {
        // Describes a 2000 ms clip with a 100 ms preparation delay that fails with an I/O error 50
        // ms into playback. The provider returns this info for every data source.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(2000, 100);
        failing.scheduleErrorAtOffset(50, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> failing);
        FullListVideoPlayer player = bind(URL);
        player.startPlayLogic();
        // 300 ms covers preparation plus the error offset (100 + 50 = 150 ms), with room to spare.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shows(player, R.id.reload_tv));
        assertFalse(shows(player, R.id.start));
        // After the error, the player must hold no media player until it is retried.
        assertNull(GSYVideoManager.instance().getMediaPlayer(player));

        // A tap in the error state must hide the reload text and create a new media player that is
        // already preparing.
        player.findViewById(R.id.surface_container).performClick();
        assertFalse(shows(player, R.id.reload_tv));
        MediaPlayer again = GSYVideoManager.instance().getMediaPlayer(player);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(again).getState());
    }

    @Test
    public void aCachedVideoPlaysFromItsFileWithItsFirstFrameAsCoverUntilReleased() throws Exception {
        // The file name is the md5 of the url inside the individual cache directory. A single-byte
        // file is expected to be enough for the url to count as cached.
        File file = new File(StorageUtils.getIndividualCacheDirectory(activity), new Md5FileNameGenerator().generate(URL));
        Files.write(file.toPath(), new byte[]{1});
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame reader's shadow returns this red bitmap for time 0 of the file's uri.
        ShadowMediaMetadataRetriever.addFrame(activity, Uri.fromFile(file), 0, frame);

        FullListVideoPlayer player = bind(URL);
        // The cover image is the first child of the thumb container.
        ImageView cover = (ImageView) ((ViewGroup) player.findViewById(R.id.thumb)).getChildAt(0);
        // The frame is read in the background, so the test polls until the cover shows.
        waitUntil(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals(Color.RED, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0));

        player.startPlayLogic();
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer(player);
        // The data source must be the file uri, not the http url, which shows playback reads the
        // cached file.
        assertEquals(DataSource.toDataSource(Uri.fromFile(file).toString()), shadowOf(mediaPlayer).getDataSource());

        // Release must drop the media player and reset the cover to a plain colour drawable.
        player.release();
        assertNull(GSYVideoManager.instance().getMediaPlayer(player));
        assertTrue(cover.getDrawable() instanceof ColorDrawable);
    }
}
