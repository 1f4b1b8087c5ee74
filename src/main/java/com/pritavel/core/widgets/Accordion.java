package com.pritavel.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pritavel.core.R;

/**
 * Vertical list that toggles its AccordionItem children and, unless allowMultipleOpenings is set,
 * keeps at most one open.
 */
public class Accordion extends LinearLayout implements AccordionItem.OnSelectedListener {

	private boolean allowMultipleOpenings = false;
	
	public Accordion(Context context) {
		this( context, null );
	}

	public Accordion(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
		
		// read the custom XML attributes
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Accordion);
		allowMultipleOpenings = typedArray.getBoolean(R.styleable.Accordion_allowMultipleOpenings, false);
		typedArray.recycle();
	}
	
	@Override
	public void addView(View child) {
		if( child instanceof AccordionItem ){
			throw new RuntimeException( "AccordionItem must be added through the addItem method ");
		}
		super.addView( child);
	}
	
	public void addItem( AccordionItem item ){
		item.setOnSelectedListener(this);
		// Adds the item's view directly, bypassing the check in addView.
		super.addView( item.getView() );
	}
	
	/**
	 * Passing null means no item is spared, so every open item closes.
	 */
	public void close(){
		closeOthers( null );
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// hook up items declared in XML
		for( int i = 0; i < getChildCount(); i++ ){
			View child = getChildAt( i );
			if( child instanceof AccordionItem ){
				AccordionItem accordion = (AccordionItem)child;
				accordion.setOnSelectedListener(this);
			}
		}
	}
	
	@Override
	public void onSelected(AccordionItem accordionItem) {
		// toggle the selected item; close the others unless multiple openings are allowed
		if( accordionItem.isOpen() ){
			accordionItem.close();
		}else{
			accordionItem.open();
			if( allowMultipleOpenings == false ){
				closeOthers(accordionItem);
			}
		}
		
	}

	/**
	 * Closes all items except for the given {@link AccordionItem}
	 * @param target The {@link AccordionItem} to ignore
	 */
	private void closeOthers( AccordionItem target ){
		// make sure other items are closed
		for( int i = 0; i < getChildCount(); i++ ){
			View child = getChildAt( i );
			if( child instanceof AccordionItem ){
				AccordionItem accordionItem = (AccordionItem)child;
				if( accordionItem != target && accordionItem.isOpen() ){
					accordionItem.close();
				}
			}
		}
	}
}
