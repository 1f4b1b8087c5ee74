package android.databinding;

/**
 * Maps the app's binding layouts to their binding classes: DataBindingUtil reads a root view's
 * layout tag through getLayoutId and builds the binding through getDataBinder.
 */
class DataBinderMapper {
    // the app's minSdkVersion; ViewDataBinding keeps its own tag on the root view from SDK 14 up
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    /**
     * Returns the binding for a layout id that getLayoutId produced, binding the view already
     * inflated from that layout; any other id, 0 included, gives null.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case com.obrirel.apps.cnet.R.layout.activity_player:
                return com.elrito.android.videoplayer.lib.databinding.ActivityPlayerBinding.bind(view, bindingComponent);
            case com.obrirel.apps.cnet.R.layout.fragment_ad_overlay:
                return com.elrito.android.videoplayer.lib.databinding.FragmentAdOverlayBinding.bind(view, bindingComponent);
            case com.obrirel.apps.cnet.R.layout.fragment_playback_error:
                return com.elrito.android.videoplayer.lib.databinding.FragmentPlaybackErrorBinding.bind(view, bindingComponent);
            case com.obrirel.apps.cnet.R.layout.fragment_playback_overlay:
                return com.elrito.android.videoplayer.lib.databinding.FragmentPlaybackOverlayBinding.bind(view, bindingComponent);
            case com.obrirel.apps.cnet.R.layout.leanback_activity_player:
                // The leanback layouts bind through their own package of binding classes.
                return com.elrito.android.videoplayer.lib.leanback.databinding.LeanbackActivityPlayerBinding.bind(view, bindingComponent);
            case com.obrirel.apps.cnet.R.layout.leanback_fragment_ad_overlay:
                return com.elrito.android.videoplayer.lib.leanback.databinding.LeanbackFragmentAdOverlayBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * No layout here has several root views, so this always returns null.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        // Only merge layouts bind several root views; none of the app's layouts is one.
        switch (layoutId) {
        }
        return null;
    }

    /**
     * Tags read "<resource directory>/<layout name>_0"; a null or unknown tag gives 0, which
     * getDataBinder turns into null.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The switch on the hash picks the candidate; equals rules out a collision.
        final int code = tag.hashCode();
        switch (code) {
            // Each case constant must equal the hashCode of the literal tested inside it; changing
            // one without the other makes that tag unreachable.
            case 1092254173: {
                if (tag.equals("layout/activity_player_0")) {
                    return com.obrirel.apps.cnet.R.layout.activity_player;
                }
                break;
            }
            case -1984766129: {
                if (tag.equals("layout/fragment_ad_overlay_0")) {
                    return com.obrirel.apps.cnet.R.layout.fragment_ad_overlay;
                }
                break;
            }
            case 658724095: {
                if (tag.equals("layout/fragment_playback_error_0")) {
                    return com.obrirel.apps.cnet.R.layout.fragment_playback_error;
                }
                break;
            }
            case 588127175: {
                if (tag.equals("layout/fragment_playback_overlay_0")) {
                    return com.obrirel.apps.cnet.R.layout.fragment_playback_overlay;
                }
                break;
            }
            case 173526829: {
                // This layout lives in the layout-v21 directory, so its tag carries that directory
                // name.
                if (tag.equals("layout-v21/leanback_activity_player_0")) {
                    return com.obrirel.apps.cnet.R.layout.leanback_activity_player;
                }
                break;
            }
            case -1284654457: {
                if (tag.equals("layout/leanback_fragment_ad_overlay_0")) {
                    return com.obrirel.apps.cnet.R.layout.leanback_fragment_ad_overlay;
                }
                break;
            }
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Ids outside sKeys give null, e.g. -1 or 1; id 0 gives "_all".
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        // indexed by the BR ids; the app's BR classes hold only _all
        static String[] sKeys = new String[] {
                "_all"};
    }
}
