/*
 * Hosts a swipeable pager of story pages under a navigation bar, and sends the bar's back, share
 * and comment buttons to both the visible page's fragment and an outside ViewListener. Inflation
 * comes first, then setAdapter and then setViewListener, because setup reads the pager and the
 * adapter. Each page change re-binds the buttons to the new page's item and swaps which comment-id
 * wrapper this view listens to. The comment button shows only on API 11 and above, when the
 * current page's wrapper holds a comment id for that same item and its asset type allows comments.
 */
package com.belreren.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.controllers.ArticleFragment;
import com.belreren.controllers.CnetFragment;
import com.belreren.model.AssetType;
import com.belreren.model.CommentIdListener;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.CommentableItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.SimpleCommentableItem;
import com.belreren.widgets.NavBar;
import com.belreren.widgets.NavBarButtonType;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class StoryView extends CnetRelativeLayout implements StoryPageAdapter.PageChangedListener, CommentIdListener {

    // Listener for button presses.
    public static interface ViewListener {
        /**
         * Action for back button.
         */
        public void onBack();

        /**
         * Action for share button.
         * @param item the article about to be shared
         */
        public void onShare(NewsItem item);

        /**
         * Action for comment button
         */
        public void onComment(CommentableItem item);
    }
    /**
     * Supplies page items and per-page comment-id wrappers; it is null until setAdapter, yet
     * setupCommentIdWrapper and setupButton use it without a check.
     */
    private StoryPageAdapter storyPageAdapter;
    private ViewListener viewListener;
    private ImageButton backBtn, shareBtn, commentBtn, gridBtn, searchBtn;
    private ViewPager viewPager;
    private NavBar navBar;
    private final Tools T;
    /**
     * Fixed at construction and true only on API level 11 and above; when false the comment button
     * stays hidden whatever the wrapper holds.
     */
    private final boolean availableComments;
    /**
     * Wrapper of the current page that this view is registered on; it is replaced on every page
     * change, with the old registration removed first.
     */
    private CommentIdWrapper commentIdWrapper = null;

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        T = new Tools(context);
        availableComments = Build.VERSION.SDK_INT > 10;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        // setAdapter must already have run, since both setup steps read the adapter at the pager's
        // current position.
        setupCommentIdWrapper();
        setupButton();
    }

    public void setSelectedIndex(int index) {
        viewPager.setCurrentItem(index);
    }

    public void refreshAdapter() {
        if(storyPageAdapter != null) {
            storyPageAdapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(StoryPageAdapter adapter) {
        storyPageAdapter = adapter;
        viewPager.setAdapter(adapter);
        // The adapter receives the pager's page events and is given this view as its listener on
        // the next line, which reaches onPageChanged.
        viewPager.setOnPageChangeListener(adapter);
        adapter.setOnPageChangedListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The support FragmentPagerAdapter tags each page fragment as android:switcher:<pager
            // id>:<position>; e.g. position 2 finds the third page's fragment.
            String tag = "android:switcher:"
                    + R.id.viewPager + ":" + viewPager.getCurrentItem();
            FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
            Fragment frag = fm.findFragmentByTag(tag);
            // Key downs go to an article page's fragment, and its result is returned; other page
            // types and other actions fall through to default handling.
            if(frag instanceof ArticleFragment) {
                return ((ArticleFragment)frag).onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout previews in the editor skip the view lookups.
        if(!isInEditMode()){
            viewPager = (ViewPager)findViewById(R.id.viewPager);
            navBar = (NavBar) findViewById(R.id.navBar);

            backBtn = (ImageButton) navBar.findViewById(R.id.backBtn);
            shareBtn = (ImageButton) navBar.findViewById(R.id.shareBtn);
            commentBtn = (ImageButton) navBar.findViewById(R.id.commentBtn);
            gridBtn = (ImageButton) navBar.findViewById(R.id.gridBtn);
            searchBtn = (ImageButton) navBar.findViewById(R.id.searchBtn);
            // No wrapper exists yet at this point, so this hides the comment button until a page's
            // comment id arrives.
            setCommentButtonVisibility();
        }
    }

    /**
     * Detaches from the previous page's wrapper before attaching to the current one, so pages no
     * longer shown stop notifying this view; a null wrapper from the adapter leaves it attached to
     * none.
     */
    private void setupCommentIdWrapper() {
        if (commentIdWrapper != null) {
            commentIdWrapper.removeCommentIdListener(this);
            commentIdWrapper = null;
        }
        int index = viewPager.getCurrentItem();
        commentIdWrapper = storyPageAdapter.getCommentWrapper(index);
        if (commentIdWrapper != null) {
            commentIdWrapper.addCommentIdListener(this);
        }
    }

    private void setupButton() {
        if(viewListener != null) {
            int index = viewPager.getCurrentItem();
            // The share action captures this item, so it is rebuilt on each page change to share
            // the visible article.
            NewsItem item = storyPageAdapter.getData(index);
            // The click actions name these handlers by string, so renaming evBack, evShare or
            // evComment needs the strings changed too.
            backBtn.setOnClickListener(new ReflectiveAction(this, "evBack"));
            shareBtn.setOnClickListener(new ReflectiveAction(this, "evShare", item, NewsItem.class));
            if(item != null){
                AssetType assetType = AssetType.valueOf(item.getAssetTypeId());
                // An id that maps to no asset type leaves the layout and the buttons as the
                // previous page set them.
                if(assetType != null) {
                    if(assetType == AssetType.GALLERY) {
                        // Gallery pages start at the parent top and run under the navigation bar,
                        // which turns transparent; the grid button shows on phones only, and
                        // search is hidden.
                        viewPager.setLayoutParams(Tools.relativeRules(ALIGN_PARENT_TOP, null, ABOVE, findViewById(R.id.ad)));
                        gridBtn.setVisibility(Toolkit.isTablet() ? GONE : VISIBLE);
                        searchBtn.setVisibility(GONE);
                        navBar.setBackgroundColor(UIFactory.transparent);
                    } else {
                        // Other pages sit between the navigation bar and the ad view, with the
                        // opaque bar background restored after any gallery page.
                        viewPager.setLayoutParams(Tools.relativeRules(BELOW, navBar, ABOVE, findViewById(R.id.ad)));
                        gridBtn.setVisibility(GONE);
                        searchBtn.setVisibility(VISIBLE);
                        navBar.setVisibility(VISIBLE);
                        navBar.setBackgroundResource(R.drawable.bg_navbar);
                        navBar.setLabel("");
                    }
                    if(assetType.isCommentable()){
                        commentBtn.setOnClickListener(new ReflectiveAction(this, "evComment"));
                    }
                }
            }
            // Checked again here because the wrapper for the new page was swapped just before this
            // call.
            setCommentButtonVisibility();
        }
    }

    /**
     * When a page of the adapter is selected, this method is called
     */
    @Override
    public void onPageChanged() {
        // The wrapper swap comes first, because setupButton ends by checking visibility against
        // the newly attached wrapper.
        setupCommentIdWrapper();
        setupButton();
    }

    /**
     * When the back button is pressed, this method is called.
     */
    @SuppressWarnings("unused")
    public void evBack() {
        int index = viewPager.getCurrentItem();
        FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
        // The visible page's fragment reacts before the outside listener handles the press;
        // evShare and evComment follow the same lookup.
        CnetFragment f = (CnetFragment)fm.findFragmentByTag("android:switcher:"
                + R.id.viewPager + ":" + index);
        f.onBack();
        viewListener.onBack();
    }

    /**
     * When the share button is pressed, this method is called.
     * @param item the article about to be shared.
     */
    @SuppressWarnings("unused")
    public void evShare(NewsItem item) {
        int index = viewPager.getCurrentItem();
        FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
        CnetFragment f = (CnetFragment)fm.findFragmentByTag("android:switcher:"
                + R.id.viewPager + ":" + index);
        f.onShare();
        viewListener.onShare(item);
    }

    /**
     * When the comment button is pressed, this method is called.
     */
    @SuppressWarnings("unused")
    public void evComment() {
        //VERIFY THAT COMMENT ID is available
        if (commentIdWrapper == null || commentIdWrapper.getCommentId() == null)
            return;
        int index = viewPager.getCurrentItem();
        NewsItem itemActual = storyPageAdapter.getData(index);
        NewsItem itemComment = commentIdWrapper.getNewsItem();
        // Goes on only when the wrapper still belongs to the displayed article, compared by
        // reference, so a comment id for another page is not used.
        if (itemActual == itemComment) {
            // Joins the wrapper's comment id with the adapter's asset type; the outside listener
            // is told first, then the page fragment.
            CommentableItem item = new SimpleCommentableItem(commentIdWrapper.getCommentId(), storyPageAdapter.getAssetType());
            viewListener.onComment(item);
            //call the current fragment to handle the comment
            viewPager.getCurrentItem();
            FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
            CnetFragment f = (CnetFragment)fm.findFragmentByTag("android:switcher:"
                    + R.id.viewPager + ":" + index);
            f.onComment();
        }
    }

    private void setCommentButtonVisibility() {
        // Three gates hide the button: no comment support on this API level; no wrapper, comment
        // id or pager; or a wrapper whose item is not the displayed one or not commentable. E.g.
        // on API 10 it stays hidden even with a valid id.
        if (!availableComments) {
            navBar.setVisibleButton(NavBarButtonType.COMMENT, false);
        }
        //VERIFY THAT COMMENT ID is available
        else if (commentIdWrapper == null || commentIdWrapper.getCommentId() == null || viewPager == null) {
            navBar.setVisibleButton(NavBarButtonType.COMMENT, false);
        }
        else {
            int index = viewPager.getCurrentItem();
            NewsItem itemActual = storyPageAdapter.getData(index);
            NewsItem itemComment = commentIdWrapper.getNewsItem();
            if (itemActual == itemComment && isCommentable(itemActual)) {
                navBar.setVisibleButton(NavBarButtonType.COMMENT, true);
            }
            else {
                navBar.setVisibleButton(NavBarButtonType.COMMENT, false);
                Log.d("CommentIdWrapper", "in StoryView, receive a updateCommentId for a newsItem different than current !!!");
            }
        }
    }

    /**
     * This callback is only call by the CommentIdWrapper of the current article
     * @param wrapper who updated the commentId
     */
    @Override
    public void updatedCommentId(CommentIdWrapper wrapper) {
        int index = viewPager.getCurrentItem();
        CommentIdWrapper actualWrapper = storyPageAdapter.getCommentWrapper(index);
        // Only a wrapper matching the current page's wrapper changes the button; calls from any
        // other wrapper are ignored.
        if (wrapper == actualWrapper) {
            setCommentButtonVisibility();
        }
    }

    private boolean isCommentable(NewsItem item)
    {
        boolean commentable;
        // A missing item counts as not commentable, and so does an asset type id that maps to no
        // AssetType.
        if (item == null) {
            commentable = false;
        }
        else {
            com.belreren.model.AssetType assetType = com.belreren.model.AssetType.valueOf(item.getAssetTypeId());
            commentable = assetType != null && assetType.isCommentable();
        }
        return commentable;
    }

}
