/*
 * Binds a two-thumb price slider to a FiltersModel in both directions. setModel copies the model's
 * range and selection into the bar and subscribes to range and selected-max events, each of which
 * re-binds everything; dragging the bar writes both selected values back to the model. The child
 * views are only looked up in onFinishInflate, so setModel must come after inflation or bindRanges
 * has no bar or labels to fill.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.model.FiltersModel;
import com.belreren.model.FiltersModel.Event;
import com.belreren.model.FiltersModel.FilterListener;
import com.evlalio.android.Tools;
import com.pritavel.core.widgets.RangeSeekBar;
import com.obrirel.apps.cnet.R;

public class PriceFiltersView extends CnetLinearLayout implements FilterListener 
{
   private FiltersModel model;
   
   private RangeSeekBar seekBar;
   private TextView minValueView;
   private TextView maxValueView;
   private TextView rangeView;
   
   private final Tools T;
   private String dollarSign;

	public PriceFiltersView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		T = new Tools(context);
		
		dollarSign = context.getString(R.string.$);
	}

	public void setModel(FiltersModel model) 
	{
	   this.model = model;
		
		if (model != null)
		{
			bindRanges();
			model.addListener(this, new Event[]{Event.MIN_RANGE_VALUE_CHANGED, Event.MAX_RANGE_VALUE_CHANGED, Event.SELECTED_MAX_VALUE_CHANGED});
		}
	}

   @Override
   public void dispose()
   {
      if (model != null)
         model.removeListener(this, new Event[]{Event.MIN_RANGE_VALUE_CHANGED, Event.MAX_RANGE_VALUE_CHANGED, Event.SELECTED_MIN_VALUE_CHANGED, Event.SELECTED_MAX_VALUE_CHANGED});
   }
	
   private void bindRanges()
   {
      // The labels are read back from the bar rather than the model, so they show whatever the bar
      // holds after setSelectionsAndRanges.
      seekBar.setSelectionsAndRanges(model.getMinRangeValue(), model.getMaxRangeValue(), model.getSelectedMinValue(), model.getSelectedMaxValue());
      minValueView.setText(dollarSign + seekBar.getMinRangeValue());
      maxValueView.setText(dollarSign + seekBar.getMaxRangeValue());
      setRangeText(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue());
   }
	   
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();

		TextView label = (TextView) findViewById(R.id.label);
		label.setTypeface(UIFactory.font);
		T.setTextSize(label, UIFactory.textNormal);
		
		rangeView = (TextView) findViewById(R.id.rangeText);
		rangeView.setTypeface(UIFactory.font);
		
		minValueView = (TextView) findViewById(R.id.minText);
		minValueView.setTypeface(UIFactory.font);

		maxValueView = (TextView) findViewById(R.id.maxText);
		maxValueView.setTypeface(UIFactory.font);

		((LinearLayout.LayoutParams) findViewById(R.id.priceBubble).getLayoutParams()).setMargins(0, T.height()/4, 0, 0);
		
		seekBar = (RangeSeekBar) findViewById(R.id.rangeBar);
		seekBar.setOnValuesChangeListener(new RangeSeekBar.OnValuesChangeListener() 
		{
			@Override
			public void onSelectedValuesChanged(int minValue, int maxValue) 
			{
				setRangeText(minValue, maxValue);
			   // Dragging before a model is attached still updates the range text.
			   if (PriceFiltersView.this.model != null)
			   {
			      // A selected-max change that the model reports comes back through onFilterChange
			      // and re-binds the bar.
			      PriceFiltersView.this.model.setSelectedMinValue(minValue);
			      PriceFiltersView.this.model.setSelectedMaxValue(maxValue);
			   }
			}
		});
	}

	private void setRangeText(long min, long max) 
	{
		StringBuilder s = new StringBuilder();
		s.append(dollarSign).append(min).append(" - ").append(dollarSign).append(max);

		// The plus sign depends on the bar's selected max, not the max argument. With a range top
		// of 2000 and a selection of 100 to 2000, the text is the sign, 100, a dash, the sign,
		// 2000, then +.
		if (seekBar.getSelectedMaxValue() == seekBar.getMaxRangeValue()) 
		{
			s.append("+");
		}
		rangeView.setText(s.toString());
	}

	@Override
	public void onFilterChange(FiltersModel model, Event evt) 
	{
	   bindRanges();
	}
}
