/*
 * Builds a side navigation panel in code. A login row is pinned to the bottom, a divider sits
 * above it, and a scrolling accordion of menu categories fills the space above that. The panel
 * opens and closes by smooth-scrolling its content between openedXPosition and just short of its
 * width, and menuIsOpen records the state. As a CnetModel listener it handles edition changes: it
 * shows a splash dialog and reloads navigation. The NAVIGATION_CHANGED that follows dismisses the
 * dialog and rebuilds the accordion, while a failure dismisses it and shows the error. Accordion
 * selections are dispatched by item type to activities, model calls or the Naver listener.
 */
package com.belreren.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.belreren.Actions;
import com.belreren.EditionManager;
import com.belreren.Helper;
import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.controllers.SplashFragment;
import com.belreren.libtpapp.util.LibTPAppAnalyticsHelper;
import com.belreren.model.CnetModel;
import com.belreren.model.User;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.Sections;
import com.belreren.model.util.NavigationIterator;
import com.belreren.renderers.MenuItemRenderer;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.MenuFactory;
import com.belreren.widgets.CnetAccordionItem;
import com.belreren.widgets.NavBar;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.pritavel.core.widgets.Accordion;
import com.obrirel.apps.cnet.R;

public class NavigationView extends ReverseScrollerLayout implements ReverseScrollerLayout.OnOpenChangeListener, CnetAccordionItem.OnItemSelectedListener, CnetModel.ModelListener {

	// Constants
	private static final int NAVVIEW_DEFAULT_SCROLL_DURATION       = 250;
	/**
	 * Subtracted from the width when closing, so the closed panel scrolls to 4 short of its full
	 * width rather than the whole width.
	 */
	private static final int NAVVIEW_OFFLEFT_SCROLLTO_OFFSET       = 4;
	private static final int NAVVIEW_OPENEDPANEL_XPOS              = 0;
	private static final int NAVVIEW_OFFLEFT_INITIAL_SCROLL_POS    = 1080;
	
	// Properties
	private NavigationView thisView = this;
	private NavigationView thisObject = this;
	/**
	 * Target x for openPanel; MainView sets it back to 0 on every measure pass.
	 */
	private int openedXPosition;
	private int widthNavigationView;
	private final Tools T;
	private Accordion accordion;
	private final Context ctx;
	private boolean isDragging;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private int touchSlop;
	private float lastMoveX;
	private float downX;
	private float downY;
	private VelocityTracker velocityTracker;
	private LinearLayout menuLayout;
	private boolean menuIsOpen = false;
	private ImageView loginBottomDivider;
	private MenuItemRenderer loginMenuRenderer;
	private ReflectiveAction loginCMD;
	private ImageView fadeImage;
	
	// Layout
	private Naver naver;	
	public void setNaver(Naver naver){
		this.naver = naver;
	}
	public void closeAccordion(){
		accordion.close();
	}
		
	// Object
	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
        ctx = context;
        T = new Tools(context);
        menuIsOpen = false;
		openedXPosition = NAVVIEW_OPENEDPANEL_XPOS;
        // Casting the context to Activity means this view can only be constructed with an Activity
        // context.
        widthNavigationView = (int) ((Activity) context).getResources().getDimension(R.dimen.nav_width);
        ViewConfiguration config = ViewConfiguration.get(ctx);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();
		// The order matters. createContent builds the accordion that bindNavigationItems fills,
		// and both run before onFinishInflate adds the fade image.
		createContent();
		bindNavigationItems();
		int scrollToStartPos = NAVVIEW_OFFLEFT_INITIAL_SCROLL_POS;
		smoothScrollTo(scrollToStartPos, 0);
		setVisibility(View.VISIBLE);
		
		// Registers for the same three events that dispose removes, so the pair must be kept in
		// step.
		getModel().addListener(this, new CnetModel.Event[]{CnetModel.Event.NAVIGATION_CHANGED, CnetModel.Event.EDITION, CnetModel.Event.USER});
	}
	public void onModelChanged(CnetModel model, CnetModel.Event event, Object result) {
		    switch(event){
		        case NAVIGATION_CHANGED : {
		        	// Dismisses the splash that the EDITION case showed, if one is up. It then
		        	// rebuilds the menu and login row and tracks a screen view.
		        	SplashFragment frag = (SplashFragment) ((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentByTag( Actions.SPLASH_DIALOG.PAGETYPE );
		        	if (frag!=null) frag.dismiss();
		        	bindNavigationItems();
					updateLogin();
					Analytics.trackScreenView(((CnetActivity)ctx).getTrackingTag());
					break;	        	
		        }	
		        case EDITION : {
		        	// The splash stays up until loadNavigation finishes. Success comes back as
		        	// NAVIGATION_CHANGED and failure comes back through onModelFailure.
		        	SplashFragment frag = new SplashFragment();
		            frag.show(((FragmentActivity)getContext()).getSupportFragmentManager(), Actions.SPLASH_DIALOG.PAGETYPE);
		        	CnetModel.getInstance().loadNavigation();
		        	break;
		        }
		        case USER : {
		        	updateLogin();
		        	Log.i("CNET", "User changed! Updating navigation menu!");
		        	break;
		        }
		        default:
		        	break;
	        }
	}
	@Override
	public void onSelection(CnetAccordionItem item, NavigationItem masterData, NavigationItem selNavItem) {
		
		if (masterData == null) return;
		
		NavigationItem.Type type = masterData.getType();
		
		// When a child item was selected, its type takes precedence over the master item's type.
		if (selNavItem != null) type = selNavItem.getType();
		
		// integrating analytics
		
		TrackingTag tag = LibTPAppAnalyticsHelper.updateTrackingTagNavViewNewsItem(((CnetActivity)ctx).getTrackingTag(), masterData, selNavItem);
		Analytics.trackNavigationItemClicked(tag);
		
		// Analytics are tracked first. Then any child whose id contains "edition" is treated as
		// EDITION, whatever its declared type.
		if(selNavItem != null  && selNavItem.getId() != null && selNavItem.getId().contains("edition")) type = NavigationItem.Type.EDITION;

		switch (type) {
		
			case NONE : { break; }
			
			case LOGIN : { 
				Helper.startActivity(((Activity)getContext()), Actions.LOGIN);
				break;
			}
			case PROFILE : { 
				Helper.startActivity(((Activity)getContext()), Actions.PROFILE);
				break;
			}
			case INIGMA : { 
				Helper.startActivity(((Activity)getContext()), Actions.INIGMA);
				break;
			}
			case LOGOUT : {
				CnetModel.getInstance().signout();
				Toast.makeText(getContext(), Html.fromHtml(Resource.getString(R.string.msg_logged_out_cnet)), Toast.LENGTH_LONG).show();
				break;
			}
						
			case EDITION : {
				if (selNavItem != null) {
					String editionId = selNavItem.getId();
					// Keeps only the text after the first colon, so an id of "edition:uk" becomes
					// "uk". Without a colon, indexOf returns -1, the start becomes 0 and the whole
					// id is kept.
					editionId = editionId.substring(editionId.indexOf(":")+1, editionId.length());
					Log.d("CNET", "Switching to edition: " + editionId);
					EditionManager.getInstance().setEdition(editionId);
				}
				break;
			}
			
			case NOTIFICATION : {
				// Flips the stored setting and redraws the item to match. Unlike the other handled
				// types, this one also notifies naver.
				Toolkit.getInstance().enableNotifications(!Toolkit.getInstance().isNotificationsEnabled());
				UIFactory.updateNotificationsItem(item);
				if (naver != null) naver.onNaverNavigationChange(masterData, selNavItem);
				break;
			}
			
			case URL : {
				if (selNavItem!=null) Helper.startWebActivity(getContext(), selNavItem.getUrl() );
				break;
			}
			
			case FILTERS : {
				Helper.startActivity(((Activity)getContext()), Actions.FILTERS_SEARCH);
				break;
			}
			
			case ABOUT : {
				Helper.startActivity(((Activity)getContext()), Actions.ABOUT);
				break;
			}
			
			default : {
				// Every type without its own case goes to naver, if one is set.
				if (naver!=null) naver.onNaverNavigationChange(masterData, selNavItem);
				break;
			}
			
		}
		
	}	
	@Override public void onModelFailure(CnetModel model, CnetModel.Event event, Throwable error){
		// A failed reload after an edition change closes the splash dialog that the EDITION case
		// showed and tells why.
		SplashFragment frag = (SplashFragment) ((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentByTag( Actions.SPLASH_DIALOG.PAGETYPE );
		// The error is shown only when a splash dialog is found, so failures while no splash is up
		// produce no message.
		if (frag!=null) {
			frag.dismiss();
			((CnetActivity)ctx).showError(error);
		}
	}
	public void dispose(){
		super.dispose();
		getModel().removeListener(this, new CnetModel.Event[]{CnetModel.Event.NAVIGATION_CHANGED, CnetModel.Event.EDITION, CnetModel.Event.USER});
	}
	private void bindNavigationItems(){
		Sections menu = getModel().getNavigation();
		if (menu != null){
			// The old items are cleared only when navigation data exists; a null menu leaves the
			// current accordion as it is.
			accordion.removeAllViews();
			// The lock only excludes other code that synchronizes on the same Sections object
			// while the iterator walks it.
			synchronized (menu){
				MenuFactory factory = new MenuFactory(getContext()); 
				NavigationIterator iterator = new NavigationIterator(menu, NavigationIterator.Type.ONLY_CATEGORIES);
				NavigationItem modelItem;
				CnetAccordionItem item;
				while (iterator.hasNext()){
					modelItem = iterator.next();
					item = factory.createRenderer(getContext(), modelItem);
					// Each rendered item reports selections back to onSelection.
					item.setItemSelectedListener(this);
					accordion.addItem(item);
				}
			}
		}
	}
	private void updateLogin(){
		User user = CnetModel.getInstance().getUser();
		// Signed out, the row shows the sign-up text and the stored loginCMD. Signed in, it shows
		// the user name and an action for evLogout. Both actions give the method as a string, so
		// renaming evLogin or evLogout must be matched in those strings.
		if (user==null){
			loginMenuRenderer.setText(Resource.getString(R.string.login_sign_up));
			loginMenuRenderer.setOnClickListener(loginCMD);
		} else {
			loginMenuRenderer.setText(user.getUserName());
			loginMenuRenderer.setOnClickListener(new ReflectiveAction(this, "evLogout"));
		}
	}
	public interface Naver {
		void onNaverToggleMenu();
		void onNaverNavigationChange(NavigationItem masterData, NavigationItem selNavItem);
		void onNaverAboutPage();
		void onNaverOpenChange(boolean isOpened);
	}
	public void evSearch(){
		naver.onNaverToggleMenu();
		naver.onNaverToggleMenu();
	}
	public void evLogin(){
		// Relies on naver being set; the menu is toggled through the listener before the login
		// activity starts.
		naver.onNaverToggleMenu();
		Helper.startActivity(((Activity)ctx), Actions.LOGIN);
	}
	public void evLogout(){
		naver.onNaverToggleMenu();
		CnetModel.getInstance().signout();
	}

	public void openPanel(){
		int duration;
		
		// When NavBar has exported a height of zero or more, the panel is pushed down by it so it
		// sits below the bar. The cast requires the parent to be a RelativeLayout.
		if (NavBar.exportedHeight()>=0) {
			
			RelativeLayout.LayoutParams thisViewLayoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
			thisViewLayoutParams.setMargins(0, NavBar.exportedHeight(), 0, 0);
			thisView.setLayoutParams(thisViewLayoutParams);
			
		}
		
		setVisibility(View.VISIBLE);
		fadeImage.setVisibility(View.VISIBLE);
		
		// Opening runs at 80% of the default duration. For instance, a 250 ms default gives
		// (int)(250 * 0.8) = 200 ms.
		float percent = 0.8F;
		duration = Math.abs( (int) (getDefaultScrollDuration() * percent ));
		// Set before the scroll starts, so isMenuOpen reports true for the whole opening
		// animation.
		menuIsOpen = true;
		smoothScrollTo( openedXPosition, 0, duration );
	}
	public void closePanel(){
		fadeImage.setVisibility(View.GONE);
		int duration = Math.abs(NAVVIEW_DEFAULT_SCROLL_DURATION);			
		menuIsOpen = false;
		// For example, a width of 600 gives a scroll target of 596. Visibility becomes INVISIBLE
		// right after the scroll is started.
		int scrollTo = getWidth()-NAVVIEW_OFFLEFT_SCROLLTO_OFFSET;
		smoothScrollTo(scrollTo, 0, duration);
		setVisibility(View.INVISIBLE);
	}
	public void setOpenedXPosition(int xPosition) {
		openedXPosition = xPosition;
	}		
	protected void onFinishInflate(){
		super.onFinishInflate();
		// Added after the constructor's children, so this transparent full-size image is the last
		// child and draws above them. It is shown only while the panel is open.
		fadeImage = new ImageView(getContext());
		fadeImage.setImageDrawable(new ColorDrawable(UIFactory.transparent));
		fadeImage.setVisibility(View.GONE);
		thisView.addView(fadeImage, Tools.relativeParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, RelativeLayout.CENTER_IN_PARENT, null));			
	}
	private void initVelocityTracker(){
		// The tracker is obtained lazily once, and recycling clears the field so the next init
		// obtains a fresh one.
		if(velocityTracker == null) {
		     velocityTracker = VelocityTracker.obtain();
		}
	}
	private void recycleVelocityTracker(){
		if(velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	public void onOpenChange(boolean isOpened) {
		// Forwards to naver without a null check, so a listener must be set before open changes
		// are reported.
		naver.onNaverOpenChange(isOpened);
	}
	public boolean isMenuOpen() {
		return menuIsOpen;
	}		
	private void setupMenuLayout() {
		menuLayout = new LinearLayout(ctx);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		// The accordion field is assigned inside the addView argument; closeAccordion and
		// bindNavigationItems depend on it.
		menuLayout.addView(accordion = new Accordion(ctx), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	private void setupScrollViewHolderForMenuLayout() {
		ScrollView scrollView = T.stamp(new ScrollView(ctx));
		scrollView.setPadding(0, UIFactory.xtra, 0, UIFactory.xtra);
		scrollView.setFillViewport(false);
		scrollView.addView(menuLayout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		scrollView.setBackgroundColor(ctx.getResources().getColor(R.color.translucent_black));
		// The ABOVE rule anchors to loginBottomDivider's id, so setupLoginSection must run first;
		// with a null divider the anchor would become -1.
		RelativeLayout.LayoutParams layoutparamsScrollViewHolder = relativeParam(widthNavigationView, LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_TOP, null, RelativeLayout.ABOVE, loginBottomDivider);
		thisView.addView(scrollView, layoutparamsScrollViewHolder);	
	}
	// params are (rule, anchor view) pairs; a null anchor means no anchor
	public RelativeLayout.LayoutParams relativeParam(int width, int height, Object...param) { 
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height);
        // Arguments are read two at a time as (rule, anchor); an odd count reads past the end and
        // throws. For example, (ALIGN_PARENT_BOTTOM, null) becomes addRule(ALIGN_PARENT_BOTTOM,
        // -1).
        if (param!=null) for(int i=0; i<param.length;){
        	layoutparams.addRule( (Integer)param[i++], getViewId((View)param[i++]) );
        }
		return layoutparams;
	}
	private int getViewId(View v){
		return v==null ? -1 : v.getId();
	}
	private void setupLoginSection(){
		loginMenuRenderer = T.stamp( new MenuItemRenderer(ctx) );
		loginMenuRenderer.setPadding(0, UIFactory.more, 0, UIFactory.more);
		loginMenuRenderer.setIcon(Resource.getImage(R.drawable.login_user));
		// Kept in loginCMD so updateLogin can restore this same action after sign-out.
		loginMenuRenderer.setOnClickListener(loginCMD = new ReflectiveAction(this, "evLogin"));
		RelativeLayout.LayoutParams layoutparamsLoginMenu = relativeParam(widthNavigationView, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM, null);
		loginMenuRenderer.setBackgroundColor(ctx.getResources().getColor(R.color.translucent_black));
		thisView.addView(loginMenuRenderer,layoutparamsLoginMenu);
		// The divider is UIFactory.one tall and sits directly above the login row.
		RelativeLayout.LayoutParams layoutparamsBottomDivider = relativeParam(widthNavigationView, UIFactory.one, RelativeLayout.ABOVE, loginMenuRenderer);
		layoutparamsBottomDivider.setMargins(0, 0, 0, 0);
		loginBottomDivider = newImage(new ColorDrawable(UIFactory.transWhite));
		loginBottomDivider.setBackgroundColor(ctx.getResources().getColor(R.color.black));
		thisView.addView(loginBottomDivider,layoutparamsBottomDivider);
	}
	public ImageView newImage(Drawable img){
		ImageView iv = T.stamp(new ImageView(ctx));
		iv.setImageDrawable(img);
		return iv;
	}
	private void createContent(){
		// The login section must come first: it creates the divider the scroll holder anchors to
		// and the loginCMD that updateLogin reuses. The menu layout must exist before the scroll
		// holder wraps it.
		setupLoginSection();
		setupMenuLayout();
		setupScrollViewHolderForMenuLayout();
		updateLogin();
	} 
}
