/*
 * Shows the page named by the intent's "url" extra in a WebView set up through WebViewUtil, with
 * the "title" extra in the header.
 */
package com.fentaren.android.jinqu.shell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.utils.WebViewUtil;

/**
 * Shows a web page under its title.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jqyy_activity_web);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // The settings and the plain clients are applied before loadUrl, so the first load already
        // runs under them.
        WebViewUtil.initWebViewSetting(webView, new WebViewClient(), new WebChromeClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
