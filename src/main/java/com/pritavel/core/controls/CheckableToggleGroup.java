/*
 * Keeps a group of Checkable toggles acting like a radio group, tracking the chosen one by
 * reference and deriving its index with indexOf. Each toggle that is a View gets one shared click
 * listener, so a tap goes to setCheckedButton. That method unchecks and re-enables every other
 * toggle, then disables and checks the chosen one, and finally reports the new index to the change
 * listener.
 */
package com.pritavel.core.controls;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Checkable;

import java.util.ArrayList;

public class CheckableToggleGroup {

	private static final boolean DEBUG = false;
	private static final String TAG = CheckableToggleGroup.class.getSimpleName();
	
	private ArrayList<Checkable> toggles = new ArrayList<Checkable>();
	private Checkable selectedButton = null;
	private SelectedItemChangeListener changeListener;
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setCheckedButton((Checkable)v);
		}
	};
	
	public SelectedItemChangeListener getOnSelectedItemChangeListener(){
		return changeListener;
	}
	
	public void setOnSelectedItemChangeListener( SelectedItemChangeListener listener ){
		this.changeListener = listener;
	}
	
	/**
	 * Returns -1 when nothing is selected, or when the selected toggle is no longer in the list.
	 */
	public int getSelectedIndex(){
		return toggles.indexOf( selectedButton );
	}
	
	/**
	 * Any index outside 0 to size-1 clears the selection; with 3 toggles, both 3 and -1 leave
	 * nothing checked.
	 */
	public void setSelectedIndex( int index ){
		if( index < toggles.size() && index > -1 ){
			final Checkable button = toggles.get( index );
			setCheckedButton( button );
		}else{
			setCheckedButton( null );
		}
	}
	
	public void clear(){
		synchronized ( toggles ) {
			// Works from the last index down so that each remove(i) leaves the lower indexes
			// valid; each toggle is already out of the list when removeButton runs, so a selected
			// one gives index -1 and setSelectedIndex(-2) clears the selection.
			for( int i = toggles.size() - 1; i > -1; i-- ){
				removeButton( toggles.remove(i) );
			}
			
		}
	}
	
	public void addButton( Checkable button ){
		// Duplicates are ignored; a Checkable that is not a View gets no click listener and can
		// only be chosen through setSelectedIndex.
		if( toggles.contains( button ) == false ){
			toggles.add( button );
			if( button instanceof View ){
				((View)button).setOnClickListener( clickListener );
			}
		}
	}
	
	public void removeButton( Checkable button ){
		// A removed selected toggle passes the selection to the previous index: selected index 2
		// moves to 1, while index 0 gives -1, which clears it.
		if( button == selectedButton ){
			setSelectedIndex(getSelectedIndex() - 1);
		}
		toggles.remove( button );
		if( button instanceof View ){
			((View)button).setOnClickListener( null );
		}
	}
	
	private void setCheckedButton(Checkable selected){
		// Choosing the current selection again does nothing and does not notify the listener; the
		// chosen View is also disabled, so it cannot be clicked again.
		if( selectedButton != selected ){
			selectedButton = selected;
			for( Checkable toggle : toggles ){
				if( toggle != selectedButton ){
					toggle.setChecked(false);
					if( toggle instanceof View ){
						((View)toggle).setEnabled(true);
					}
				}
			}
			if( selectedButton != null ){
				if( selectedButton instanceof View ){
					((View)selectedButton).setEnabled( false );
				}
				selectedButton.setChecked(true);
			}
			if( changeListener != null ) changeListener.onSelectedItemChange( getSelectedIndex() );
		}
	}
	
	public interface SelectedItemChangeListener {
		public void onSelectedItemChange( int index );
	}
}
