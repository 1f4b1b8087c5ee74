/*
 * Hosts a predictive-word list and a product finder inside a ViewSwitcher, and relays their
 * selections to one ViewListener. The child views are looked up in onFinishInflate, so
 * setProductCategories, clearPredictiveView and showView can be called only after inflation.
 * showView takes one of the two constants as the switcher's child index.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.belreren.model.remote.ProductCategory;
import com.belreren.widgets.IconButton;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class SearchInputView extends CnetLinearLayout {

	/**
	 * Child indices within the switcher, in the order the layout declares its children.
	 */
	public static final int VIEW_PREDICTIVE_WORDS = 0;
	public static final int VIEW_PRODUCT_FINDER = 1;
	
	private PredictiveWordsView	predictiveView;
	private ViewSwitcher		switcher;
	private ProductFinder		productFinder;
	
	private ViewListener 		viewListener;
	private IconButton			productBtn;
	
	public interface ViewListener {
		void onWordSelected(String selectedWord);
		void onProductCategory(ProductCategory productCategory, int index);
	}
	
	public void setViewListener(ViewListener viewListener) {
		this.viewListener = viewListener;
	}
	
	public SearchInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setProductCategories(List<ProductCategory> productCategories) {
		productFinder.setData(productCategories);
	}
	
	public PredictiveWordsView getPredictiveView() {
		return predictiveView;
	}
	
	public void clearPredictiveView() {
		predictiveView.clear();
	}
	
	public void showView(int whichView) {
		switcher.setDisplayedChild(whichView);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		predictiveView = (PredictiveWordsView) findViewById(R.id.predictiveWordsView);
		predictiveView.setViewListener(new PredictiveWordsView.ViewListener() {
			@Override
			public void onWordSelected(String selectedWord) {
				// Selections made before a listener is set are dropped.
				if (viewListener != null)
					viewListener.onWordSelected(selectedWord);
			}
		});
		
		switcher = (ViewSwitcher) findViewById(R.id.inputSwithcer);
		// Moves the display from the first child to the second, so the view opens on child index
		// 1, the value of VIEW_PRODUCT_FINDER.
		switcher.showNext();
		switcher.getCurrentView(); 
		
		//
		// product finder
		
		productFinder = (ProductFinder)findViewById(R.id.productFinder);
		productFinder.setWidgetListener(new ProductFinder.WidgetListener() {
			@Override
			public void onProductCategory(ProductCategory productCategory, int index) {
				// Passes the category and its index through unchanged.
				if (viewListener != null) {
					viewListener.onProductCategory(productCategory, index);
				}
			}
		});
	}
}
