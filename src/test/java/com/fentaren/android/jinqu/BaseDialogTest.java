/*
 * Checks that each chained BaseDialog setter takes effect once the dialog is shown. That covers
 * text, visibility and image on views found by id, window gravity, offset and dim, both cancel
 * flags, and the click and long-click listeners. The content is built in code with fixed ids, so
 * the test needs no layout.
 */
package com.fentaren.android.jinqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.android.jinqu.shell.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * These ids are given by hand to the two content views, and the dialog's setters look views up
     * by them.
     */
    private static final int TEXT = 1;
    private static final int IMAGE = 2;

    @Test
    public void builderCallsTakeEffect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setId(TEXT);
        ImageView image = new ImageView(activity);
        image.setId(IMAGE);
        content.addView(text);
        content.addView(image);
        List<View> clicked = new ArrayList<>();
        List<View> longClicked = new ArrayList<>();

        // Every call runs before show, and the assertions after show expect each one to be
        // applied. A null click handler on the image is expected to leave it without a listener.
        BaseDialog dialog = new BaseDialog(activity)
                .contentView(content)
                .setText(TEXT, "hello")
                .setVisibility(TEXT, View.INVISIBLE)
                .setImgResource(IMAGE, R.mipmap.ltp_video_play_btn)
                .gravity(Gravity.BOTTOM)
                .offset(5, 7)
                .dimAmount(0.5f)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .addDialogOnClick(clicked::add, TEXT)
                .addDialogOnLongClick(longClicked::add, TEXT)
                .addDialogOnClick(null, IMAGE);
        dialog.show();

        assertEquals("hello", text.getText().toString());
        assertEquals(View.INVISIBLE, text.getVisibility());
        // The drawable shadow records the resource id the drawable was created from, which checks
        // the image without comparing pixels.
        assertEquals(R.mipmap.ltp_video_play_btn, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // Only the vertical part of offset(5, 7) is asserted.
        assertEquals(7, dialog.getWindow().getAttributes().y);
        assertEquals(0.5f, dialog.getWindow().getAttributes().dimAmount, 0f);
        ShadowDialog shadow = shadowOf(dialog);
        assertFalse(shadow.isCancelable());
        assertFalse(shadow.isCancelableOnTouchOutside());

        // Each handler receives the view it fired on, so one click and one long click leave
        // exactly that view in each list.
        text.performClick();
        text.performLongClick();
        assertEquals(List.of(text), clicked);
        assertEquals(List.of(text), longClicked);
        assertFalse(image.hasOnClickListeners());
    }
}
