/*
 * Checks SpUtil's stored preferences, WebViewUtil's settings for a WebView, and its test for the
 * feedback url. The preference test reads each getter's default before any write, then reads back
 * what each setter stored. It relies on Robolectric giving each test a new application with empty
 * preferences.
 */
package com.fentaren.android.jinqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentaren.android.jinqu.shell.utils.SpUtil;
import com.fentaren.android.jinqu.shell.utils.WebViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesGiveTheirDefaultsThenWhatWasStored() {
        // Nothing has been written yet, so these are the getters' defaults: 0, empty strings, and
        // true for both flags.
        assertEquals(0, SpUtil.getTomorrowTime(context));
        assertEquals("", SpUtil.getEveryDayData(context));
        assertTrue(SpUtil.getFirstOpen(context));
        assertEquals("", SpUtil.getCollectIdiom(context));
        assertTrue(SpUtil.getFirstListVideo(context));

        SpUtil.setTomorrowTime(context, 42L);
        SpUtil.setEveryDayData(context, "day");
        SpUtil.setFirstOpen(context, false);
        SpUtil.setCollectIdiom(context, "idiom");
        SpUtil.setFirstListVideo(context, false);
        assertEquals(42L, SpUtil.getTomorrowTime(context));
        assertEquals("day", SpUtil.getEveryDayData(context));
        assertFalse(SpUtil.getFirstOpen(context));
        assertEquals("idiom", SpUtil.getCollectIdiom(context));
        assertFalse(SpUtil.getFirstListVideo(context));
    }

    @Test
    public void webViewSettingsEnableScriptsAndStorageWithNoCache() {
        // Null arguments must not throw. The call only has to return, and nothing is asserted on
        // it.
        WebViewUtil.initWebViewSetting(null, null, null);
        WebView webView = new WebView(context);
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        WebViewUtil.initWebViewSetting(webView, client, chromeClient);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // LOAD_NO_CACHE means the WebView loads from the network and does not use its cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        // assertSame checks that the very client objects passed in are installed, not copies or
        // wrappers.
        assertSame(client, shadowOf(webView).getWebViewClient());
        assertSame(chromeClient, shadowOf(webView).getWebChromeClient());
    }

    @Test
    public void onlyAnHttpsSupportUrlIsTheFeedbackPage() {
        // Of these inputs, only the https url on support.qq.com counts. A missing scheme, plain
        // http, another host, null and the empty string all give false.
        assertTrue(WebViewUtil.isFeedBackUrl("https://support.qq.com/product/1"));
        assertFalse(WebViewUtil.isFeedBackUrl(null));
        assertFalse(WebViewUtil.isFeedBackUrl(""));
        assertFalse(WebViewUtil.isFeedBackUrl("support.qq.com/product/1"));
        assertFalse(WebViewUtil.isFeedBackUrl("http://support.qq.com/product/1"));
        assertFalse(WebViewUtil.isFeedBackUrl("https://example.com/product/1"));
    }
}
