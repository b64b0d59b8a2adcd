/*
 * Offers three rows that open WebViewActivity with a fixed title and url. On devices whose brand
 * string contains "huawei", it also wires a logout row. That row shows a loading dialog which
 * cannot be cancelled, and after 1.5 seconds a toast appears and the dialog is dismissed. The
 * handler and runnable are kept in fields so onDestroyView can cancel the pending step.
 */
package com.fentaren.android.jinqu.shell.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.activity.WebViewActivity;
import com.fentaren.android.jinqu.shell.widget.LoadingDialog;

public class ThirdFragment extends Fragment {
    private Handler handler;
    private Runnable runnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jqyy_fragment_third, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        RelativeLayout rlUserAgreement = view.findViewById(R.id.rl_user_agreement);
        RelativeLayout rlPrivacy = view.findViewById(R.id.rl_privacy);
        RelativeLayout rlFeedback = view.findViewById(R.id.rl_feedback);

        rlUserAgreement.setOnClickListener((v) -> {
            toWeb("用户协议", "http://pages.example/app/service.html");
        });
        rlPrivacy.setOnClickListener((v) -> {
            toWeb("隐私协议", "http://pages.example/app/privacy.html");
        });
        rlFeedback.setOnClickListener((v) -> {
            toWeb("意见反馈", "http://api.example/msg/index");
        });

        // contains is case-sensitive, so only a brand string with lowercase "huawei" matches. On
        // other devices, the logout row gets no listener.
        if (Build.BRAND.contains("huawei")) {
            RelativeLayout rlLogout = view.findViewById(R.id.rl_logout);

            rlLogout.setOnClickListener((v) -> {
                showLoading("退出登录");
            });
        }
    }

    private void toWeb(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void showLoading(String text) {
        // The message is built from the text argument, and both the back key and outside touches
        // are blocked.
        LoadingDialog dialog = new LoadingDialog.Builder(getActivity())
                .setMessage("正在" + text + "...")
                .setCancelable(false)
                .setCancelOutside(false).create();
        if(!dialog.isShowing()){
            dialog.show();
        }

        // The runnable is stored in a field so onDestroyView can remove this exact callback.
        handler = new Handler(Looper.getMainLooper());
        runnable = () -> {
            // If the dialog was already dismissed, the toast is skipped.
            if (dialog.isShowing()) {
                Toast.makeText(getActivity(), "已" + text, Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        };
        // The dialog stays up for 1500 ms before this step runs.
        handler.postDelayed(runnable, 1500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            // Removing the callback stops the toast from running with the activity after the view
            // is gone.
            handler.removeCallbacks(runnable);
        }
    }
}
