package com.evlalio.net;

import com.evlalio.util.DataParser;
import com.evlalio.util.ParseException;

import java.io.IOException;
import java.net.URL;

/**
 * A request whose answer is read whole as UTF-8 text and then parsed by processData(String).
 *
 * @param <T> the result type
 */
public class StringRequest<T> extends RemoteRequest<T> {

	public StringRequest() {
	}

	@Override
	protected T fetch(URL target) throws IOException, ParseException {
		HttpReader reader = configure(new HttpReader());
		// Always decoded as UTF-8, whatever charset the response declares; the whole body is held
		// in memory first.
		return processData(reader.readData(target).toString("UTF-8"));
	}

	/**
	 * Parses the body with the parser set by setParser; without one the result is null.
	 */
	@SuppressWarnings("unchecked")
	protected T processData(String data) throws ParseException, RemoteException {
		// The same unchecked cast applies here: the parser must take a String.
		return parser == null ? null : ((DataParser<T,String>) parser).parse(data);
	}
}
