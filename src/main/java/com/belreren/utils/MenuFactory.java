/*
 * Creates one accordion widget bound to a navigation item; the constructor stores nothing, so only
 * the context passed to createRenderer is used.
 */
package com.belreren.utils;

import android.content.Context;

import com.belreren.model.remote.NavigationItem;
import com.belreren.widgets.CnetAccordionItem;

public class MenuFactory {
	
	public MenuFactory(Context context) {
		
	}
	
	public CnetAccordionItem createRenderer(Context context, NavigationItem data) {
		CnetAccordionItem renderer = new CnetAccordionItem(context);
		renderer.setData(data);
		return renderer;
	}

}
