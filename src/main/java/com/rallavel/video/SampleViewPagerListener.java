package com.rallavel.video;

/**
 * A VPLayoutManager.OnViewPagerListener with empty bodies, so a caller overrides only what it needs.
 */
public class SampleViewPagerListener implements VPLayoutManager.OnViewPagerListener {

    @Override
    public void onPageSelected(boolean isNext, int position, boolean isBottom) {
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
    }

    @Override
    public void onPageSelectedWithScrollIdle(int position, boolean isBottom) {
    }
}
