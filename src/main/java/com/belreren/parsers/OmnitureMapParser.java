/*
 * Reads a tracking map. Values under the events node fill a map from event text to JSON key, and
 * each entry's name and value are merged into one builder per variable name. parse lets the base
 * parser walk the stream, which fills both instance maps through parseValue, then turns every
 * builder into an Omnivar and returns both maps wrapped unmodifiable.
 */
package com.belreren.parsers;

import static com.belreren.parsers.PConstants.*;

import com.belreren.tracking.Omnimap;
import com.belreren.tracking.Omnivar;
import com.fasterxml.jackson.core.JsonParser;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OmnitureMapParser extends AbstractJsonParser<Omnimap>
{

	private Map<String, String> events = new HashMap<String, String>();
	private Map<String, VarBuilder> map = new HashMap<String, VarBuilder>();

	private VarBuilder last;

	public OmnitureMapParser()
	{
		super(null);
	}

	@Override
	public Omnimap parse(InputStream stream) throws ParseException
	{
		super.parse(stream);

		Map<String, Omnivar> vars = new HashMap<String, Omnivar>(map.size());
		for (Map.Entry<String, VarBuilder> e : map.entrySet())
			vars.put(e.getKey(), e.getValue().create());

		return new Omnimap(Collections.unmodifiableMap(events), Collections.unmodifiableMap(vars));
	}

	@Override
	protected void parseValue(Omnimap current, String node, int depth, String key, JsonParser jp) throws ParseException, IOException
	{
		switch (depth)
		{

		case 1:
			if (EVENTS.equals(node))
			{
				// The map is stored inverted: the event text is the key and the JSON key is the
				// value.
				events.put(jp.getText(), key);
			}

		// With no break above, depth 1 values also run the name and value checks below.
		case 2:

			if (NAME.equals(key))
			{
				String vname = parseName(jp.getText());
				if (vname == null)
				{
					// An empty name clears last, so the value that follows is dropped instead of
					// landing on the previous variable.
					last = null;
					break;
				}

				// Builders are keyed by the name with any trailing Sprop removed, so node eVar12
				// named pageName and node sProp5 named pageNameSprop share one builder; its id
				// comes from whichever arrives first, here 12, since it is set only while still
				// -1.
				last = map.get(vname);
				if (last == null) map.put(vname, last = new VarBuilder());

				if (last.name == null) last.name = vname;
				if (last.id < 0) last.id = parseId(node);

			}
			else if (VALUE.equals(key))
			{
				if (last != null)
				{
					if (node.startsWith("sProp"))
						last.propValue = jp.getText();
					else
						last.evarValue = jp.getText();
				}
			}

			break;

		}
	}

	/**
	 * Takes only the first run of digits, so "eVar12x3" gives 12; a node with no digits passes an
	 * empty string to Utils.parseInt with 0 as the fallback.
	 */
	private static int parseId(String s)
	{

		StringBuilder id = new StringBuilder(3);
		for (int i = 0, count = s.length(); i < count; ++i)
		{
			char ch = s.charAt(i);

			if (Character.isDigit(ch))
			{
				for (; i < count; ++i)
				{
					ch = s.charAt(i);
					if (Character.isDigit(ch))
						id.append(ch);
					else
						break;

				}
				break;
			}

		}

		return Utils.parseInt(id.toString(), 0);
	}

	private static String parseName(String s)
	{
		if (Utils.isEmpty(s))
			return null;
		else if (s.endsWith("Sprop")) return s.substring(0, s.length() - "Sprop".length());
		return s;
	}

	private static class VarBuilder
	{
		private String evarValue;
		private String propValue;
		private String name;
		/**
		 * -1 marks an id that has not been set yet.
		 */
		private int id = -1;

		private Omnivar create()
		{
			return new Omnivar(name, id, propValue, evarValue);
		}
	}

}
