/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds a position's view to the
 * ViewPager and returns that same view as the page key, destroyItem removes it, and
 * isViewFromObject matches by identity. Saving state and the update hooks do nothing, so no page
 * state survives a restore.
 */
package com.evvato.tzg.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> views;
    public BannerPagerAdapter(List<View> views) {
        this.views = views;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return views != null ? views.size():0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position),0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

}
