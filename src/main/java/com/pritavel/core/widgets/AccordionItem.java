/*
 * Describes a section that can be opened and closed, supplies its view and reports selection to a
 * listener.
 */
package com.pritavel.core.widgets;

import android.view.View;

public interface AccordionItem {
	
	public interface OnSelectedListener {
		public void onSelected( AccordionItem item );
	}
	
	public View getView();
	
	public void setOnSelectedListener( OnSelectedListener listener );
	
	public boolean isOpen();
	
	public void open();
	
	public void close();
}
