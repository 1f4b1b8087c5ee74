/*
 * Shows a full-size list of suggested words and acts as the callback for a remote lookup. A
 * successful result replaces the adapter's data, a failure is only logged, and a tap on a row
 * hands that row's word to the registered ViewListener. The adapter is created once in the
 * constructor, and every later update goes through its setData.
 */
package com.belreren.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belreren.UIFactory;
import com.belreren.adapters.PredictiveWordsListAdapter;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;

import java.util.List;

public class PredictiveWordsView extends CnetRelativeLayout implements AdapterView.OnItemClickListener, RemoteCallback<List<String>>
{
   public interface ViewListener 
   {
      void onWordSelected(String word);
   }

   private ViewListener viewListener;
   private PredictiveWordsListAdapter adapter;

   public PredictiveWordsView(Context context) 
   {
      this(context, null);
   }
   
   /**
    * Builds the list with an adapter that starts with no data, so it shows nothing until onSuccess
    * runs; the list is this view's only child and matches its size.
    */
   public PredictiveWordsView(Context context, AttributeSet a) 
   {
      super(context, a);
      
      ListView list = new ListView(context);
      
      adapter = new PredictiveWordsListAdapter(getContext(), null);
      list.setAdapter(adapter);
      list.setOnItemClickListener(this);
      list.setHeaderDividersEnabled(true);
      list.setDivider(new ColorDrawable(UIFactory.transWhite));
      list.setDividerHeight(UIFactory.border);
      list.setCacheColorHint(Color.TRANSPARENT);
      
      RelativeLayout.LayoutParams listLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      addView(list, listLP);
   }

   public void clear ()
   {
      adapter.setData(null);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
   {
      // With no listener set, taps are ignored.
      if (viewListener != null)
      {
         String word = adapter.getItem(position);
         viewListener.onWordSelected(word);
      }
   }

    @Override
    public void onSuccess(List<String> data)
    {
        adapter.setData(data);
    }

    @Override
    public void onFailure(RemoteException error)
    {
        // The shown words stay as they were; only the error is logged.
        Log.e("CNET", error.getLocalizedMessage(), error);
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }
}
