package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.lib.R;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): a plain player view that
 * plays its url through the shared GSYVideoManager's android.media.MediaPlayer, and shows each state
 * through its changeUiTo hooks. As a stand-in for a renderer it draws no video frames: the surface
 * container shows what lies under it, the cover.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 300;

    protected int mCurrentState = CURRENT_STATE_NORMAL;

    protected String mOriginUrl;

    protected String mTitle;

    protected boolean mCache;

    protected File mCachePath;

    protected int mPlayPosition;

    protected String mPlayTag = "";

    protected boolean mChangePosition = true;

    protected boolean mChangeVolume = true;

    protected boolean mBrightness = true;

    protected boolean mSurfaceErrorPlay = true;

    protected VideoAllCallBack mVideoAllCallBack;

    protected GSYVideoProgressListener mGSYVideoProgressListener;

    protected View mStartButton;

    protected View mLoadingProgressBar;

    protected ProgressBar mBottomProgressBar;

    protected RelativeLayout mThumbImageViewLayout;

    private boolean mPauseBeforePrepared;

    private boolean mWidgetsCleared;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mediaPlayer = getGSYVideoManager().getMediaPlayer(StandardGSYVideoPlayer.this);
            if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
                long position = mediaPlayer.getCurrentPosition();
                long duration = mediaPlayer.getDuration();
                setProgressAndTime(duration > 0 ? position * 100 / duration : 0,
                        getGSYVideoManager().getBufferedPercentage(), position, duration, false);
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * This stub ignores fullFlag. In the library it marks the player as a full-screen one.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getLayoutId() {
        return R.layout.ltp_list_video_player;
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mStartButton.setOnClickListener(v -> clickStartIcon());
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        setUp(url, cacheWithPlay, cachePath, title, true);
    }

    /**
     * Keeps the url; with cacheWithPlay a video already in the cache plays from its file.
     */
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        String url = mCache
                ? ProxyCacheManager.getProxy(getContext().getApplicationContext(), mCachePath).getProxyUrl(mOriginUrl)
                : mOriginUrl;
        getGSYVideoManager().prepare(this, getContext(), url);
    }

    public void onPrepared() {
        MediaPlayer mediaPlayer = getGSYVideoManager().getMediaPlayer(this);
        if (mediaPlayer == null || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mPauseBeforePrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onError(int what, int extra) {
        getGSYVideoManager().release(this);
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onAutoCompletion() {
        getGSYVideoManager().release(this);
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    /**
     * Another player took the shared MediaPlayer.
     */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Starts, pauses or resumes by state.
     */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().getMediaPlayer(this).pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        MediaPlayer mediaPlayer = getGSYVideoManager().getMediaPlayer(this);
        if (mCurrentState == CURRENT_STATE_PAUSE && mediaPlayer != null) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        getGSYVideoManager().release(this);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mWidgetsCleared = false;
        mHandler.removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) {
            mHandler.post(mProgressTask);
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            default:
                changeUiToError();
                break;
        }
    }

    /**
     * Hides the controls of the current state, or shows them again.
     */
    protected void onClickUiToggle(MotionEvent e) {
        if (mWidgetsCleared) {
            setStateAndUi(mCurrentState);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            changeUiToPrepareingClear();
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingClear();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            changeUiToCompleteClear();
        } else {
            changeUiToClear();
        }
        mWidgetsCleared = true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void showWidgets(int start, int loading) {
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
    }

    /**
     * Empty in this stub, so the start button's image never changes. The library swaps it between
     * play, pause and error images by state.
     */
    protected void updateStartImage() {
    }

    /**
     * This stub sets only the bottom bar. The library also updates the seek bar and the current
     * and total time texts.
     */
    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        mBottomProgressBar.setProgress((int) progress);
        setSecondaryProgress(secProgress);
    }

    protected void setSecondaryProgress(long secProgress) {
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setSecondaryProgress((int) secProgress);
        }
    }

    protected void hideAllWidget() {
        showWidgets(INVISIBLE, INVISIBLE);
    }

    protected void changeUiToNormal() {
        showWidgets(VISIBLE, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPreparingShow() {
        showWidgets(INVISIBLE, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showWidgets(VISIBLE, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPauseShow() {
        showWidgets(VISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPlayingBufferingShow() {
        showWidgets(INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showWidgets(VISIBLE, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        updateStartImage();
    }

    protected void changeUiToError() {
        showWidgets(VISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPrepareingClear() {
        showWidgets(INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        showWidgets(INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteClear() {
        showWidgets(INVISIBLE, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToClear() {
        showWidgets(INVISIBLE, INVISIBLE);
    }

    /**
     * Called as the cache proxy stores the video; the stand-in proxy stores none while playing.
     */
    public void onCachedPercentUpdate(File cacheFile, String url, int percentsAvailable) {
    }

    /**
     * Always false in this stub, so no mobile-data prompt ever shows. The library returns true for
     * a network url when not on Wi-Fi, while its Wi-Fi tip is on and the video has not played yet.
     */
    protected boolean isShowNetConfirm() {
        return false;
    }

    /**
     * Empty in this stub. In the library a double tap toggles play and pause once the video has
     * played.
     */
    protected void touchDoubleUp(MotionEvent e) {
    }
}
