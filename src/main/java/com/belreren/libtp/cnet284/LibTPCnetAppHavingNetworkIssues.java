/*
 * A static flag with lazy initialisation: the first check() runs init(), which resets the flag to
 * false.
 */
package com.belreren.libtp.cnet284;

public class LibTPCnetAppHavingNetworkIssues {
	private static boolean inited;
	
	private static boolean having;
	
	static {
		inited = false;
	}
	
	private static void init() {
		inited = true;
		reset();
	}
	
	private static boolean inited() {
		return inited;
	}
	
	/**
	 * Order matters: a turnOn() made before the first check() is cleared by this init, so that
	 * check() returns false. After any check(), a turnOn() sticks.
	 */
	private static boolean having() {
		if (!inited()) {
			init();
		}
		return having;
	}
	
	private static void having(boolean h) {
		having = h;
	}

	public static boolean check() {
		return having();
	}

	public static void turnOn() {
		having(true);
	}
	
	public static void turnOff() {
		having(false);
	}
	
	public static void reset() {
		turnOff();
	}
}
