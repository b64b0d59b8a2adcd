/*
 * Shows one video feed on a titled screen. The title comes from the intent's "title" extra, and a
 * new FirstFragment is placed in the frame container.
 */
package com.fentaren.android.jinqu.shell.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.fragment.FirstFragment;

/**
 * A category's video feed, under the title it was opened with.
 */
public class VideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jqyy_activity_video);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores it, and adding it again would stack a second feed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_video, new FirstFragment()).commit();
        }
    }
}
