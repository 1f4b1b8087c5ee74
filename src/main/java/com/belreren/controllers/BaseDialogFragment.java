/*
 * Sets up a dialog fragment's window: no frame and no title, a dimmed background, cancel on
 * outside touch, and a gravity chosen by its Side template. initDialogLayout runs from
 * onCreateView against getDialog(), so subclasses that override onCreateView must call it
 * themselves.
 */
package com.belreren.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Side;
import com.obrirel.apps.cnet.R;

/**
 * Base dialog fragment that sizes and positions its dialog window
 * according to a {@link Side} template.
 */
public class BaseDialogFragment extends DialogFragment
{

	/** Templates used by this fragment */
	private Side template;

	protected Activity ctx;
	protected Tools T;
	
	/**
	 * Window offset and size: only values above zero are applied. Otherwise the offset keeps its
	 * default and the size falls back to WRAP_CONTENT.
	 */
	private int x;
	private int y;
	private int width;
	private int height;

	
	
	
	protected BaseDialogFragment() {
		// Uses the CENTER template by default.
		this(Side.CENTER);
	}

	
	protected BaseDialogFragment(Side template) {
		this.template = template;
		// Setting STYLE_NO_FRAME in the constructor means it applies before the dialog is created;
		// theme 0 keeps the default theme.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		T = new Tools(ctx);
	}
    
	

 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		LinearLayout view = new LinearLayout(getActivity()); 			
		// getDialog() returns null when the fragment is not shown as a dialog, and
		// initDialogLayout dereferences it.
		initDialogLayout(getDialog());
		return(view);

	}
	
	


	/** 
	 * Handles the layout of the BaseDialogFragment. <br>
	 * If overriding you must call this implementation to get the layout set correctly. 
	 */
	protected void initDialogLayout(Dialog d) {
		int default_ = WindowManager.LayoutParams.WRAP_CONTENT;

		// requestWindowFeature must be called before content is added; it runs here before the
		// returned view is installed.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setCanceledOnTouchOutside(true);
        final Window window = d.getWindow();	
		WindowManager.LayoutParams lp = window.getAttributes();
		if (x > 0) lp.x = x; 
		if (y > 0) lp.y = y;
		lp.width = width > 0 ? width : default_;
		lp.height = height > 0 ? height : default_;
		// OR keeps the window's existing flags and adds no-limits layout and dim-behind.
		lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
		lp.dimAmount = 0.5f;
		
		// Only CENTER and BOTTOM are handled; any other Side value leaves the gravity and
		// background unchanged.
		switch(template){
			case CENTER:
				lp.gravity = Gravity.CENTER;
				window.setBackgroundDrawable(Resource.getImage(R.color.transparent)); 
				break;
			
			case BOTTOM:
				lp.gravity = Gravity.BOTTOM;
				window.setBackgroundDrawable(Resource.getImage(R.color.transparent)); 
				break;
		}

		// Changes to lp take effect only once they are written back to the window.
		window.setAttributes(lp);
	
	}
	


}
