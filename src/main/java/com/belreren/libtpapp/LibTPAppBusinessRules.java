/*
 * Holds two process-wide settings in static fields, each with a getter and setters. One says
 * whether to skip an unset ad, with a default of false. The other is the river cell aspect ratio,
 * with a default of 16:9.
 */
package com.belreren.libtpapp;

/*
 * Certain business rules held by this class.
 */
public class LibTPAppBusinessRules {
	/**
	 * Float division gives about 1.333 for the 4:3 constant and about 1.778 for the 16:9 constant.
	 */
	public static final float CELL_LAYOUT_ASPECT_RATIO_4TO3 = 4f/3f;
	public static final float CELL_LAYOUT_ASPECT_RATIO_16TO9 = 16f/9f;
    
    // Business rule indicating whether to skip ad if unset and move to next zone
	private static boolean skipAdsIfUnset;
    
    private static float riverCellLayoutAspectRatio;
	
	static {
		skipAdsIfUnset = false;
        riverCellLayoutAspectRatio = CELL_LAYOUT_ASPECT_RATIO_16TO9;
	}
	
    public static boolean skipAdsIfUnset() {
        return skipAdsIfUnset;
    }
	public static void skipAdsIfUnset(boolean skip) {
		skipAdsIfUnset = skip;
	}
	public static void turnOnSkipAdsIfUnset() {
		skipAdsIfUnset(true);
	}
	public static void turnOffSkipAdsIfUnset() {
		skipAdsIfUnset(false);
	}
	/**
	 * Resetting means turning the rule off, which matches the static default.
	 */
	public static void resetSkipAdsIfUnset() {
		turnOffSkipAdsIfUnset();
	}
	
	public static float riverCellLayoutAspectRatio() {
        return riverCellLayoutAspectRatio;
	}
	
	/**
	 * Accepts any float without checking, so callers are not limited to the two constants.
	 */
	public static void riverCellLayoutAspectRatio(float ratio) {
		riverCellLayoutAspectRatio = ratio;
	}
    
    public static void setRiverCellLayoutAspectRatio4To3() {
		riverCellLayoutAspectRatio(CELL_LAYOUT_ASPECT_RATIO_4TO3);
	}
    
    public static void setRiverCellLayoutAspectRatio16To9() {
		riverCellLayoutAspectRatio(CELL_LAYOUT_ASPECT_RATIO_16TO9);
	}
}
