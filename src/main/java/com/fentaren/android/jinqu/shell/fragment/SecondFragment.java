/*
 * A grid of entries that each open VideoActivity with a title extra. Seven icon views map their
 * view id to a fixed title string. Six text views pass whatever text they currently display. All
 * thirteen views share this fragment as their click listener, and onClick dispatches by view id.
 */
package com.fentaren.android.jinqu.shell.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.activity.VideoActivity;

public class SecondFragment extends Fragment implements View.OnClickListener {
    /**
     * Icon entries. Their titles come from constants in onClick, not from their displayed text.
     */
    TextView tvIcon1;
    TextView tvIcon2;
    TextView tvIcon3;
    TextView tvIcon4;
    TextView tvIcon5;
    TextView tvIcon6;
    TextView tvIcon7;

    /**
     * Text entries. Their displayed text becomes the title sent to VideoActivity.
     */
    TextView tvEveryone1;
    TextView tvEveryone2;
    TextView tvEveryone3;
    TextView tvEveryone4;
    TextView tvEveryone5;
    TextView tvEveryone6;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root view's layout_ size attributes.
        View view = inflater.inflate(R.layout.jqyy_fragment_second, null);

        tvIcon1 = view.findViewById(R.id.tv_icon1);
        tvIcon2 = view.findViewById(R.id.tv_icon2);
        tvIcon3 = view.findViewById(R.id.tv_icon3);
        tvIcon4 = view.findViewById(R.id.tv_icon4);
        tvIcon5 = view.findViewById(R.id.tv_icon5);
        tvIcon6 = view.findViewById(R.id.tv_icon6);
        tvIcon7 = view.findViewById(R.id.tv_icon7);

        // Each view registers this fragment as its listener, so a view left unregistered does
        // nothing when tapped.
        tvIcon1.setOnClickListener(this);
        tvIcon2.setOnClickListener(this);
        tvIcon3.setOnClickListener(this);
        tvIcon4.setOnClickListener(this);
        tvIcon5.setOnClickListener(this);
        tvIcon6.setOnClickListener(this);
        tvIcon7.setOnClickListener(this);


        tvEveryone1 = view.findViewById(R.id.tv_everyone1);
        tvEveryone2 = view.findViewById(R.id.tv_everyone2);
        tvEveryone3 = view.findViewById(R.id.tv_everyone3);
        tvEveryone4 = view.findViewById(R.id.tv_everyone4);
        tvEveryone5 = view.findViewById(R.id.tv_everyone5);
        tvEveryone6 = view.findViewById(R.id.tv_everyone6);

        tvEveryone1.setOnClickListener(this);
        tvEveryone2.setOnClickListener(this);
        tvEveryone3.setOnClickListener(this);
        tvEveryone4.setOnClickListener(this);
        tvEveryone5.setOnClickListener(this);
        tvEveryone6.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // A view id outside both groups falls through every branch, and nothing happens.
        int id = view.getId();
        if (id == R.id.tv_icon1) {
            toVideo("最新上传");
        } else if (id == R.id.tv_icon2) {
            toVideo("炫酷设计");
        } else if (id == R.id.tv_icon3) {
            toVideo("卡通动漫");
        } else if (id == R.id.tv_icon4) {
            toVideo("人气好评");
        } else if (id == R.id.tv_icon5) {
            toVideo("编辑推荐");
        } else if (id == R.id.tv_icon6) {
            toVideo("人气精选");
        } else if (id == R.id.tv_icon7) {
            toVideo("最高点击");
        } else if (id == R.id.tv_everyone1) {
            // The text is read at click time, so any text set after layout is what gets passed.
            toVideo(tvEveryone1.getText().toString());
        } else if (id == R.id.tv_everyone2) {
            toVideo(tvEveryone2.getText().toString());
        } else if (id == R.id.tv_everyone3) {
            toVideo(tvEveryone3.getText().toString());
        } else if (id == R.id.tv_everyone4) {
            toVideo(tvEveryone4.getText().toString());
        } else if (id == R.id.tv_everyone5) {
            toVideo(tvEveryone5.getText().toString());
        } else if (id == R.id.tv_everyone6) {
            toVideo(tvEveryone6.getText().toString());
        }
    }

    private void toVideo(String title) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // The title travels under the extra key "title".
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
