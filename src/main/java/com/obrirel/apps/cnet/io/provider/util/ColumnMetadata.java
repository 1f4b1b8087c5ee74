package com.obrirel.apps.cnet.io.provider.util;

/**
 * An interface for accessing metadata for a particular column, determined
 * implicitly from a column's position in a list.
 * 
 */
public interface ColumnMetadata {

	/**
	 * @return
	 * 			The column's name.
	 */
	String getName();

	/**
	 * @return
	 * 			The column's provider dependent type designation.
	 */
	String getType();
}
