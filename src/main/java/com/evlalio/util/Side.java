package com.evlalio.util;

/**
 * Where a panel or dialog is placed in its window.
 */
public enum Side {
	CENTER,
	BOTTOM
}
