/*
 * Shows one reseller offer as a row: the reseller's logo, fetched through the shared cache, or its
 * name when there is no logo URL, plus the price and a shop button that hands the reseller's link
 * to an ACTION_VIEW intent. The child views are looked up in onFinishInflate, and that lookup is
 * skipped in edit mode, so setData works only after inflation has run outside edit mode.
 */
package com.belreren.renderers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.model.remote.Reseller;
import com.obrirel.apps.cnet.R;

public class ReviewsShopRenderer extends LinearLayout {

	private Reseller	reseller;
	private ImageView	logo;
	private TextView	price;
	private TextView	merchant;

	private View		background;

	public ReviewsShopRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(Reseller reseller) {
		this.reseller = reseller;
		// Logo and name exclude each other. Showing the name clears the logo drawable, and showing
		// the logo clears the name, so a reused row keeps nothing from its previous reseller.
		if (TextUtils.isEmpty(reseller.getLogoURL())) {
			merchant.setText(reseller.getName());
			logo.setImageDrawable(null);
		}
		else {
			Toolkit.getCache().get(reseller.getLogoURL(), logo);
			merchant.setText("");
		}
		price.setText(reseller.getPrice());
	}

	@Override
	public void setBackgroundColor(int color) {
		// Background color changes are ignored.
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) return;

		logo = (ImageView) findViewById(R.id.logo);
		price = (TextView) findViewById(R.id.price);
		merchant = (TextView) findViewById(R.id.merchant);
		Button shopBtn = (Button) findViewById(R.id.shopBtn);
		shopBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The reseller field is read at click time, so the link always belongs to the
				// reseller from the latest setData call.
				intent.setData(Uri.parse(reseller.getLinkURL()));
				getContext().startActivity(intent);
			}
		});

	}

}
