/*
 * Reads and writes whole byte arrays in the activity's private file storage, returning null or
 * false instead of throwing.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CFile
{
	// ++++++++++++++++++++++
	public static byte[] Load(Activity activity,String file_name)
	{
		byte[] buffer=null;
		try
		{
			FileInputStream fin=activity.openFileInput(file_name);
			int length=fin.available();
			// A missing or empty file yields null rather than a zero-length array.
			if(0<length)
			{
				buffer=new byte[length];
				fin.read(buffer);
			}
		}
		catch(Throwable t){}
		return(buffer);
	}
	// ++++++++++++++++++++++
	// ++++++++++++++++++++++
	public static boolean Save(Activity activity,String file_name,byte[] buffer)
	{
		boolean rslt=false;
		// Deleting first makes the append-mode open start from an empty file, so the call replaces
		// any old content.
		try{activity.deleteFile(file_name);}catch(Throwable t){}
		try
		{
			FileOutputStream fos=activity.openFileOutput(file_name, android.content.Context.MODE_APPEND);
			fos.write(buffer);
			rslt=true;
		}
		catch(Throwable t){}
		return(rslt);
	}
	// ++++++++++++++++++++++
}
