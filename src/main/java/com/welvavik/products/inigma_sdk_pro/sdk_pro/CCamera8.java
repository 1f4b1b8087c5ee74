/*
 * Configures an android.hardware.Camera through static helpers: a flash mode chosen by an integer
 * code, and a preview rotation worked out from the display's current rotation and its width and
 * height. SetOrientation applies that angle to the preview. Through setCameraParameter it also
 * writes the angle and a matching word as the "rotation" and "orientation" string parameters. Each
 * helper catches every Throwable, so camera errors never reach the caller.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class CCamera8 extends CCamera5
{
	// +++++++++++++++++++++
	public static void SetFlashMode(android.hardware.Camera cam,int mode)
	{
		try
		{
			String param;
			// Code 1 selects torch and 2 selects auto; any other value, including 0 or a negative
			// number, turns the flash off.
			switch(mode)
			{
			case 1:	param=Camera.Parameters.FLASH_MODE_TORCH;break;
			case 2:	param=Camera.Parameters.FLASH_MODE_AUTO;break;
			default:param=Camera.Parameters.FLASH_MODE_OFF;break;
			}
			Camera.Parameters p=cam.getParameters();
			p.setFlashMode(param);
			cam.setParameters(p);
		}
		catch(Throwable t){}
	}
	// +++++++++++++++++++++
	// +++++++++++++++++++++
	public static boolean SetOrientation(android.hardware.Camera camera)
	{
		try
		{
			int degrees=90;
			String orientation;
			WindowManager wm=(WindowManager)SDK.getContext().getSystemService(Context.WINDOW_SERVICE);
			if(null!=wm)
			{
				Display display=wm.getDefaultDisplay();
				if(null!=display)
				{
					int width =display.getWidth();
					int height=display.getHeight();
					// The angle depends on both rotation and aspect: ROTATION_0 on a 720x1280
					// display gives portrait at 90 degrees, while ROTATION_90 on a 1280x720
					// display gives landscape at 0.
					switch(display.getRotation())
					{
					case Surface.ROTATION_90:
						if(width>height)
						{
							degrees=0;
							orientation="landscape";
						}
						else
						{
							degrees=270;
							orientation="portrait";
						}
						break;
						
					case Surface.ROTATION_180:
						if(width<height)
						{
							degrees=270;
							orientation="portrait";
						}
						else
						{
							degrees=180;
							orientation="landscape";
						}
						break;
						
					case Surface.ROTATION_270:
						if(width>height)
						{
							degrees=180;
							orientation="landscape";
						}
						else
						{
							degrees=90;
							orientation="portrait";
						}
						break;
						
					case Surface.ROTATION_0:
					default:
						if(width<height)
						{
							degrees=90;
							orientation="portrait";
						}
						else
						{
							degrees=0;
							orientation="landscape";
						}
						break;
					}
					String sdegrees=(""+degrees);
					camera.setDisplayOrientation(degrees);
					// The results of these two parameter writes are ignored, so true is returned
					// even if either write fails.
					setCameraParameter(camera,"rotation"   ,sdegrees);
					setCameraParameter(camera,"orientation",orientation);
					return(true);
				}
			}
		}
		catch(Throwable t){}
		// Reached when the window manager or the display is null, or when any call above throws.
		return(false);
	}
	// +++++++++++++++++++++
	// +++++++++++++++++++++
	private static boolean setCameraParameter(android.hardware.Camera camera,String key,String value)
	{
		boolean rslt=false;
		try
		{
			Camera.Parameters p=camera.getParameters();
			p.set(key, value);
			camera.setParameters(p);
			rslt=true;
		}
		catch(Throwable t)
		{
			System.out.println("setCameraParameter("+key+","+value+"): "+t.toString());
		}
		return(rslt);
	}
	// +++++++++++++++++++++
}
