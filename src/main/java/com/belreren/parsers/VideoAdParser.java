/*
 * Builds a list of VideoAd from pull-parser callbacks. Each depth 2 element sets the current roll
 * type. An Ad tag below it opens an ad, the tag's text sets its URL, and its end tag appends it to
 * the result. The static parseAdUrl separately picks an ad URL from a Video's ad calls by
 * location.
 */
package com.belreren.parsers;

import android.util.Log;

import com.belreren.model.VideoAd;
import com.belreren.model.remote.AdCall;
import com.belreren.model.remote.Video;
import com.evlalio.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings ("unchecked")
public class VideoAdParser extends AbstractXmlParser<List<VideoAd>>
{

	private VideoAd ad;

	private VideoAd.Type rollType;

	public VideoAdParser()
	{
		super(Parsers.<VideoAd> listClass());
	}

	@Override
	protected void parseTag(String name, XmlPullParser parser)
	{
		// Each element at depth 2 sets the roll type from the tag name; each Ad tag starts a new ad.
		if (parser.getDepth() == 2)
		{
			rollType = toRollType(name);
		}
		else if ("Ad".equals(name))
		{
			// An Ad tag at depth 2 takes the branch above instead, so only deeper Ad tags create
			// an ad.
			ad = new VideoAd(rollType);
		}
	}

	@Override
	protected void parseText(String name, String text)
	{
		text = text.trim();

		// Whitespace-only text is skipped, so it cannot replace a URL already set.
		if ("Ad".equals(name) && !Utils.isEmpty(text))
		{
			ad.setUrl(text);

		} // end if tag
	}

	@Override
	protected void endTag(String name)
	{
		if ("Ad".equals(name))
		{
			// The ad started by the matching Ad tag is added when it closes.
			current.add(ad);
		}
	}

	public static URL parseAdUrl(Video vid, String location)
	{

		if (vid != null && !Utils.isEmpty(location))
		{
			List<AdCall> adCalls = vid.getAdCalls();
			if (!Utils.isEmpty(adCalls))
			{
				for (AdCall ac : adCalls)
				{
					// Returns the first matching call whose URL parses; a malformed one is logged
					// and later calls with the same location are still tried.
					if (location.equals(ac.getLocation()))
					{
						try
						{
							return new URL(ac.getUrl());
						}
						catch (MalformedURLException e)
						{
							Log.e(TAG, e.getLocalizedMessage(), e);
						}
					}
				}

			}
		}

		return null;
	}

	private static VideoAd.Type toRollType(String name)
	{
		VideoAd.Type rollType = null;
		try
		{
			// The upper-cased tag name must match a VideoAd.Type constant; otherwise the error is
			// logged and null is returned, and later ads carry that null type.
			rollType = VideoAd.Type.valueOf(name.toUpperCase());
		}
		catch (Exception e)
		{
			Log.e(TAG, "Unknown roll type: " + name, e);
		}
		return rollType;
	}
}
