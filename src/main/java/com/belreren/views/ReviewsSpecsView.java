package com.belreren.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.adapters.NameValueAdapter;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.widgets.ReviewsHeader;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class ReviewsSpecsView extends FrameLayout {

	private final Context 		ctx;
	private final Tools		T;
	
	private ReviewsHeader		header;
	private ListView		listView;
	
	private ReviewStoryResponse	reviewModel;
	private NameValueAdapter	adapter;
	
	
	//
	// page construction
	
	
	public ReviewsSpecsView(Context ctx) {
		super(ctx);
		
		this.ctx = ctx;
		this.T = new Tools(ctx);
			
		createContent();
	}

	public void createContent() {
		
		//
		// this
		
		setPadding(UIFactory.sideMargin, UIFactory.topMargin, UIFactory.sideMargin, UIFactory.more);
		
		
		//
		// header
		
		header = (ReviewsHeader) LayoutInflater.from(ctx).inflate(R.layout.reviews_header, null, false);
		
		TextView text = T.newText();
		text.setText(Resource.getString(R.string.general).toUpperCase());
		text.setPadding(0, UIFactory.more, 0, 0);
		text.setTextColor(UIFactory.red);
		text.setTypeface(UIFactory.font);
		T.setTextSize(text, UIFactory.textNormal);
		header.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Header is added to a ListView, so it needs AbsListView layout params; -1, -1 means
		// match_parent both ways.
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//
		// listView
		
		listView = new ListView(ctx);
		listView.addHeaderView(header);
		listView.setVerticalScrollBarEnabled(false);
		// Lets createContent be re-run after a model was set and still show the existing adapter.
		if (adapter != null)
			listView.setAdapter(adapter);
		
		this.addView(listView);
	}
	
	
	//
	// handle data
	
	
	public void setReviewModel(ReviewStoryResponse reviewModel) {
		
		this.reviewModel = reviewModel;
		
		//
		// bind list
		adapter = new NameValueAdapter(ctx, reviewModel.getTechproduct().getSpecs().getAttribute());
		// The list may not exist yet if this is called before construction completes; the adapter
		// field is kept so createContent can attach it later.
		if (listView != null)
			listView.setAdapter(adapter);
		
		//
		// bindUI
		bindUI();
	}

	private void bindUI() {

		// Nothing to show until setReviewModel has run; the header stays as inflated.
		if (reviewModel != null) {
			if (header != null) {
				header.setTechProduct(reviewModel.getTechproduct(), Resource.getString(R.string.specs));
			}
			
		}
	}

}
