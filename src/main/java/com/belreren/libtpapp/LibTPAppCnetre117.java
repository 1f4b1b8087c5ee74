/*
 * Declares an empty class with no fields or methods.
 */
package com.belreren.libtpapp;

public class LibTPAppCnetre117 {
	
}
