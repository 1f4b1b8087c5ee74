/*
 * Search results screen with filter tabs, a summary line and a pull-to-refresh list of news items.
 * After inflation it styles the toggle buttons and groups them into single-choice tabs. It then
 * hooks refresh, click and scroll handlers, binds the summary and list to the model's current
 * search set, and subscribes to CURRENT_SEARCH_ITEMS_CHANGED. Each change rebinds both the summary
 * and the list. User actions leave only through ViewListener, so the owning screen does the
 * loading. dispose removes the model subscription.
 */
package com.belreren.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belreren.UIFactory;
import com.belreren.adapters.SearchListAdapter;
import com.belreren.model.CnetModel;
import com.belreren.model.SearchResultSet;
import com.belreren.model.remote.NewsItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.pritavel.core.controls.CheckableToggleGroup;
import com.obrirel.apps.cnet.R;

import java.util.Collections;
import java.util.List;

public class SearchResultsView extends CnetRelativeLayout implements CnetModel.ModelListener {

    public interface ViewListener {

        void onNewsSelected(NewsItem item, int entityIndex);

        void onAllBtn();
        void onNewsBtn();
        void onReviewsBtn();
        void onPhotosBtn();
        void onVideosBtn();

        void onRefreshData();
        void onEndOfList();
    }
    private final Tools T;

    private TextView textView;
    private ToggleButton allBtn;
    private ToggleButton newsBtn;
    private ToggleButton reviewsBtn;
    private ToggleButton photosBtn;
    private ToggleButton videosBtn;


    private ViewListener viewListener;
    private SearchListAdapter adapter;
    private PullToRefreshListView pullView;
    private ListView listView;
    private View loadingFooter;
    /**
     * How close to the last row scrolling must come before onEndOfList is raised.
     */
    private final int NUM_BEFORE_END = 4;

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public SearchResultsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        T = new Tools(ctx);
    }


    @Override
    public void dispose() {
        super.dispose();
        // Undoes the subscription made in initModel so the model stops calling back into this
        // view.
        getModel().removeListener(this, CnetModel.Event.CURRENT_SEARCH_ITEMS_CHANGED);
    }


    public void showLoadingMore(boolean isLoading) {
    }


    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    public void refreshComplete() {
        // Hides the indicator the pull gesture showed.
        pullView.onRefreshComplete();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //
        // views

        ToggleButton allBtn = (ToggleButton) findViewById(R.id.allBtn);
        allBtn.setTypeface(UIFactory.font);
        allBtn.setAllCaps(true);

        ToggleButton newsBtn = (ToggleButton) findViewById(R.id.newsBtn);
        newsBtn.setTypeface(UIFactory.font);
        newsBtn.setAllCaps(true);

        ToggleButton reviewsBtn = (ToggleButton) findViewById(R.id.reviewsBtn);
        reviewsBtn.setTypeface(UIFactory.font);
        reviewsBtn.setAllCaps(true);

        ToggleButton photoBtn = (ToggleButton) findViewById(R.id.photosBtn);
        photoBtn.setTypeface(UIFactory.font);
        photoBtn.setAllCaps(true);

        ToggleButton videoBtn = (ToggleButton) findViewById(R.id.videosBtn);

        // Insertion order sets each tab's index in the group, 0 for all through 3 for photos,
        // matching the switch below.
        group.addButton(allBtn);
        group.addButton(newsBtn);
        group.addButton(reviewsBtn);
        group.addButton(photoBtn);

        // The videos toggle may be absent from the layout; then index 4 never occurs and
        // onVideosBtn is never called.
        if (videoBtn != null) {
            videoBtn.setTypeface(UIFactory.font);
            videoBtn.setAllCaps(true);
            group.addButton(videoBtn);
        }

        group.setSelectedIndex(0);
        group.setOnSelectedItemChangeListener(new CheckableToggleGroup.SelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(int selectedIndex) {
                if (viewListener != null) {
                    // Maps the group index to a callback: selecting the third tab, index 2, calls
                    // onReviewsBtn.
                    switch (selectedIndex) {
                    case 0:
                        viewListener.onAllBtn();
                        break;
                    case 1:
                        viewListener.onNewsBtn();
                        break;
                    case 2:
                        viewListener.onReviewsBtn();
                        break;
                    case 3:
                        viewListener.onPhotosBtn();
                        break;
                    case 4:
                        viewListener.onVideosBtn();
                        break;
                    }
                }
            }
        });
        
        textView = (TextView) findViewById(R.id.searchText);

        pullView = (PullToRefreshListView) findViewById(R.id.pullListView);
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time, abbreviated, before
                // asking the listener for fresh data.
                pullView.setLastUpdatedLabel(DateUtils.formatDateTime(getContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                if (viewListener != null) {
                    viewListener.onRefreshData();
                }
            }});
        listView = pullView.getRefreshableView();
        listView.setPadding(UIFactory.sideMargin, 0, UIFactory.sideMargin, 0);
        listView.setDivider(new ColorDrawable(UIFactory.transWhite));
        listView.setDividerHeight(UIFactory.border);
        listView.setCacheColorHint(UIFactory.transparent);

        listView.setHeaderDividersEnabled(true);

        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (viewListener != null) {
                    // shift by one for the pull-to-refresh header row
                    int i = pos-1;
                    // With the header row at position 0, a tap on position 3 yields adapter item
                    // 2.
                    NewsItem item = adapter.getItem(i);
                    viewListener.onNewsSelected(item, i);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return false;
            }
        });

        //
        // model

        initModel();
    }

    /**
     * Binds the current state first and then subscribes, so the view shows data even if no change
     * event ever arrives.
     */
    private void initModel() {

        bindUi();
        bindListData();

        getModel().addListener(this, CnetModel.Event.CURRENT_SEARCH_ITEMS_CHANGED);
    }

    private void bindUi() {
        // A null set means no search yet; the summary is then cleared.
        SearchResultSet<NewsItem> searchModel = getModel().getCurrentSearchItems();
        if (searchModel == null) {
            textView.setText("");
        } else {
            int total = searchModel.getTotal();
            String resultsStr = Resource.getString(R.string.results_for);
            String term = searchModel.getSearchTerm();
            // With a total of 42 and term phone this shows 42 results for "phone", number and term
            // in orange. htmlEncode makes markup characters in the term display literally, and a
            // null term prints as the text null.
            textView.setText(Html.fromHtml("<font color='#ff8b00'>" + total + "</font> "
                    + "<font color='#a2a2a2'>" + resultsStr + "</font>"
                    + " <font color='#ff8b00'>\"" + TextUtils.htmlEncode(String.valueOf(term)) + "\"</font>"));
            textView.setTypeface(UIFactory.light);
            T.setTextSize(textView, UIFactory.textSmall);
        }
    }

    private void bindListData() {

        SearchResultSet<NewsItem> searchModel = getModel().getCurrentSearchItems();
        List<NewsItem> list;
        if (searchModel == null) {
            // An empty list keeps the adapter valid before any search exists.
            list = Collections.emptyList();
        } else {
            list = searchModel.getItems();
        }

        // The adapter is built and attached once; later calls only swap its data.
        if (adapter == null) {
            adapter = new SearchListAdapter(getContext(), list);
            listView.setAdapter(adapter);
        }

        adapter.setData(list);
    }

    /**
     * Fires on every scroll callback that lands near the end, so onEndOfList can be raised many
     * times for one approach. With first 10, visible 6 and total 20, 16 >= 16 triggers; an empty
     * list (0 + 0 >= -4) triggers too.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount - NUM_BEFORE_END) {
                if (viewListener != null) {
                    viewListener.onEndOfList();
                }
            }
        }};

    @Override
    public void onModelChanged(CnetModel model, CnetModel.Event event, Object eventValue) {
        // Any subscribed event rebinds both the summary and the list from the model's current set.
        bindUi();
        bindListData();
    }

    @Override
    public void onModelFailure(CnetModel model, CnetModel.Event event, Throwable failure) {
    }

    /**
     * Created as a field initializer, so it already exists when onFinishInflate adds buttons to
     * it.
     */
    private CheckableToggleGroup group = new CheckableToggleGroup();
    public void refreshTabs() {
        // Returns the selection to the all tab, index 0.
        group.setSelectedIndex(0);
    }

}
