/*
 * Loads one photo gallery by slug and shows it as a swipeable pager of photos. On tablets a strip
 * of thumbnails sits at the bottom; on phones a grid of thumbnails can be toggled over the pager.
 * onCreate sets up ctx and T, onCreateView puts a loading panel in frame, and loadDataBySlug
 * starts the request. The onSuccess callback then swaps the panel for the real views, attaches the
 * page adapter and fills the "x of y" nav bar label. The task field is non-null only while a
 * request is pending, and onSuccess acts only while it is set.
 */
package com.belreren.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.adapters.GalleryPageAdapter;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.Gallery;
import com.belreren.model.remote.GalleryResponse;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.Photo;
import com.belreren.model.remote.RiverItem;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.NavBar;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.adapter.AbstractListAdapter;
import com.evlalio.android.view.HorzListView;
import com.evlalio.android.view.LoadingPanel;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Cancellable;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends CnetFragment implements RemoteCallback<GalleryResponse>, AdapterView.OnItemClickListener {

    private Tools T;
    private FragmentActivity ctx;
    private FrameLayout frame;
    private Gallery gallery;
    private List<String> images;
    private GalleryPageAdapter adapter;
    private HorzListView horzList;
    private GridView grid;
    private ViewPager viewPager;
    /**
     * Page that setAdapter opens the pager on; it is not assigned here, so it stays 0.
     */
    private int firstIndex;
    /**
     * Photo count of the current story, copied in createContent when the enclosing story page is a
     * RiverItem.
     */
    private int count;
    private NavBar navBar;
    private ImageAdapter gridAdapter;
    private String slug;
    /**
     * Handle of the pending gallery request; onDestroy, onSuccess and onFailure clear it, and a
     * result that arrives after that is ignored.
     */
    private Cancellable task;
    /**
     * Receives the gallery's comment id in onSuccess, and getTrackingTag reads it back.
     */
    private CommentIdWrapper commentIdWrapper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        T = new Tools(ctx);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is inherited state; the label is refreshed here only when it is set, because the
        // label also depends on gallery and viewPager existing.
        if (resumed) {
            updateNavbar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling the handle makes any late onSuccess skip its body, so views are
        // never built for a destroyed fragment.
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * The slug is kept so createContent can compare it with the slug of the story page currently
     * shown; the result comes back through onSuccess or onFailure.
     */
    public void loadDataBySlug(final String slug, CommentIdWrapper commentIdWrapper) {
        this.slug = slug;
        this.commentIdWrapper = commentIdWrapper;
        task = Requests.getGallery(slug, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The panel fills frame until onSuccess calls removeAllViews, so frame must exist before
        // the response arrives.
        LoadingPanel loading = T.stamp(new LoadingPanel(ctx, android.R.attr.progressBarStyle), android.R.id.secondaryProgress);
        loading.getProgressBar().setVisibility(View.VISIBLE);
        frame = T.newFrame();
        frame.addView(loading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return frame;
    }

    /**
     * Called from onSuccess after frame has been emptied, so gallery, ctx and frame are already
     * set; the pager is added first and stays underneath the thumbnail views.
     */
    public void createContent() {
        viewPager = T.stamp(new ViewPager(getActivity()), R.id.galleryPager);
        viewPager.setBackgroundColor(Color.BLACK);
        frame.addView(viewPager);
        if (Toolkit.isTablet()) {
            // Each photo is wrapped in a PhotoItem so the strip can track a checked flag, and the
            // first thumbnail starts out checked to match pager page 0.
            List<PhotoItem> photoItems = new ArrayList<>();
            for (Photo p : gallery.getPhotos())
                photoItems.add(new PhotoItem(p));
            HorzAdapter horzAdapter = new HorzAdapter(ctx, photoItems);
            horzList = UIFactory.createGallery(ctx, horzAdapter);
            T.stamp(horzList, R.id.horzList);
            horzList.setSelection(0);
            horzAdapter.setChecked(0);
            horzList.setOnItemClickListener(this);


            FrameLayout bottom = T.newFrame();
            bottom.setPadding(UIFactory.xtra, UIFactory.xtra, UIFactory.xtra, UIFactory.xtra);
            // The strip is thumbHeight minus twice xtra tall, which is the height that
            // HorzRenderer uses for each thumbnail.
            bottom.addView(horzList, Tools.frameParam(ViewGroup.LayoutParams.MATCH_PARENT, UIFactory.thumbHeight - UIFactory.xtra * 2, Gravity.CENTER));
            frame.addView(bottom, Tools.frameParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            // The grid covers the pager but starts hidden; evGrid toggles it from the nav bar
            // button.
            frame.addView(grid = createGrid());
            grid.setVisibility(View.GONE);
        }

        //stamp navbar
        navBar = (NavBar) ctx.findViewById(R.id.navBarSecoundry);
        // The secondary nav bar is preferred when the activity has one; otherwise the main nav bar
        // is used.
        if (navBar == null)
            navBar = (NavBar) ctx.findViewById(R.id.navBar);
        navBar.findViewById(R.id.navLabel).setVisibility(View.VISIBLE);


        // When this gallery is a page inside a story pager, the nav label is updated and the first
        // photo view is tracked only if resumed is set, or if the page was not reached by a user
        // swipe and the visible story's slug equals this gallery's slug (&& binds before ||).
        if (frame != null && frame.getParent() != null && (frame.getParent() instanceof ViewPager)) {
            ViewPager pager = (ViewPager) frame.getParent();
            if (pager.getAdapter() instanceof StoryPageAdapter) {
                StoryPageAdapter adapter = (StoryPageAdapter) pager.getAdapter();
                boolean userscroll = adapter.isUserscroll();
                NewsItem n = adapter.getData(pager.getCurrentItem());
                if (n instanceof RiverItem) {
                    count = ((RiverItem) n).getPhotoCount();
                }
                if (resumed || !userscroll && n.getSlug().equals(slug)) {
                    updateNavbar();
                    AssetTag asset = getTrackingTag();
                    // Position 1 and the ":p1" variable mark the view as the gallery's first
                    // photo.
                    asset.setPos(1);
                    asset.setCustomVar(":p1");
                    Analytics.trackGalleryPhotoView(asset);
                }
            }
        }
    }

    /**
     * The label shows the 1-based pager page and the total; for example, page index 2 of 10 photos
     * gives 3 and 10, and an empty gallery gives 0 and 0. The grid button is linked to evGrid by
     * name on phones and has its listener removed on tablets, which have no grid.
     */
    private void updateNavbar() {
        if (navBar != null && viewPager != null) {
            navBar.findViewById(R.id.gridBtn).setOnClickListener(Toolkit.isTablet() ? null : new ReflectiveAction(this, "evGrid"));
            navBar.setLabel(Resource.getString(R.string.x_of_x, (gallery.getPhotos().size() == 0 ? 0 : viewPager.getCurrentItem()+1), gallery.getPhotos().size()));
            navBar.findViewById(R.id.navLabel).setVisibility(View.VISIBLE);
        }
    }

    private GridView createGrid() {
        final GridView grid = T.stamp(new GridView(ctx));

        // Cell width is the screen width split into GRID_COLS columns, minus more, and height is
        // width times the ratio. For example, width 720, 3 columns and more 10 give w = 230, h =
        // 171 (171.6 truncated) and colw = min(230, 690/3 = 230) = 230.
        final double ratio = 0.74615;
        final int w = (T.width() / UIFactory.GRID_COLS) - (UIFactory.more);
        final int h = ((int) (w * ratio));
        final int colw = Math.min(w, (T.width() - (UIFactory.GRID_COLS * UIFactory.more)) / UIFactory.GRID_COLS);
        // Cells use the gallery's own photo list in order, so a grid position equals a pager page.
        grid.setAdapter(gridAdapter = new ImageAdapter(ctx, gallery.getPhotos(), w, h));
        grid.setPadding(0, T.px(44f), 0, 0);
        grid.setBackgroundColor(UIFactory.translucent);
        grid.setColumnWidth(colw);
        grid.setVerticalSpacing(T.px(9));
        grid.setHorizontalSpacing(UIFactory.gap);
        grid.setNumColumns(UIFactory.GRID_COLS);
        grid.setOnItemClickListener(this);
        return grid;
    }

    private void setAdapter() {
        // The adapter == null guard means the adapter is created at most once, and only after
        // onSuccess has set gallery and createContent has built viewPager.
        if (getActivity() != null && gallery != null && viewPager != null && adapter == null) {
            adapter = new GalleryPageAdapter(ctx, gallery, viewPager, navBar);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(firstIndex);

        }
    }

    /**
     * Invoked by name through the ReflectiveAction set in updateNavbar, so renaming it would
     * silently break the grid button.
     */
    public void evGrid() {
        if (grid != null) {
            if (grid.getVisibility() == View.VISIBLE) {
                grid.setVisibility(View.GONE);
            } else {
                grid.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(GalleryResponse result) {
        // Order matters: gallery must be set before createContent and setAdapter read it, and task
        // is cleared last, so any later callback does nothing.
        if (task != null) {
            gallery = result.getGallery();
            if (commentIdWrapper != null) {
                commentIdWrapper.setCommentId(gallery.getIdForComment());
            }
            frame.removeAllViews();
            createContent();
            setAdapter();
            if (resumed) {
                updateNavbar();
            }
            task = null;
        }
    }

    @Override
    public void onFailure(RemoteException e) {
        Log.e("CNET", e.getLocalizedMessage(), e);
        task = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid and strip are built from gallery.getPhotos() in order, so the clicked position is
        // used directly as the pager page after the grid closes or the strip highlight moves.
        if (parent == grid) {
            grid.setVisibility(View.GONE);
        } else if (parent == horzList) {
            horzList.setSelection(position);
            HorzAdapter adapter = (HorzAdapter) horzList.getAdapter();

            adapter.setChecked(position);
        }

        viewPager.setCurrentItem(position);

    }

    @Override
    public AssetTag getTrackingTag() {
        TrackingTag superTrackingTag = super.getTrackingTag();
        AssetTag tag;
        if (superTrackingTag instanceof AssetTag) {
            tag = (AssetTag) super.getTrackingTag();
        } else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
            tag = new AssetTag(superTrackingTag);
        }
        tag = tag.clone();
        if (tag != null && gallery != null) {
            tag.setSection(gallery.getSection());
            tag.setSubSection(gallery.getTopicName());
            tag.setAction(getAction());
            tag.setId(gallery.getAssetId());
            tag.setType(gallery.getAssetType());
            tag.setTitle(gallery.getHeadline());
            tag.setAuthor(gallery.getAuthor());
            tag.setTopicId(gallery.getPrimaryTopicId());
            if (commentIdWrapper != null) {
                tag.setCommentId(commentIdWrapper.getCommentId());
            }
        }
        return tag;
    }

    /**
     * Adapter for the tablet thumbnail strip; each row shows a selector overlay when its PhotoItem
     * is checked.
     */
    public class HorzAdapter extends AbstractListAdapter<PhotoItem> {
        private final Drawable placeholder = Resource.getImage(R.drawable.asset_thumb);

        protected HorzAdapter(Context ctx, List<PhotoItem> data) {
            super(ctx, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HorzRenderer renderer;
            // A recycled view is reused only if it is a HorzRenderer; any other kind is replaced.
            if (convertView instanceof HorzRenderer)
                renderer = (HorzRenderer) convertView;
            else
                renderer = new HorzRenderer(ctx);

            renderer.setImage(data.get(position));

            return renderer;
        }

        /**
         * Unchecks every item, checks the one at position and redraws; an empty list is a no-op,
         * and position must be a valid index.
         */
        public void setChecked(int position) {
            if (data.size() > 0) {
                for (PhotoItem item : data) {
                    item.setChecked(false);
                }
                data.get(position).setChecked(true);
                this.notifyDataSetChanged();
            }
        }

        public class HorzRenderer extends FrameLayout {
            private final ImageView image = T.newImage();
            private final ImageView selector;

            public HorzRenderer(Context context) {
                super(context);
                this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.selector = T.newImage(R.drawable.gallery_selector);
                this.selector.setVisibility(View.GONE);
                // Height matches the strip height from createContent and width keeps 4:3; for
                // example h = 90 gives w = 120.
                int h = UIFactory.thumbHeight - UIFactory.xtra * 2;
                int w = h * 4 / 3;

                addView(image, Tools.frameParam(w, h, Gravity.CENTER));
                addView(selector, Tools.frameParam(w, h, Gravity.START));
            }

            public void setThumbSelected(boolean selected) {
            }

            public void setImage(PhotoItem media) {
                // The thumbnail loads through the shared image cache, with the placeholder shown
                // until it arrives.
                Toolkit.getCache().get(media.getThumbNailImage().getUrl(), image, placeholder);
                boolean chk = media.isChecked();
                selector.setVisibility(chk ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Adapter for the phone grid; every cell gets the fixed width and height computed in
     * createGrid.
     */
    public class ImageAdapter extends AbstractListAdapter<Photo> {
        private final Drawable placeholder = Resource.getImage(R.drawable.asset_thumb);
        private final int width;
        private final int height;

        public ImageAdapter(Context ctx, List<Photo> data, int width, int height) {
            super(ctx, data);
            this.width = width;
            this.height = height;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView img = null;
            // Layout params are set only on new cells; a recycled convertView is assumed to be an
            // ImageView already sized.
            if (convertView == null) {
                img = GalleryFragment.this.T.newImage();
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(new AbsListView.LayoutParams(width, height));
                convertView = img;
            }
            Toolkit.getCache().get(data.get(position).getThumbNailImage().getUrl(), (ImageView) convertView, placeholder);

            return convertView;
        }
    }

    /**
     * Copies the shown fields of a Photo into a subclass that adds a checked flag for the
     * thumbnail strip, so the gallery's own photos are left unchanged.
     */
    public class PhotoItem extends Photo {

        public boolean checked;

        public PhotoItem(Photo photo) {
            setAltText(photo.getAltText());
            setCaption(photo.getCaption());
            setCredit(photo.getCredit());
            setLargeImage(photo.getLargeImage());
            setSeq(photo.getSeq());
            setThumbNailImage(photo.getThumbNailImage());

        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
