/*
 * A list-cell video player built on the GSY standard player that hands video-surface taps to start
 * or retry logic and spins the loading bar with a rotation animator, which each UI-state override
 * starts or cancels. When a URL is set, when play starts, and when the proxy cache reports 100
 * percent, the URL is resolved through the HttpProxyCacheServer. A proxy URL beginning with "file"
 * means the video is on disk, so its first frame is decoded on an io thread and shown as the
 * cover. isLoadThumb stops repeat decodes until release() clears the flags, disposes any pending
 * decode and recycles the bitmap. isPrepared, set in onPrepared, keeps the spinner hidden in
 * preparing and buffering states once the video has been prepared.
 */
package com.rallavel.video;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.lib.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FullListVideoPlayer extends  StandardGSYVideoPlayer {

    /**
     * True once a decoded first frame has been set on thumbIv; getFirstFrameCover returns early
     * while it holds, and only release() clears it.
     */
    private boolean isLoadThumb;
    /**
     * Set in onPrepared and cleared in release; preparing and buffering states show the loading
     * bar only while this is false.
     */
    private boolean isPrepared;

    private ImageView thumbIv;
    private TextView reloadTv;
    private ObjectAnimator loadingAnim;
    private RelativeLayout surfaceContainer;

    /**
     * Handle on the pending first-frame decode, kept so release() can dispose it.
     */
    private Disposable coverDisposable;

    /**
     * Kept so release() can recycle the decoded frame.
     */
    private Bitmap thumbBitmap;
    private String videoProxyUrl;
    /**
     * True when the proxy URL starts with "file", meaning the whole video is already cached on
     * disk.
     */
    private boolean hasCacheVideoFile;

    public FullListVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FullListVideoPlayer(Context context) {
        super(context);
    }

    public FullListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ltp_list_video_player;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        GSYVideoType.setShowType(4);//适配全面屏
        // Clears the base player's seek, volume and brightness gesture flags.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;

        //初始化View
        reloadTv = findViewById(R.id.reload_tv);
        // The cover view is built in code, fills and centers in its parent, center-crops, and
        // stays hidden until a frame is decoded; setThumbImageView hands it to the base player.
        thumbIv = new ImageView(context);
        RelativeLayout.LayoutParams thumbLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        thumbLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        thumbIv.setLayoutParams(thumbLp);
        thumbIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbIv.setVisibility(GONE);
        setThumbImageView(thumbIv);

        // One full turn per second, repeated forever with linear timing, so the loading bar
        // rotates at a steady speed.
        loadingAnim = ObjectAnimator.ofFloat(mLoadingProgressBar,"rotation",0f,359f);
        loadingAnim.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnim.setDuration(1000);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.start();

        surfaceContainer = findViewById(R.id.surface_container);
        // In the error state a tap retries through prepareVideo (after the error callback) when
        // mSurfaceErrorPlay is set, and otherwise only toggles the UI; in any other state it goes
        // to clickStartIcon.
        surfaceContainer.setOnClickListener(v->{
            if(mCurrentState == CURRENT_STATE_ERROR){
                if (mSurfaceErrorPlay) {
                    if (mVideoAllCallBack != null) {
                        Debuger.printfLog("onClickStartError");
                        mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, FullListVideoPlayer.this);
                    }
                    prepareVideo();
                } else {
                    onClickUiToggle(null);
                }
            }else{
                clickStartIcon();
            }
        });

    }


    /**
     * Falls back to the original URL when no proxy is available; updateVideoInfo reads the
     * result's prefix to decide whether the file is cached.
     */
    public String getVideoProxyUrl(String videoUrl) {
        HttpProxyCacheServer proxy = getProxyCacheServer();
        return proxy != null ? proxy.getProxyUrl(videoUrl) : videoUrl;
    }

    public HttpProxyCacheServer getProxyCacheServer() {
        return ProxyCacheManager.getProxy(getContext().getApplicationContext(), null);
    }

    @Override
    protected void updateStartImage() {
        // The start button is hidden while playing; in every other state it is shown with the play
        // icon.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setViewShowState(mStartButton, INVISIBLE);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                setViewShowState(mStartButton, VISIBLE);
                imageView.setImageResource(R.mipmap.ltp_video_play_btn);
            } else {
                setViewShowState(mStartButton, VISIBLE);
                imageView.setImageResource(R.mipmap.ltp_video_play_btn);
            }
        }
    }

    @Override
    public void onCachedPercentUpdate(File cacheFile, String url, int percentsAvailable) {
        super.onCachedPercentUpdate(cacheFile, url, percentsAvailable);
        // Only a complete cache triggers this: the proxy URL is resolved again and a cover decode
        // is attempted, which getFirstFrameCover skips if a cover is already loaded.
        if(percentsAvailable ==100){

            Log.i("xxx","onCachedPercentUpdate cacheFile = "+cacheFile.getAbsolutePath() + " url = " + url +" percentsAvailable = "+ percentsAvailable);
            videoProxyUrl = getVideoProxyUrl(mOriginUrl);
            Log.i("xxx","缓存完成之后 加载 封面图 videoProxyUrl = " + videoProxyUrl);
            getFirstFrameCover();
        }
    }

    @Override
    public void startPlayLogic() {
        // Refreshes the proxy URL and cover before the base start logic, skipped while no URL is
        // set.
        if(!TextUtils.isEmpty(mOriginUrl)){
            updateVideoInfo();
        }
        super.startPlayLogic();
    }

    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean isLooping) {
        // Cover lookup runs only after the base setUp accepts the URL; a false result is passed
        // through untouched.
        if(super.setUp(url, cacheWithPlay, cachePath, title, isLooping)){
            updateVideoInfo();
            return true;
        }
        return false;
    }


    /**
     * For example, a proxy URL starting with "file" decodes the first frame at once; an http proxy
     * URL leaves hasCacheVideoFile false and waits for onCachedPercentUpdate to reach 100.
     */
    private void updateVideoInfo() {
        videoProxyUrl = getVideoProxyUrl(mOriginUrl);
        if(!TextUtils.isEmpty(videoProxyUrl)){
            hasCacheVideoFile = videoProxyUrl.startsWith("file");
            if(hasCacheVideoFile){
                getFirstFrameCover();
            }
        }
    }


    private void getFirstFrameCover(){
        if(isLoadThumb) {
            return;
        }
        // The frame nearest a sync point at time 0 is read on the io scheduler and delivered on
        // the main thread; the retriever is released in finally even when setDataSource throws.
        // Errors reach the empty handler and leave isLoadThumb false, so a later call can try
        // again; a null frame also ends there, since RxJava 2 map does not accept null.
        coverDisposable = Observable.just(videoProxyUrl)
                .map(url->{
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(getContext(), Uri.parse(url));
                        return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } finally {
                        retriever.release();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bitmap->{
                    // isLoadThumb is set only after a frame is really shown, so a failed decode
                    // does not block later attempts.
                    if(bitmap != null && thumbIv != null){
                        thumbBitmap = bitmap;
                        thumbIv.setImageBitmap(bitmap);
                        thumbIv.setVisibility(VISIBLE);
                        isLoadThumb = true;
                    }
                },throwable->{});
    }


    /**
     * Re-shows the cover only when a frame has been loaded.
     */
    public void showThumb() {
        if (isLoadThumb && thumbIv != null) {
            thumbIv.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        // The progress listener is told only while playing.
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        //ijk获取到缓冲进度后初始化secProgress
        if (getGSYVideoManager().getBufferedPercentage() > 0) {
            // A positive buffered percentage from the manager replaces the secProgress argument.
            secProgress = getGSYVideoManager().getBufferedPercentage();
        }
        // Buffering above 94 is shown as full, e.g. 95 becomes 100 while 94 stays 94.
        if(secProgress>94) secProgress = 100;
        if (mBottomProgressBar != null) {
            // A zero position does not reset the bar unless the caller forces the change.
            if (progress != 0 || forceChange) {
                mBottomProgressBar.setProgress((int) progress);
            }
            setSecondaryProgress(secProgress);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }




    @Override
    public void onPrepared() {
        super.onPrepared();
        isPrepared = true;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mBottomProgressBar,VISIBLE);
        setViewShowState(mStartButton,INVISIBLE);
        setViewShowState(reloadTv,INVISIBLE);

        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }



    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();

        setViewShowState(mBottomProgressBar,VISIBLE);
        // Preparing shows the spinner only before the first prepare, keeps the cover layout
        // visible and restarts the rotation.
        setViewShowState(mLoadingProgressBar,isPrepared?INVISIBLE:VISIBLE);
        setViewShowState(reloadTv,INVISIBLE);

        setViewShowState(mThumbImageViewLayout, VISIBLE);

        if(loadingAnim != null) {
            loadingAnim.start();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mBottomProgressBar,VISIBLE);
        setViewShowState(mStartButton,INVISIBLE);
        setViewShowState(reloadTv,INVISIBLE);

        setViewShowState(mThumbImageViewLayout, VISIBLE);


        // Playing stops the rotation and leaves the cover layout visible beneath the video.
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();

        setViewShowState(mBottomProgressBar,VISIBLE);
        setViewShowState(reloadTv,INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);

        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }



    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mBottomProgressBar,VISIBLE);
        setViewShowState(mStartButton,INVISIBLE);
        setViewShowState(reloadTv,INVISIBLE);

        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // Error hides the progress bar and start button and shows the reload text over the cover
        // layout.
        setViewShowState(mBottomProgressBar,INVISIBLE);
        setViewShowState(reloadTv,VISIBLE);
        setViewShowState(mStartButton,INVISIBLE);

        setViewShowState(mThumbImageViewLayout, VISIBLE);

        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();

        setViewShowState(mBottomProgressBar,INVISIBLE);
        setViewShowState(reloadTv,INVISIBLE);

        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(mStartButton,INVISIBLE);
        setViewShowState(reloadTv,INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();

        setViewShowState(mBottomProgressBar,VISIBLE);
        setViewShowState(mLoadingProgressBar,isPrepared?INVISIBLE:VISIBLE);

        setViewShowState(mThumbImageViewLayout, VISIBLE);

        setViewShowState(reloadTv,INVISIBLE);

        if(loadingAnim != null) {
            loadingAnim.start();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mBottomProgressBar,INVISIBLE);
        // Even in the cleared buffering state the rotation keeps running, and the loading bar is
        // hidden once the video has been prepared.
        setViewShowState(mLoadingProgressBar,isPrepared?INVISIBLE:VISIBLE);
        setViewShowState(reloadTv,INVISIBLE);
        if(loadingAnim != null) {
            loadingAnim.start();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(reloadTv,INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    public void release() {
        // Resets per-video state so the next URL can decode its own cover and show the spinner
        // again.
        super.release();
        isLoadThumb = false;
        isPrepared = false;

        videoProxyUrl = "";
        hasCacheVideoFile = false;

        // The pending decode is disposed before the bitmap is recycled, so no late result can set
        // a frame on thumbIv afterwards.
        if(coverDisposable != null && !coverDisposable.isDisposed()){
            coverDisposable.dispose();
            coverDisposable = null;
        }

        if(loadingAnim != null){
            loadingAnim.cancel();
        }

        if(thumbIv != null){
            // The view is switched to a black drawable first so it no longer draws the bitmap
            // recycled just below.
            thumbIv.setImageDrawable(new ColorDrawable(Color.BLACK));
        }

        if(thumbBitmap != null){
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    @Override
    protected boolean isShowNetConfirm() {
        // Returning false keeps the base player from showing its network confirmation prompt.
        return false;
    }
    @Override
    protected void touchDoubleUp(MotionEvent e) {}

    @Override
    protected void onDetachedFromWindow() {
        // After detaching, all controls, the cover layout and the bottom progress bar are hidden.
        super.onDetachedFromWindow();
        hideAllWidget();
        setViewShowState(mThumbImageViewLayout,INVISIBLE);
        setViewShowState(mBottomProgressBar,INVISIBLE);
    }

    public interface OnVideoCacheVideoListener{
        void onVideoCacheComplete();
        void onVideoCacheFromOrigin();
    }
}
