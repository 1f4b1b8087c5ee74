package com.pritavel.core.widgets;

/**
 * The core library's pager adapter, for {@link ViewPager}.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
