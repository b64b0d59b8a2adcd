package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's shared video manager (not served here): one android.media.MediaPlayer
 * for the whole app, so one video plays at a time. Its events go to the player view that started it.
 */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;

    private StandardGSYVideoPlayer owner;

    private int bufferedPercentage;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /**
     * Prepares url for player; the player that played before is stopped, released and reset.
     */
    public void prepare(StandardGSYVideoPlayer player, Context context, String url) {
        StandardGSYVideoPlayer previous = owner;
        releaseMediaPlayer();
        if (previous != null && previous != player) {
            previous.onCompletion();
        }
        owner = player;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(m -> player.onPrepared());
        mp.setOnErrorListener((m, what, extra) -> {
            player.onError(what, extra);
            return true;
        });
        mp.setOnCompletionListener(m -> player.onAutoCompletion());
        mp.setOnInfoListener((m, what, extra) -> {
            player.onInfo(what, extra);
            return false;
        });
        mp.setOnBufferingUpdateListener((m, percent) -> bufferedPercentage = percent);
        try {
            mp.setDataSource(context, Uri.parse(url));
            mp.prepareAsync();
        } catch (Exception e) {
            player.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * The player's MediaPlayer while it owns it, else null.
     */
    public MediaPlayer getMediaPlayer(StandardGSYVideoPlayer player) {
        return owner == player ? mediaPlayer : null;
    }

    /**
     * Stops and frees the MediaPlayer if player owns it.
     */
    public void release(StandardGSYVideoPlayer player) {
        if (owner == player) {
            releaseMediaPlayer();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        owner = null;
        bufferedPercentage = 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }
}
