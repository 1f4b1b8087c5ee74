package com.welvavik.products.inigma_sdk_pro.sdk_pro;

/**
 * Camera calls that need API 5; CCamera reaches them only after checking Build.VERSION.SDK_INT,
 * and CCamera8 adds those of API 8.
 */
public class CCamera5
{
	// +++++++++++++++++++++
	public static void CancelAutoFocus(android.hardware.Camera cam)
	{
		// Cancels any autofocus in progress.
		cam.cancelAutoFocus();
	}
	// +++++++++++++++++++++
}
