/*
 * A Dialog configured through chained calls: each setter changes the window or a child view and
 * returns this, so setup reads as one chain before show(). The constructor drops the title bar,
 * makes the window background transparent and sets the dim behind the dialog to 0.2. Content must
 * be set with a contentView or layoutParams method before any view lookup, because getView and the
 * click helpers search the dialog's content. getView keeps found views in a SparseArray keyed by
 * id, and the text, visibility and image setters go through it.
 */
package com.fentaren.android.jinqu.shell.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 实现Dialog的Builder模式
 *
 */

public class BaseDialog extends Dialog {

    //缓存已查找过的控件
    private SparseArray<View> mViews;

    /**
     * Theme id 0 makes the Dialog superclass use the default dialog theme of the context.
     */
    public BaseDialog(Context context){
        this(context,0);
        if(mViews == null){
            mViews = new SparseArray<>();
        }

    }


    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mViews = new SparseArray<>();
        // The framework requires window features to be requested before content is added, which
        // holds here because this runs before any contentView call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉系统默认的标题栏
        //背景设置为透明色
        GradientDrawable dw = new GradientDrawable();
        // Only the content layout shows.
        dw.setColor(Color.TRANSPARENT);
        this.getWindow().setBackgroundDrawable(dw);
        //背景阴影色的透明度为20%
        dimAmount(0.2f);
    }
    /**
     * 设置Dialog的FrameLayout
     */
    public BaseDialog contentView(int layoutId) {
        // The getView cache is not cleared, so ids looked up before this call still map to views
        // of the earlier content.
        this.getWindow().setContentView(layoutId);
        return this;
    }
    /**
     * 设置Dialog的FrameLayout内容的View
     */
    public BaseDialog contentView(View view) {
        this.getWindow().setContentView(view);
        return this;
    }
    /**
     * 设置Dialog的FrameLayout内容的View
     */
    public BaseDialog contentView(View view,ViewGroup.LayoutParams params) {
        this.getWindow().setContentView(view,params);
        return this;
    }

    /**
     * 设置Dialog大小
     */
    public BaseDialog layoutParams(ViewGroup.LayoutParams params){
        // Only width and height are read from params, and either may be MATCH_PARENT or
        // WRAP_CONTENT; other fields such as margins are ignored.
        this.getWindow().setLayout(params.width,params.height);
        return this;
    }
    /**
     * 设置Dialog的FrameLayout内容,并设置dialog大小为屏幕宽高
     */
    public BaseDialog layoutParams(Activity context, int layoutId) {
        //获取内容布局View
        View view = LayoutInflater.from(context).inflate(layoutId,null);
        //为dialog设置LayoutParam
        Display display = context.getWindowManager().getDefaultDisplay();
        // These are display sizes in pixels, so a 1080 by 1920 screen yields params of 1080 by
        // 1920.
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
        // Because the layout was inflated with a null parent, its root size attributes are
        // dropped, and these params decide the size instead.
        this.getWindow().setContentView(view,params);
        return this;
    }
    /**
     * 设置Dialog的FrameLayout内容,并设置dialog大小（宽度自适应屏幕，高度自适应内容）
     */
    public BaseDialog layoutParamsByWidth(Activity context, int layoutId) {
        //获取内容布局View
        View view = LayoutInflater.from(context).inflate(layoutId,null);
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // Width is the full display width in pixels, and height follows the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setContentView(view,params);
        return this;
    }

    /**
     * 设置Dialog外部是否可点击（true则为可点击,点击外面dialog消失,false相反）
     */
    public BaseDialog canceledOnTouchOutside(boolean is){
        this.setCanceledOnTouchOutside(is);
        return this;
    }
    /**
     * 设置Dialog是否可点击返回键（true则为可点击,点击返回键dialog消失,false相反）
     */
    public BaseDialog cancelable(boolean cancelable){
        this.setCancelable(cancelable);
        return this;
    }
    /**
     * 设置dialog显示位置
     *
     */
    public BaseDialog gravity(int gravity){
        this.getWindow().setGravity(gravity);
        return this;
    }
    /**
     * 设置Dialog坐标
     *
     */
    public BaseDialog offset(int x, int y){
        // In window attributes, x and y are offsets measured from the edge chosen by the gravity
        // setting.
        WindowManager.LayoutParams params  = this.getWindow().getAttributes();
        params.x = x;
        params.y = y;
        return this;
    }
    /**
     * 设置背景阴影色
     *
     */
    public BaseDialog dimAmount(float p){
        WindowManager.LayoutParams params  = this.getWindow().getAttributes();
        // dimAmount runs from 0, with no darkening, to 1, with full black behind the dialog.
        params.dimAmount = p;
        return this;
    }

    /**
     * 通过viewId获取控件
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T getView(int viewId){
        // When an id is missing, null is stored. The next call treats it as a miss and searches
        // again.
        View view = mViews.get(viewId);
        if(view == null){
            view = findViewById(viewId);
            mViews.put(viewId,view);
        }
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }
    /**
     * 给TextView设置String
     *
     */
    public BaseDialog setText(int viewId,String text){
        // If the id is absent, textView is null and the next line throws.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
    /**
     * 给TextView设置String ID
     *
     */
    public BaseDialog setText(int viewId,int textId){
        TextView textView = getView(viewId);
        textView.setText(textId);
        return this;
    }
    /**
     * 设置控件可见或者隐藏
     */
    public BaseDialog setVisibility(int viewId,int state){
        View view = getView(viewId);
        view.setVisibility(state);
        return this;
    }
    /**
     * 给ImageView设置资源ID
     *
     */
    public BaseDialog setImgResource(int viewId,int resourceId){
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resourceId);
        return this;
    }
    /**
     * 给ImageView设置Bitmap
     *
     */
    public BaseDialog setImgBitmap(int viewId,Bitmap bitmap){
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }
    /**
     * 设置点击事件监听
     */
    public BaseDialog addDialogOnClick(final DialogOnClick dialogOnClick, int... viewIds){
        // A null listener turns the whole call into a no-op.
        if(dialogOnClick == null){
            return this;
        }
        for (int viewId : viewIds) {
            // Views are found directly, bypassing the cache. Every listed id shares one callback,
            // which can tell them apart by v.getId(). An id that is not in the content throws
            // NullPointerException.
            findViewById(viewId).setOnClickListener(view -> dialogOnClick.onDialogClick(view));
        }
        return this;
    }
    /**
     * 设置Long点击事件监听
     */
    public BaseDialog addDialogOnLongClick(final DialogOnLongClick dialogOnLongClick, int... viewIds){
        if(dialogOnLongClick == null){
            return this;
        }

        for (int viewId : viewIds) {
            findViewById(viewId).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    dialogOnLongClick.onDialogLongClick(view);
                    // Returning false leaves the long press unconsumed, so a click listener on the
                    // same view can still fire when the finger lifts.
                    return false;
                }
            });
        }

        return this;
    }

    /**
     * 点击事件
     */
    public interface DialogOnClick {
        void onDialogClick(View v);
    }
    /**
     * LongClick事件
     */
    public interface DialogOnLongClick {
        void onDialogLongClick(View v);
    }

}
