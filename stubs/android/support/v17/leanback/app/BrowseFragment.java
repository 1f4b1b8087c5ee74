/*
 * Stand-in for the leanback v17 library: BrowseFragment, the browse screen's framework Fragment. It
 * shows the rows of its adapter (ListRows of cards, each under its header) one below the other and
 * reports clicks on their items, as this stand-in's DetailsFragment does, whose row list it uses.
 */
package android.support.v17.leanback.app;

public class BrowseFragment extends DetailsFragment {

    public BrowseFragment() {
    }
}
