/*
 * Serializable contract for objects that build a story pager adapter for a given context.
 */
package com.belreren.utils;

import android.content.Context;

import com.belreren.adapters.StoryPageAdapter;

import java.io.Serializable;

public interface PageAdapterFactory extends Serializable {
	
	public StoryPageAdapter createPagerAdapter(Context context);

}
