/*
 * Parses strings to Float or Integer without throwing: each converter returns the supplied
 * fallback on any failure, and each check reports whether parsing would succeed.
 */
package com.belreren.model.util;

public class SecureConversion {
	public static Float convertToFloat(String number, Float errorValue){
		Float returnValue=errorValue;
		try{
			// Null input throws NullPointerException, which is caught like a format error; "1.5"
			// gives 1.5, while "abc" gives errorValue.
			returnValue = Float.parseFloat(number);
		}catch(Exception e){
			//nothing todo
		}
		return returnValue;
	}
	
	public static boolean isConvertibleToFloat(String number){
		boolean returnValue=false;
		try{
			Float.parseFloat(number);
			returnValue=true;
		}catch(Exception e){
			//nothing todo
		}
		return returnValue;
	}
	public static Integer convertToInt(String number, Integer errorValue){
		Integer returnValue=errorValue;
		try{
			// Accepts "-12"; "1.0" or a value past Integer.MAX_VALUE returns errorValue.
			returnValue = Integer.parseInt(number);
		}catch(Exception e){
			//nothing todo
		}
		return returnValue;
	}
	
	public static boolean isConvertibleToInt(String number){
		boolean returnValue=false;
		try{
			Integer.parseInt(number);
			returnValue=true;
		}catch(Exception e){
			//nothing todo
		}
		return returnValue;
	}	
}
