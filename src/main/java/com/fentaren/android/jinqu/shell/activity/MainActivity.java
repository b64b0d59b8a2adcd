/*
 * Hosts the three top-level pages in a ViewPager and ties three tab views to it. A tab click jumps
 * to its page without animation. Each page change, from a tab or a swipe, marks only the matching
 * tab as selected. The fragment array, the adapter and the tab array all use the same order, so
 * page i and tab i must stay aligned.
 */
package com.fentaren.android.jinqu.shell.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.fragment.FirstFragment;
import com.fentaren.android.jinqu.shell.fragment.SecondFragment;
import com.fentaren.android.jinqu.shell.fragment.ThirdFragment;

/**
 * The feed, categories and settings pages, with a bottom bar of tabs that switch them.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jqyy_activity_main);

        Fragment[] fragments = {new FirstFragment(), new SecondFragment(), new ThirdFragment()};
        ViewPager viewPager = findViewById(R.id.vp_main);
        // Every page keeps its view, so the feed keeps its players while another page shows.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        View[] tabs = {findViewById(R.id.tab_video), findViewById(R.id.tab_category), findViewById(R.id.tab_settings)};
        for (int i = 0; i < tabs.length; i++) {
            // Each listener needs its own effectively final copy of the index, because the loop
            // variable cannot be captured by the lambda.
            int page = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(page, false));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setSelected(i == position);
                }
            }
        });
        // The first tab is marked by hand, because showing the initial page fires no
        // onPageSelected.
        tabs[0].setSelected(true);
    }
}
