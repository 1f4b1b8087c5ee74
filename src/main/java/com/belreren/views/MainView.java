/*
 * A relative layout that hosts a story list and a sliding navigation panel, with the panel drawn
 * over the list when open. After inflation it finds both child views by id, registers itself as
 * the list's StoryItemer and hides the panel. Each list callback is forwarded unchanged to the
 * Mainer given to setMainer. Menu, back-button and loading calls delegate to the panel or the
 * list. Each measure pass wraps super.onMeasure in NavBar.checkMeasuredHeight(true/false) and,
 * while the menu is closed, keeps the panel scrolled a full view width off screen.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belreren.model.ReviewsSorting;
import com.belreren.model.remote.NewsItem;
import com.belreren.widgets.NavBar;
import com.obrirel.apps.cnet.R;

public class MainView extends CnetRelativeLayout implements StoryItemsView.StoryItemer {

	// Properties
	
	private Mainer mainer;
	protected NavigationView navigationView;
	protected StoryItemsView storyItemsView;
	/**
	 * Field initializers run after the superclass constructor returns, so getContext() is already
	 * available here.
	 */
	private int listPeakOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.main_view_peak_amount);
		
	// Layout
	public StoryItemsView storyItemsView() {
		return storyItemsView;
	}
	public void storyItemsView(StoryItemsView newValue) {
		storyItemsView = newValue;
	}
	
	// Object
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void closeAccordion(){
		navigationView.closeAccordion();
	}
	public void closePanel(){
		// The check means calling this on a closed menu does not start another close scroll or
		// hide the panel again.
		if (navigationView.isMenuOpen()) navigationView.closePanel();
    }
	public void dispose(){
		super.dispose();
		storyItemsView.dispose();
		navigationView.dispose();
		storyItemsView.dispose();
	}
	/**
	 * Returns true only when the back press was used to close an open menu; false tells the caller
	 * to handle it.
	 */
	public boolean handleBackButton(){
		boolean result = false;
		if (navigationView.isMenuOpen()) {
			closePanel();
			result = true;
		}
		return result;
	}
	public void notifyDataSetChanged(){
		storyItemsView.notifyDataSetChanged();
	}
	public boolean isMenuOpen(){
		return navigationView.isMenuOpen();
	}
	public void setNavigationListener(NavigationView.Naver listener){
		navigationView.setNaver(listener);
	}
	public void setMainer(Mainer mainer){
		this.mainer = mainer;
	}
	public void openPanel(){
		navigationView.openPanel();
	}
	public void refreshComplete(){
		storyItemsView.refreshComplete();
	}
	public void showLoading(boolean show){
		storyItemsView.showLoading(show);
	}
	public void showLoadingMore(boolean show){		
	}
	/**
	 * Opening makes both views visible and raises the panel before it scrolls in, so it draws over
	 * the list. Closing starts the close scroll, hides the panel and raises the list again.
	 */
	public void toggleOpenMenu(){
		if (!navigationView.isMenuOpen()){
			storyItemsView.setVisibility(View.VISIBLE);
			navigationView.setVisibility(View.VISIBLE);
			navigationView.bringToFront();
			navigationView.openPanel();
		} else {
			navigationView.closePanel();
			navigationView.setVisibility(View.INVISIBLE);
			storyItemsView.bringToFront();
		}
	}
	protected void onFinishInflate(){
		super.onFinishInflate();
		// These lookups need the inflated children, which is why they are done here and not in the
		// constructor. Until this runs, every delegating method would dereference null fields.
		storyItemsView = (StoryItemsView) findViewById(R.id.mainNewsItems);
		storyItemsView.setStoryItemer(this);
		navigationView = (NavigationView) findViewById(R.id.navigation);
		// The panel starts hidden and only toggleOpenMenu or openPanel make it visible.
		navigationView.setVisibility(View.INVISIBLE);
	}
	
	// StoryItemsView.StoryItemer
	@Override public void onStoryItemerRefreshData() {
		// Every StoryItemer callback dereferences mainer without a null check, so setMainer must
		// be called before the list can raise events.
		mainer.onMainerRefreshData();
	}
	@Override public void onStoryItemerEndOfList(){
		mainer.onMainerEndOfList();
	}
	@Override public void onStoryItemerToggleMenu(){
		mainer.onMainerToggleMenu();
	}
	@Override public void onStoryItemerStorySelected(NewsItem newsItemVo,
			int position) {
		mainer.onMainerStorySelected(newsItemVo, position);
	}
	@Override public void onStoryItemerHeaderItemSelected(int id){
		mainer.onMainerHeaderItemSelected(id);
	}

	@Override public void onStoryItemerFilters() {
		mainer.onMainerFilters();
	}
	@Override public void onStoryItemerSortingChanged(ReviewsSorting sorting) {
		mainer.onMainerSortingChanged(sorting);
	}
	@Override public void onStoryItemerGuide() {
		mainer.onMainerGuide();
	}
	@Override public void onStoryItemerBest() {
		mainer.onMainerBest();
	}
	@Override public void onStoryItemerSearch() {
		mainer.onMainerSearch();
	}
	@Override public void onStoryItemerOpenChange(boolean isOpened) {
		// GONE rather than INVISIBLE, so the hidden list also gives up its layout space.
		if (isOpened) storyItemsView.setVisibility(View.VISIBLE);
		else storyItemsView.setVisibility(View.GONE);
	}
	
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		// The true/false calls bracket the superclass measure pass. The height NavBar exports
		// afterwards is the value NavigationView.openPanel uses as its top margin.
		NavBar.checkMeasuredHeight(true);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		NavBar.checkMeasuredHeight(false);
		Log.d("MainView", "navbar height > " + NavBar.exportedHeight());
		
		// keep the closed menu scrolled fully off screen
		if(!navigationView.isMenuOpen()) {
			// For example, a view measured 720 px wide scrolls the closed panel to x = 720, a full
			// width away from the opened position.
			int scrollToStartX = getMeasuredWidth();
			navigationView.scrollTo(scrollToStartX, 0);
		}
		
		// Reset on every measure, so openPanel always scrolls to x = 0 after layout.
		navigationView.setOpenedXPosition(0);
	}
	
	// Mainer
	public interface Mainer {
		void onMainerRefreshData();
		void onMainerEndOfList();
		void onMainerToggleMenu();
		void onMainerStorySelected(NewsItem newsItemVo, int position);
		void onMainerHeaderItemSelected(int id);		
		void onMainerFilters();
		void onMainerSortingChanged(ReviewsSorting sorting);
		void onMainerGuide();
		void onMainerBest();
		void onMainerSearch();
	}
}
