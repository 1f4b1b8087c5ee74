package com.evlalio.android.util;

/**
 * Options of one image load, handed back with its Content; a load asked for with null options
 * (all the tree does) uses the image as it is served.
 */
public class ImageOptions {
}
