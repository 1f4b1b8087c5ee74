/*
 * A process-wide on/off switch, off at class load, plus a shared log tag; reset() is the same as
 * turnOff().
 */
package com.belreren.libtp;

public class LibTPZombieManager {
	public static String TAG = "LIBTPZOMBIE";
	
	private static boolean on = false;
	
	public static boolean on() {
		return on;
	}

	public static void turnOn() {
		on = true;
	}

	public static void turnOff() {
		on = false;
	}
	
	public static void reset() {
		turnOff();
	}

}
