/*
 * Animates this layout's scroll position with a decelerating Scroller and reports when the
 * horizontal offset crosses into or out of the open band. smoothScrollTo starts an animation and
 * invalidates, then each computeScroll step moves the view through scrollTo. The open state is
 * checked in scrollTo, so animated and direct scrolls report alike.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ReverseScrollerLayout extends CnetRelativeLayout
{
   private static final int DEFAULT_SCROLL_DURATION = 250;
   
   private Scroller scroller;
   private OnOpenChangeListener onOpenChangeListener;

   public interface OnOpenChangeListener
   {
      void onOpenChange(boolean isOpen);
   }
   
   private boolean isOpened = false;
   private int defaultScrollDuration = DEFAULT_SCROLL_DURATION; 
   
   
	public void setOnOpenChangeListener(OnOpenChangeListener onOpenChangeListener) 
	{
      this.onOpenChangeListener = onOpenChangeListener;
   }

   public ReverseScrollerLayout(Context context) 
	{
		this(context, null);
	}
   
	public ReverseScrollerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Interpolator interpolator = new DecelerateInterpolator();
		scroller = new Scroller(context, interpolator);
	}

   @Override
   public void scrollTo(int x, int y) 
   {
      // Any x below 1000 counts as open, and the listener fires only when that state flips. For
      // example, scrolling from 1200 to 300 reports true once, and a later move from 300 to 0
      // reports nothing. The listener is called before the view moves.
      boolean opened = x < 1000;
      if (isOpened != opened && onOpenChangeListener!=null)
            onOpenChangeListener.onOpenChange(opened);
      
      super.scrollTo(x, y);
      isOpened = opened;
   }

   public void smoothScrollTo(int x, int y) 
	{
      smoothScrollTo(x, y, defaultScrollDuration);
	}

	public void smoothScrollTo(int x, int y, int duration) 
	{
		int startX = getScrollX();
		int startY = getScrollY();

		int dx = x - startX;
		int dy = y - startY;

		// A running animation is stopped so the new one starts from the current offset instead of
		// competing with it.
		if (!scroller.isFinished()) 
		{
			scroller.forceFinished(true);
		}

		scroller.startScroll(startX, startY, dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() 
	{
		super.computeScroll();

		if (!scroller.isFinished()) 
		{
			boolean ok = scroller.computeScrollOffset();
			if (ok) 
			{
				int oldX = getScrollX();
				int oldY = getScrollY();
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();

				if (oldX != newX || oldY != newY)
				{
					scrollTo(newX, newY);
				}

				// Asks for another frame so computeScroll keeps running until the scroller
				// finishes.
				invalidate();
			}
		}
	}

   protected Scroller getScroller()
   {
      return scroller;
   }

   public int getDefaultScrollDuration() 
   {
      return defaultScrollDuration;
   }

   public void setDefaultScrollDuration(int defaultScrollDuration) 
   {
      this.defaultScrollDuration = defaultScrollDuration;
   }
}
