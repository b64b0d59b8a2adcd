package com.fentaren.android.jinqu.shell.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fentaren.android.jinqu.shell.video.QSSVideoManager;

/**
 * Launcher: loads the bundled video list, then opens the main screen.
 */
public class SplashActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QSSVideoManager.getInstance().initQuestionData(getApplicationContext(), "video_list.json");
        // The list loads on another thread, and FirstFragment reads it when its view is made.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
