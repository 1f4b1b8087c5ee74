/*
 * Looks up the parser for a data class and supplies shared parsing helpers. A static block fills
 * two registries: JsonObjectMapper instances shared per response class, and custom parsers held as
 * ReflectiveObject wrappers built from class names. LoginParser is registered under LoginRequest,
 * so that lookup uses the request class. getDataParser reads the registries under a class-wide
 * lock. The helpers convert URI and date strings and turn an error body or DOM document into a
 * ServerException.
 */
package com.belreren.parsers;

import android.net.Uri;
import android.util.Log;

import com.belreren.events.ServerException;
import com.belreren.model.VideoAd;
import com.belreren.model.remote.ArticleResponse;
import com.belreren.model.remote.ConfigResponse;
import com.belreren.model.remote.GalleryResponse;
import com.belreren.model.remote.HeaderFeedResponse;
import com.belreren.model.remote.NavigationResponse;
import com.belreren.model.remote.ProductCategoriesResponse;
import com.belreren.model.remote.ProductFacetsResponse;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.model.remote.RiverResponse;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.net.LoginRequest;
import com.belreren.tracking.Omnimap;
import com.evlalio.android.ReflectiveObject;
import com.evlalio.net.HttpStatus;
import com.evlalio.util.DataParser;
import com.evlalio.util.Utils;
import com.pritavel.core.utils.DomUtils;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings ("static-method")
public final class Parsers
{

	// Constants
	static final String TAG = "CNET:Parser";
	static final boolean DEBUG = false;
	//

	// Maps (utility constructs)
	static private Map<Class<?>, ReflectiveObject<DataParser<?, ?>>> mapParsers = new HashMap<Class<?>, ReflectiveObject<DataParser<?, ?>>>();
	static private Map<Class<?>, JsonObjectMapper<?>> mapMappers = new HashMap<Class<?>, JsonObjectMapper<?>>();

	// This serves only as a template; its pattern is set in the static block.
	static private SimpleDateFormat DATE_FORMAT;
	//

	static {

		// Custom parsers
		mapParsers.put(LoginRequest.class, createParser("com.belreren.parsers.LoginParser"));
		mapParsers.put(Omnimap.class, createParser("com.belreren.parsers.OmnitureMapParser"));
		mapParsers.put(VideoAd.class, createParser("com.belreren.parsers.VideoAdParser"));

		// Auto Mappers
		mapMappers.put(NavigationResponse.class, new JsonObjectMapper<NavigationResponse>(NavigationResponse.class));
		mapMappers.put(HeaderFeedResponse.class, new JsonObjectMapper<HeaderFeedResponse>(HeaderFeedResponse.class));
		mapMappers.put(RiverResponse.class, new JsonObjectMapper<RiverResponse>(RiverResponse.class));
		mapMappers.put(ArticleResponse.class, new JsonObjectMapper<ArticleResponse>(ArticleResponse.class));
		mapMappers.put(GalleryResponse.class, new JsonObjectMapper<GalleryResponse>(GalleryResponse.class));
		mapMappers.put(ReviewStoryResponse.class, new JsonObjectMapper<ReviewStoryResponse>(ReviewStoryResponse.class));
		mapMappers.put(VideoStoryResponse.class, new JsonObjectMapper<VideoStoryResponse>(VideoStoryResponse.class));
		mapMappers.put(ProductFacetsResponse.class, new JsonObjectMapper<ProductFacetsResponse>(ProductFacetsResponse.class));
		mapMappers.put(ProductCategoriesResponse.class, new JsonObjectMapper<ProductCategoriesResponse>(ProductCategoriesResponse.class));
		mapMappers.put(ConfigResponse.class, new JsonObjectMapper<ConfigResponse>(ConfigResponse.class));

		// "HH" is the 24-hour field, as the feed writes its times.
		DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	static ReflectiveObject<DataParser<?, ?>> createParser(String className)
	{
		return new ReflectiveObject<DataParser<?, ?>>(className);
	}

	// Mappers are checked before custom parsers, and an unregistered class yields null.
	@SuppressWarnings ("unchecked")
	synchronized static public <T, V> DataParser<T, V> getDataParser(Class<?> dataClass)
	{
		DataParser<T, V> dp = null;

		if (mapMappers.containsKey(dataClass))
		{
			dp = (DataParser<T, V>) mapMappers.get(dataClass);
		}

		else if (mapParsers.containsKey(dataClass))
		{
			// The cast goes through ReflectiveObject<?> because the stored wildcard type cannot be
			// cast straight to the caller's type parameters.
			ReflectiveObject<DataParser<T, V>> ro = (ReflectiveObject<DataParser<T, V>>) (ReflectiveObject<?>) mapParsers.get(dataClass);
			dp = ro.get();
		}

		return dp;
	}

	@SuppressWarnings ("unchecked")
	static public <T> Class<List<T>> listClass()
	{
		// Generic types are erased, so every List<T> shares List.class; the cast only matches the
		// declared return type.
		return (Class<List<T>>) (Class<?>) List.class;
	}

	//

	// URI parser

	protected static Uri parseUri(String s)
	{
		if (Utils.isEmpty(s))
		{
			Log.i(TAG, "No URL to convert to Uri.");
			return null;
		}

		return Uri.parse(s);
	}

	// Date parser

	public static Date parseJsonDate(String dateString)
	{
		if (dateString == null) return null;
		// Strips one surrounding pair of double quotes, which a raw JSON string token keeps,
		// before parsing the inner text.
		if ((dateString.startsWith("\"") && (dateString.endsWith("\"")))) dateString = dateString.substring(1, dateString.length() - 1);
		return parseDate(dateString);
	}

	public static Date parseDate(String dateString)
	{
		Date date = null;
		if (!Utils.isEmpty(dateString))
		{
			try
			{
				// The shared formatter is not thread-safe, so each call parses with its own copy.
				SimpleDateFormat fm = (SimpleDateFormat) DATE_FORMAT.clone();
				// Parsed times are read as UTC, whatever the device's zone.
				fm.setTimeZone(TimeZone.getTimeZone("UTC"));
				date = fm.parse(dateString);
			}
			catch (ParseException e)
			{
				// unparseable dates yield null
			}
		}
		return date;
	}

	// Exception parser

	public static ServerException parseException(HttpStatus status, String body)
	{
		ServerException ex = null;

		if (Utils.isEmpty(body))
		{
			ex = new ServerException(status);
		}
		else
		{
			try
			{
				// The first character picks the format. '{' goes to JsonErrorParser and '<' to
				// XmlErrorParser. Any other start leaves ex null, so the plain status exception is
				// used.
				switch (body.charAt(0))
				{
				case '{':
					ex = new JsonErrorParser(status).parse(new ByteArrayInputStream(body.getBytes()));
					break;

				case '<':
					ex = new XmlErrorParser(status).parse(new ByteArrayInputStream(body.getBytes()));
					break;
				}
			}
			catch (com.evlalio.util.ParseException e)
			{
				// A failed parse is only logged; the status-only fallback below still returns an
				// exception.
				Log.w(TAG, "Error parsing: " + body + ' ' + e.getMessage());
			}

			if (ex == null) ex = new ServerException(status);
		}

		return ex;
	}

	public static ServerException parse(Document doc)
	{
		// getElementsByTagName searches all descendants, so the first Error anywhere under the
		// root is used; without one, null is returned.
		NodeList elList = doc.getDocumentElement().getElementsByTagName("Error");
		ServerException e = null;

		if (elList.getLength() > 0)
		{
			Node errNode = elList.item(0);

			NamedNodeMap map = errNode.getAttributes();
			String error = DomUtils.getStringNodeValue(map.getNamedItem(PConstants.XCODE));
			String msg = null;

			NodeList msgList = errNode.getChildNodes();
			for (int i = 0; i < msgList.getLength(); i++)
			{
				Node msgNode = msgList.item(i);
				// The loop keeps going, so with several ErrorMessage children, matched without
				// regard to case, the last one's text wins.
				if (msgNode.getNodeName().equalsIgnoreCase("ErrorMessage"))
				{
					msg = DomUtils.getStringInnerNodeValue(msgNode);
				}
			}
			e = new ServerException(error, msg);
		}

		return e;
	}

}
