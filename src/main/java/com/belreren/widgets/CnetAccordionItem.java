/*
 * Builds one expandable navigation menu entry: a header row for a NavigationItem and, when it has
 * children, a column of child rows that becomes the accordion content. A header click toggles
 * through dispatchClicked and reports a selection only for items without children. A child click
 * reports the parent with the chosen child. setData must run before any click, since both click
 * paths read data, and open and close drive the header's checked state and arrow.
 */
package com.belreren.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belreren.model.remote.NavigationItem;
import com.belreren.renderers.MenuItemRenderer;
import com.evlalio.android.Kit;
import com.pritavel.core.widgets.VerticalAccordionItem;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CnetAccordionItem extends VerticalAccordionItem {

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    private MenuItemRenderer headerRenderer;
    private NavigationItem          data;
    private ImageView               downArrow;
    private OnItemSelectedListener  itemSelectedListener;

    /**
     * Maps each child name to its tracking tag, "nav-main|parent|child"; it is also set as the
     * view's tag, replacing the plain header string.
     */
    Map<String, String> tags;

    private OnClickListener subClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Only child rows get this listener, so the clicked view is a MenuItemRenderer.
            MenuItemRenderer renderer = (MenuItemRenderer)v;
            if (itemSelectedListener != null) itemSelectedListener.onSelection(CnetAccordionItem.this, data, renderer.getData());
        }
    };

    private CnetAccordionItem thisView = this;


    public CnetAccordionItem(Context context) {
        super(context);

        // remove padding of VerticalAccordionItem
        setPadding(0, 0, 0, 0);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // header ui
        headerRenderer = new MenuItemRenderer(context);
        // Every row, header or child, is Kit.px(50f) pixels tall.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Kit.px(50f));

        thisView.addView(headerRenderer, headerLayoutParams);
        setHeader(headerRenderer);

        headerRenderer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Items with children only open or close here; items without children are reported
                // with a null child.
                dispatchClicked();
                if (itemSelectedListener != null && !data.hasChild()) itemSelectedListener.onSelection(CnetAccordionItem.this, data, null);
            }
        });
    }

    public NavigationItem getData() {
        return data;
    }

    public void setData(NavigationItem data) {
        this.data = data;

        headerRenderer.setData(data);
        // A view whose item has children ends up tagged with the map below instead of this string.
        setTag("nav-main|" + data.getName());

        List<NavigationItem> subs = data.getChild();
        if (subs != null) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);

            // Holds the list's monitor while iterating, so code that locks the same list cannot
            // change it mid-loop.
            synchronized (subs) {
                tags = new Hashtable<String, String>();
                setTag(tags);

                for (int i = 0; i < subs.size(); i++) {
                    MenuItemRenderer sub = new MenuItemRenderer(getContext());
                    NavigationItem navItem = subs.get(i);
                    sub.setData(navItem);
                    // Hashtable replaces the earlier entry when two children share a name and
                    // throws NullPointerException on a null name.
                    tags.put(subs.get(i).getName(),"nav-main|" +data.getName()+"|"+subs.get(i).getName());
                    sub.setOnClickListener(subClickListener);

                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Kit.px(50f));
                    content.addView(sub, p);
                }
            }
            thisView.addView(content);
            setContentView(content);
        }
    }

    public void open() {
        super.open();
        // Items without content never show as checked or show the arrow when opened.
        if ( getContentView() != null ) headerRenderer.setChecked(true);
        if (getContentView()!=null){
            headerRenderer.showArrow(true);
            headerRenderer.setChecked(true);
        }

    }

    public void close() {
        super.close();
        if ( getContentView() != null ) headerRenderer.setChecked(false);
        // The arrow is hidden on every close, with or without content.
        headerRenderer.showArrow(false);
    }

    public static interface OnItemSelectedListener {
        public abstract void onSelection(CnetAccordionItem accordion, NavigationItem menuItem, NavigationItem subMenuItem);
    }

}
