/*
 * Clicks MainActivity's rows and checks the screens they open. Category icons and tags start
 * VideoActivity with their title, and settings rows start WebViewActivity with a title or url. The
 * logout row acts on the device brand. click performs a view click and returns the next intent
 * main started, so each test builds main first. VideoActivity and WebViewActivity are then built
 * from those same intents to check what they show.
 */
package com.fentaren.android.jinqu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentaren.android.jinqu.shell.activity.MainActivity;
import com.fentaren.android.jinqu.shell.activity.VideoActivity;
import com.fentaren.android.jinqu.shell.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent can be read
        // only once. It gives null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void categoriesOpenTheVideoFeedUnderTheirTitle() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent icon = click(R.id.tv_icon3);
        assertEquals(VideoActivity.class.getName(), icon.getComponent().getClassName());
        assertEquals("卡通动漫", icon.getStringExtra("title"));
        // The tag's label is read from the layout, so the expected title follows whatever text the
        // row shows instead of a fixed string.
        String tag = ((TextView) main.findViewById(R.id.tv_everyone2)).getText().toString();
        assertEquals(tag, click(R.id.tv_everyone2).getStringExtra("title"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, icon).setup().get();
        assertEquals("卡通动漫", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        // The feed's RecyclerView must be a direct child of the fl_video container.
        assertEquals(video.findViewById(R.id.fl_video), video.findViewById(R.id.rv_video).getParent());
    }

    @Test
    public void settingsRowsOpenTheirPagesInTheWebView() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("用户协议", click(R.id.rl_user_agreement).getStringExtra("title"));
        assertEquals("http://pages.example/app/privacy.html", click(R.id.rl_privacy).getStringExtra("url"));
        Intent feedback = click(R.id.rl_feedback);
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, feedback).setup().get();
        assertEquals("意见反馈", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = web.findViewById(R.id.web_view);
        // The url comes from the feedback intent's extras. The page is loaded with JavaScript
        // switched on.
        assertEquals("http://api.example/msg/index", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void logoutOnAHuaweiShowsAnUncancellableDialogThenToasts() {
        // Lower-case "huawei" shows the dialog, while "HUAWEI" in the next test shows none, so the
        // brand check is case-sensitive.
        ShadowBuild.setBrand("huawei");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在退出登录...", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Back is pressed while the dialog shows to prove it cannot be cancelled. The dialog must
        // close by itself once main-looper time moves on.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Moves the looper clock forward 1500 ms, which runs the delayed dismissal and then the
        // toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutOnAnotherBrandDoesNothing() {
        ShadowBuild.setBrand("HUAWEI");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_logout).performClick();
        // Robolectric resets ShadowDialog between tests, so a null here means this click opened no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
