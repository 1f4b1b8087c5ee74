package com.evlalio.net;

import com.evlalio.util.DataParser;
import com.evlalio.util.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A request whose answer is parsed straight from the open response stream by
 * processData(InputStream).
 *
 * @param <T> the result type
 */
public class StreamRequest<T> extends RemoteRequest<T> {

	public StreamRequest() {
	}

	public StreamRequest(URL url) {
		super(url);
	}

	public void setParser(DataParser<T,InputStream> parser) {
		this.parser = parser;
	}

	@Override
	protected T fetch(URL target) throws IOException, ParseException {
		// Parsing runs while the response stream is open, through processData, so subclasses
		// override that rather than fetch.
		HttpSerializer<T> s = configure(new HttpSerializer<T>(new RemoteParser<T,InputStream>() {
			public T parse(InputStream in) throws IOException, ParseException {
				return processData(in);
			}
		}));
		return s.readData(target);
	}

	/**
	 * Parses the stream with the parser set by setParser; without one the result is null.
	 */
	@SuppressWarnings("unchecked")
	protected T processData(InputStream in) throws ParseException, RemoteException {
		// The cast is unchecked. A parser from setParser(factory, class) that takes anything but
		// an InputStream fails here with ClassCastException.
		return parser == null ? null : ((DataParser<T,InputStream>) parser).parse(in);
	}
}
