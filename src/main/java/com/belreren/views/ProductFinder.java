/*
 * Lays out a heading, a thin white separator under it and a three-column grid of product
 * categories under that. A tap on a grid cell is forwarded to the WidgetListener with the category
 * and its position. The grid has no adapter until setData is called, and each call to setData
 * builds a new adapter around the given list.
 */
package com.belreren.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.adapters.ProductFinderAdapter;
import com.belreren.model.remote.ProductCategory;
import com.evlalio.android.Kit;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class ProductFinder extends RelativeLayout
{
   private final TextView findProduct;

   public interface WidgetListener 
   {
      /**
       * Called when a product category is clicked.
       */
      void onProductCategory (ProductCategory cat, int position);
   }

   private WidgetListener widgetListener;

   public void setWidgetListener(WidgetListener wl) 
   {
      widgetListener = wl;
   }

   private ProductFinderAdapter adapter;
   private GridView gridView;

   public ProductFinder(Context context) 
   {
      this(context, null);
   }

   public ProductFinder(Context context, AttributeSet a)
   {
      super(context,a);
      
      Tools T = new Tools(context);
      findProduct = T.stamp(UIFactory.createText(T));
      findProduct.setTextColor(UIFactory.white);
      findProduct.setPadding(UIFactory.less, UIFactory.pad, UIFactory.less, UIFactory.more);
      findProduct.setText(R.string.find_a_product);

      ImageView divider = T.stamp(UIFactory.createSeparator(context, UIFactory.white));      

      gridView = new GridView(getContext());
      gridView.setHorizontalSpacing(Kit.px(5));
      gridView.setVerticalSpacing(Kit.px(70));
      gridView.setNumColumns(3);
      gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
      // The adapter field is read at tap time, so taps resolve against the list from the most
      // recent setData. The category is looked up even when no listener is set.
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
      {
         @Override
         public void onItemClick(AdapterView<?> lv, View view, int position, long id) 
         {
            ProductCategory cat = adapter.getItem(position);
            if (widgetListener != null) 
            {
               widgetListener.onProductCategory(cat, position);
            }
         }
      });
      
      // The grid sits below the separator and is centred horizontally; its width wraps its content
      // while its height matches the parent.
      RelativeLayout.LayoutParams lp = Tools.relativeParam(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, BELOW, divider, CENTER_HORIZONTAL, null);
      lp.setMargins(UIFactory.margin, UIFactory.large, UIFactory.margin, UIFactory.margin);
      
      // The heading is pinned to the top and the separator, one border thick, sits directly
      // beneath it, which gives the grid's BELOW rule its anchor.
      addView(findProduct, Tools.relativeParam(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, ALIGN_PARENT_TOP, null));
      addView(divider, Tools.relativeParam(LayoutParams.MATCH_PARENT, UIFactory.border, BELOW, findProduct));
      addView(gridView, lp);
   }

   public void setData(List<ProductCategory> productCategories) 
   {
      // Replaces any earlier adapter on every call rather than updating it in place.
      adapter = new ProductFinderAdapter(getContext(), productCategories);
      gridView.setAdapter(adapter);
   }
}
