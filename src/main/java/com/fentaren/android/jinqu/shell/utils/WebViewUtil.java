/*
 * Applies one fixed configuration to a WebView, covering JavaScript, zoom, DOM storage, caching,
 * focus, mixed content and scrollbars, and then attaches the given clients. It also checks whether
 * a URL points at the https feedback host. All settings are applied before the clients are
 * attached, and a null WebView leaves everything untouched.
 */
package com.fentaren.android.jinqu.shell.utils;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

    public static void initWebViewSetting(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient)
    {
        if (webView == null)
            return;

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setGeolocationEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptEnabled(true); //启动js支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The later assignment wins: from KitKat on, the value set just above stays true, and
        // below KitKat it is set back to false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(100);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.supportMultipleWindows();
        webSettings.setSupportMultipleWindows(false);

        webSettings.setDomStorageEnabled(true);// 开启本地DOM存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);

        // LOAD_NO_CACHE sends every page load to the network instead of the HTTP cache; the app
        // cache path below points at the app's cache directory.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);

        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webView.setFocusable(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setFocusableInTouchMode(true);

        //android 5.0+ 支持https的支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, this lets https pages load http subresources; older versions do
            // not have this setting.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // android 4.4+ 支持图片加载
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webView.setLongClickable(false);
            webSettings.setLoadsImagesAutomatically(false);
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
    }

    /**
     * 是否为反馈建议
     * @param url
     * @return
     */
    public static boolean isFeedBackUrl(String url) {

        // Null or empty input returns false before Uri.parse is reached.
        if(url == null || url.equals(""))
            return false;

        Uri uri = Uri.parse(url);
        if(uri == null || uri.getScheme() == null)
            return false;

        if(uri.getScheme().equals("https") && uri.getHost().equals("support.qq.com")) {
            return true;
        } else {
            return false;
        }
    }
}
