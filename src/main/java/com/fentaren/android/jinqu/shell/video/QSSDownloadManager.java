/*
 * Downloads a queue of question videos one at a time into the video cache directory so that
 * playback can later use local files. setDownloadData stops current work, replaces the queue and
 * starts at its head. downloadVideo fetches the head into a .tmp file unless a cached file already
 * exists. Each finished or failed (not cancelled) download then reaches continueDownloadVideo,
 * which drops the head and starts the next item. A finished file is renamed on an io thread to its
 * MD5-derived name, and the queue then advances on the main thread. Only one request and one
 * finishing task are tracked at a time.
 */
package com.fentaren.android.jinqu.shell.video;

import android.content.Context;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class QSSDownloadManager {

    private final String TMP_DOWNLOAD = ".tmp";

    private final String DOWNLOAD_FILE_PREFIX = "file:";

    /**
     * Pending queue; index 0 is the video being handled now and is removed only when that video is
     * done.
     */
    private final List<QuestionBean> questionBeans = new ArrayList<>();

    private static QSSDownloadManager qssDownloadManager;

    private final File videoCacheRootDir;

    private final HttpProxyCacheServer proxy;

    private Disposable downloadSuccessDisposable;

    private RequestCall requestCall;

    private QSSDownloadManager(Context context) {
        videoCacheRootDir = StorageUtils.getIndividualCacheDirectory(context);
        proxy = ProxyCacheManager.getProxy(context);
    }

    public static QSSDownloadManager getInstance(Context context) {
        if (qssDownloadManager == null) {
            synchronized (QSSDownloadManager.class) {
                if (qssDownloadManager == null) {
                    qssDownloadManager = new QSSDownloadManager(context);
                }
            }
        }
        return qssDownloadManager;
    }

    /**
     * The list's elements are copied into the queue, so later removals never change the caller's
     * list, for example a subList view.
     */
    public void setDownloadData(List<QuestionBean> list) {
        stopDownload();
        questionBeans.clear();
        questionBeans.addAll(list);
        downloadVideo();
    }

    /**
     *  缓存视频
     */
    private void downloadVideo() {
        if(questionBeans != null && questionBeans.size() > 0) {
            final QuestionBean questionBean = questionBeans.get(0);
            if(isHasCacheVideo(questionBean.url)) { //缓存过了
                continueDownloadVideo();
            } else {
                requestCall = OkHttpUtils
                        .get()
                        .url(questionBean.url)
                        .build();
                requestCall.execute(new FileCallBack(
                        videoCacheRootDir.getAbsolutePath(),
                        questionBean + TMP_DOWNLOAD) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A cancelled request belongs to a queue that was stopped or replaced.
                        if (call.isCanceled()) {
                            return;
                        }
                        // Clears the tmp files before the next request starts writing its own.
                        downloadError();
                        continueDownloadVideo();
                    }

                    @Override
                    public void onResponse(File downloadFile, int id) {
                        // The rename and the proxy check run off the main thread, and the queue
                        // advances only after they finish.
                        downloadSuccess(questionBean, downloadFile);
                    }
                });
            }
        }
    }

    private void downloadError() {
        Observable.create((ObservableEmitter<Object> emitter) -> {
            clearTmpFiles();
        }).subscribe();
    }

    private void downloadSuccess(final QuestionBean questionBean, final File downloadFile) {
        downloadSuccessDisposable = Observable.create((ObservableEmitter<Boolean> emitter) -> {
            //下载完成的视频，判断是已经缓存过，还是正常下载的
            if (isHasCacheVideo(questionBean.url)) { //已经缓存过
                Log.i("xxx", "下载完成 但是缓存过了 downloadFile = " + downloadFile.getAbsolutePath());
                downloadFile.delete();
            } else { // 正常下载的
                //1、tmp文件 重命名 问题名 正式文件
                downloadFile.renameTo(new File(videoCacheRootDir, new Md5FileNameGenerator().generate(questionBean.url)));

                //2、清除掉tmp文件
                clearTmpFiles();

                //3、输出日志
                Log.i("xxx", "下载完成 downloadFile = " + downloadFile.getAbsolutePath());

                //4、判断是否已完全缓存为本地文件
                if (proxy.isCached(questionBean.url)) {
                    String proxyUrl = proxy.getProxyUrl(questionBean.url);
                    Log.i("xxx", "proxy.isCached == true | proxyUrl = " + proxyUrl);
                    // Emits true only when the proxy reports the url as cached and returns a URL
                    // starting with file:; every other path emits false.
                    if (proxyUrl.startsWith(DOWNLOAD_FILE_PREFIX)) {
                        Log.i("xxx", "下载成功，播放时 正常调用 本地视频");
                        emitter.onNext(true);
                        emitter.onComplete();
                        return;
                    }
                }
            }
            emitter.onNext(false);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    // The emitted value is ignored; a fresh download, a duplicate and a failure
                    // all move on to the next video.
                    continueDownloadVideo();
                }, throwable -> {
                    // An error from the rename or the proxy check is printed and does not stop the
                    // queue.
                    throwable.printStackTrace();
                    continueDownloadVideo();
                });
    }

    /**
     * 清空文件夹下面所有的tmp文件
     */
    private void clearTmpFiles() {
        if (videoCacheRootDir != null && videoCacheRootDir.isDirectory()) {
            File[] files = videoCacheRootDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null && file.isFile() && file.getName().endsWith(TMP_DOWNLOAD)) {
                        file.delete();
                    }
                }
            }
        }
    }

    private void continueDownloadVideo() {
        if(questionBeans.size() > 0) {
            // Drops the finished head before recursing; the size check stops an emptied queue from
            // throwing on remove(0).
            questionBeans.remove(0);
            downloadVideo();
        }
    }

    /**
     * A cancelled request reaches onError, which sees the cancelled call and returns without
     * advancing; disposing the finishing task skips its continueDownloadVideo. The queue contents
     * are left unchanged.
     */
    public void stopDownload() {
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
        if(downloadSuccessDisposable != null && !downloadSuccessDisposable.isDisposed()) {
            downloadSuccessDisposable.dispose();
            downloadSuccessDisposable = null;
        }
    }

    /**
     * The file is named from the url as the cache proxy names it, so the proxy finds it too.
     */
    public boolean isHasCacheVideo(String url) {
        if (videoCacheRootDir != null && videoCacheRootDir.isDirectory()) {
            File downloadFile = new File(videoCacheRootDir, new Md5FileNameGenerator().generate(url));
            // An empty file counts as not cached, so a zero-byte leftover is downloaded again.
            return downloadFile.exists() && downloadFile.isFile() && downloadFile.length() > 0;
        }
        return false;
    }
}
