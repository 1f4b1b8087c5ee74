/*
 * Brand tab of the filters screen: once inflated, it wires up a brand options list and two
 * buttons, and setModel later feeds it the brand option set from a FiltersModel. The all and none
 * buttons act on that option set, so they do nothing until a model with a brand set has been
 * supplied.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.model.FiltersModel;
import com.belreren.model.FiltersOptionSet;
import com.belreren.widgets.OptionsList;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class BrandFiltersView extends CnetLinearLayout {

    private final Tools T;
    private OptionsList brands;
    private FiltersOptionSet brandsModel;

    public BrandFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        T = new Tools(context);
    }

    /**
     * Must run after onFinishInflate, which assigns brands. A null model keeps the previously
     * stored option set, and that set is pushed to the list again.
     */
    public void setModel(FiltersModel model) {
        if (model != null)
            this.brandsModel = model.getBrandFilterOptionSet();
        if (brandsModel != null)
            brands.setData(brandsModel.getOptions());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TextView label = (TextView) findViewById(R.id.label);
        label.setTypeface(UIFactory.font);
        T.setTextSize(label, UIFactory.textNormal);

        brands = (OptionsList) findViewById(R.id.brands);

        Button allBtn = (Button) findViewById(R.id.allBtn);
        allBtn.setTypeface(UIFactory.font);
        // Both buttons change the option set rather than the list, and the null check ignores
        // clicks made before setModel has supplied a set.
        allBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandsModel != null)
                    brandsModel.checkAll();
            }
        });

        Button noneBtn = (Button) findViewById(R.id.noneBtn);
        noneBtn.setTypeface(UIFactory.font);
        noneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandsModel != null)
                    brandsModel.unCheckAll();
            }
        });
    }
}
