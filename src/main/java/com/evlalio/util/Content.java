package com.evlalio.util;

/**
 * A piece of loaded content (or the error that stopped it) together with the options it was
 * asked for with.
 *
 * @param <C> the content type
 * @param <O> the options type
 */
public class Content<C, O> {
	/**
	 * When loading failed this holds the error rather than the content, so check its type.
	 */
	public final C content;
	public final O options;

	public Content(C content, O options) {
		this.content = content;
		this.options = options;
	}
}
