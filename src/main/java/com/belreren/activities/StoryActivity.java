/*
 * Hosts a paging story view built from a page adapter. The adapter's factory arrives as a
 * serializable intent extra, with a default factory used when none is passed. Both the adapter and
 * the view's listener route new fragments into addFragment, which replaces the story root and
 * pushes onto the back stack. After building the view, it reads the asset type of the first
 * selected item; for five asset types it sets an asset tracking tag with the item's id, headline
 * and type, and getAction maps the same type to an action. Key-down events go to the view first,
 * and a successful login result is passed on to an open comment fragment.
 */
package com.belreren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.belreren.Actions;
import com.belreren.UIFactory;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.controllers.CommentFragment;
import com.belreren.controllers.EmbeddedViewFragment;
import com.belreren.model.AssetType;
import com.belreren.model.remote.CommentableItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.PageAdapterFactory;
import com.belreren.utils.StoryAggregateContentAdapterFactory;
import com.belreren.views.StoryView;
import com.obrirel.apps.cnet.R;

/**
 * The host container for Story content.  This Activity manages the StoryView and associated
 * StoryPageAdapter.
 */
public class StoryActivity extends CnetActivity {

	public static final String EXTRA_SELECTED_INDEX = "extraSelectedIndex";
	public static final String EXTRA_ADAPTER_FACTORY = "extraAdapterFactory";
	
	private StoryView storyView;
	
	private int selectedIndex;
	
	private AssetType type;
	
	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
		super.onCreateSafe(savedInstanceState);
		
		// Index of the page shown first, defaulting to 0. The item at this index also drives
		// tracking.
		selectedIndex = getIntent().getIntExtra(EXTRA_SELECTED_INDEX, 0);
		
		storyView = (StoryView) View.inflate(this, R.layout.news_content, null);

		PageAdapterFactory factory = (PageAdapterFactory) getIntent().getSerializableExtra(EXTRA_ADAPTER_FACTORY);
		
		if (factory == null) {
			// fall back to default implementation
			factory = new StoryAggregateContentAdapterFactory();
		}
		
		StoryPageAdapter adapter = factory.createPagerAdapter(this);
		adapter.setActionListener(new StoryPageAdapter.ActionListener() {
			
			@Override
			public void onAddFragment(Fragment fragment) {
				addFragment(fragment);
			}
		});
		
		storyView.setAdapter(adapter);
		storyView.setSelectedIndex(selectedIndex);
		
		storyView.setViewListener(viewListener);
		
		setContentView(storyView);
		
		// end view creation.  now set required tracking values
		NewsItem newsItem = adapter.getData(selectedIndex);
		
		if (newsItem != null) {
			// type stays null when the adapter has no item at selectedIndex, which skips all
			// tracking below.
			type = AssetType.valueOf(newsItem.getAssetTypeId());
		}
		
		if (type != null) {
			TrackingTag tag = new TrackingTag();
			// getAction is called only after type is set, since it switches on type.
			tag.setAction(getAction());
			
			// Topic ids are read as raw extras and cast to String when present.
			Object topicId = getIntent().getExtras().get("topicId");
			Object secondaryTopicId = getIntent().getExtras().get("secondaryTopicId");
		
			if (topicId != null) {
				tag.setTopicId((String) topicId);
			}
			if (secondaryTopicId != null) {
				tag.setSecondaryTopicId((String) secondaryTopicId);
			}
			
			switch (type) {
				// These five types fall through to build one AssetTag. Any other type leaves the
				// tracking tag unset.
				case WEB_VIEW:
				case GALLERY:
				case ARTICLE:
				case REVIEWS:
				case VIDEO:
					AssetTag assetTag = new AssetTag(tag);
					assetTag.setId(newsItem.getItemId());
					
					assetTag.setTitle(newsItem.getHeadline());
					assetTag.setType(newsItem.getAssetTypeId());
					
					setTrackingTag(assetTag);
				
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (storyView != null) {
			storyView.dispose();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == Actions.LOGIN.ID) && (resultCode == RESULT_OK)) {
			final FragmentManager fm = getSupportFragmentManager();
			final Fragment currentFragment = fm.findFragmentById(R.id.embeddedContainer);
			
			// Only a CommentFragment in the embedded container is told about the login.
			if (currentFragment instanceof CommentFragment) {
				((CommentFragment) currentFragment).getCommentsWebView().onLogin();
			}
		}
	}

	private StoryView.ViewListener viewListener = new StoryView.ViewListener() {
		
		@Override
		public void onShare(NewsItem vo) {
			UIFactory.share(StoryActivity.this, vo);
		}
		
		@Override
		public void onComment(CommentableItem commentableItem) {
			EmbeddedViewFragment frag = new EmbeddedViewFragment();

			Bundle bundle = new Bundle();
			bundle.putString("assetId", commentableItem.getIdForComment());
			frag.setArguments(bundle);
			
			addFragment(frag);
		}
		
		@Override
		public void onBack() {
			finish();
		}
	};

	public void addFragment(Fragment fragment) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		// Sets the enter, exit, pop-enter and pop-exit animations. addToBackStack lets Back pop
		// the added fragment and play the pop animations.
		trans.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out, R.anim.push_up_in, R.anim.push_down_out);
		trans.replace(R.id.newsRoot, fragment);
		trans.addToBackStack(null);

		trans.commit();
	}
	
	/**
	 * This event needs to be passed on to the StoryView to support pager views.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only key-down events reach the StoryView. When it consumes one, the normal dispatch is
		// skipped.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && storyView.onKeyDown(event.getKeyCode(), event)) {
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public Actions getAction() {
		// Types outside the five listed keep the inherited action.
		Actions result = action;
		switch (type) {
		case WEB_VIEW:
			result = Actions.WEB_VIEW;
			break;
		case GALLERY:
			result = Actions.GALLERY;
			break;
		case ARTICLE:
			result = Actions.NEWS;
			break;
		case REVIEWS:
			result = Actions.REVIEW;
			break;
		case VIDEO:
			result = Actions.VIDEO;
			break;
		default:
			break;
		}
		
		return result;
		
	}
}
