/*
 * Loads the question list from a JSON asset on a background thread and keeps it both as the
 * current list and as a separate deep copy. It then queues the first five videos for download
 * through the download manager. getAllQuestionBeans returns a fresh shuffled copy on each call, so
 * callers can reorder or edit it without touching the stored data. onDestroy disposes a load that
 * is still pending.
 */
package com.fentaren.android.jinqu.shell.video;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;
import com.fentaren.android.jinqu.shell.utils.AssetUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QSSVideoManager {

    public static volatile QSSVideoManager mInstance;

    private List<QuestionBean> questionBeans = new ArrayList<>();

    private List<QuestionBean> allQuestionBeans = new ArrayList<>();

    private Disposable initDataDisposable;

    private QSSVideoManager() {}

    public static QSSVideoManager getInstance() {
        if (mInstance == null) {
            synchronized (QSSVideoManager.class) {
                if (mInstance == null) {
                    mInstance = new QSSVideoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化所有题目数据
     * @param context
     * @param assetName
     */
    public void initQuestionData(Context context, String assetName){
        // The asset is read once, on the calling thread, when just() is built. retry(3) re-runs
        // the parsing on that same string, so an empty or unparseable asset fails four times and
        // the final error is swallowed.
        initDataDisposable = Observable.just(AssetUtil.getStringFromAsset(context,assetName))
                .map(s -> {
                    if (TextUtils.isEmpty(s)){
                        throw new IllegalArgumentException("json文件内容为空");
                    }
                    List<QuestionBean> questionBeans =
                            new Gson().fromJson(s, new QuestionListTypeToken().getType());
                    if (questionBeans == null || questionBeans.size() <= 0) {
                        throw new IllegalArgumentException("数据解析失败");
                    }
                    //深拷贝一份全部数据
                    setAllQuestionBeans(questionBeans);
                    return questionBeans;
                })
                .retry(3L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(questionBeanList -> {
                    // questionBeans holds the parsed list itself, while allQuestionBeans holds the
                    // separate copy made in map.
                    questionBeans = questionBeanList;
                    firstCacheVideo(context);
                }, throwable -> {
                });
    }

    /**
     * Returns the live list, not a copy; it is empty until loading finishes.
     */
    public List<QuestionBean> getQuestionBeans() {
        return questionBeans;
    }

    public void firstCacheVideo(Context context) {
        // At most the first five questions are queued; with three questions, min(5, 3) = 3 gives
        // subList(0, 3).
        QSSDownloadManager.getInstance(context).setDownloadData(
                this.questionBeans.subList(0, Math.min(5, this.questionBeans.size())));
    }

    public List<QuestionBean> getAllQuestionBeans() {
        Gson gson = new Gson();
        List<QuestionBean> beanList =  gson.fromJson(gson.toJson(this.allQuestionBeans),new TypeToken<List<QuestionBean>>(){}.getType());
        //集合乱序
        Collections.shuffle(beanList);
        return beanList;
    }

    /**
     * The JSON round trip stores an independent copy, so later changes to the passed list never
     * reach allQuestionBeans.
     */
    public void setAllQuestionBeans(List<QuestionBean> questionBeanList) {
        Gson gson = new Gson();
        this.allQuestionBeans = gson.fromJson(gson.toJson(questionBeanList),new TypeToken<List<QuestionBean>>(){}.getType());
    }

    public void onDestroy(){
        if (initDataDisposable != null && !initDataDisposable.isDisposed()){
            initDataDisposable.dispose();
        }
    }
}
