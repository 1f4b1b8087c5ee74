// Stand-in for Google IMA's internal ad class (impl.data.b): an Ad that knows its click-through URL.
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.api.Ad;

public abstract class b implements Ad {

    public abstract String getClickThruUrl();
}
