/*
 * Stand-in for the leanback v17 library: HeaderItem, the id and title of a row.
 */
package android.support.v17.leanback.widget;

public class HeaderItem {

    private final long mId;
    private final String mName;

    public HeaderItem(long id, String name) {
        mId = id;
        mName = name;
    }

    public final long getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }
}
