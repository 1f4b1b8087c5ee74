package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvavik.products.inigma_sdk_pro.sdk_pro.engine.CEngine;

import java.net.URLEncoder;

/**
 * The scanner: shows the camera preview (CCamera), hands each preview frame to the decoding
 * engine (CEngine) while the engine holds a licence, and asks the licence server (CHttp) for one
 * when it holds no valid licence. Decodes and errors go to the Observer.
 */
public class SDK implements CCamera.Observer, CEngine.Observer, CHttp.Observer
{
	public interface Observer
	{
		void OnDecode(int type, byte[] content);// type: CEngine.TYPE_xxx
		void OnError(int error);// ERROR_xxx
	}
	// +++++++++++++++++++++++
	public final static int ERROR_CAMERA	=1;// the camera could not be opened or failed
	public final static int ERROR_LICENSE	=2;// no valid licence: the engine is missing or the server refused
	// +++++++++++++++++++++++
	/** The one lock of the SDK, the camera and the licence request. */
	public final static Object sync=new Object();
	/**
	 * Static, so it is shared by every SDK. The latest constructor sets it, and any Close clears
	 * it.
	 */
	static Context context=null;
	// +++++++++++++++++++++++
	final static String LICENSE_FILE="i_nigma_license";
	/** The licence server, read through this setting. */
	final static String LICENSE_URL_SETTING="inigma.license.url";
	final static String LICENSE_URL="http://license.welvavik.com/sdk_pro/license";
	// +++++++++++++++++++++++
	Activity activity=null;
	SDK.Observer observer=null;
	CCamera camera=null;
	CEngine engine=null;
	CHttp http=null;
	FrameLayout view=null;
	SurfaceView surface=null;
	boolean active=false;
	boolean preview=false;
	int timeout=0;
	// +++++++++++++++++++++++
	public SDK(Activity activity,SDK.Observer obs)
	{
		this.activity=activity;
		observer=obs;
		context=activity;
		// Camera, server client and engine are made under sync, the lock every other step takes.
		synchronized(sync)
		{
			camera=new CCamera(this,activity);
			http=new CHttp(this);
			// The engine's class loads the native decoder; where it can't be loaded there is no
			// engine, so no licence validates and scanning ends in ERROR_LICENSE.
			try{engine=new CEngine(activity,this);}catch(Throwable t){engine=null;}
			if(null!=engine)engine.SetLicense(CFile.Load(activity,LICENSE_FILE));
		}
	}
	// +++++++++++++++++++++++
	public static Context getContext()
	{
		return(context);
	}
	// +++++++++++++++++++++++
	/**
	 * Starts the preview in rect and decoding of the formats (CEngine.DECODE_xxx flags), with the
	 * flash mode (0 off, 1 torch, 2 auto); timeout goes to the camera with the surface. Returns
	 * the view holding the preview, or null when the camera can't be started.
	 */
	public ViewGroup StartScanning(Rect rect,int formats,int flash,int timeout)
	{
		synchronized(sync)
		{
			try
			{
				// The view and surface are built on the first start and reused by every later one.
				if(null==view)
				{
					view=new FrameLayout(activity);
					surface=new SurfaceView(activity);
					surface.getHolder().addCallback(callback);
					view.addView(surface);
				}
				// A restart returns the same view: it leaves the place the last start put it in.
				else if(null!=view.getParent())((ViewGroup)view.getParent()).removeView(view);
				// Kept for surfaceCreated, which hands it to the camera once the surface exists.
				this.timeout=timeout;
				// Set before the camera starts and cleared again on every failure path below.
				active=true;
				camera.SetPreviewRect(rect);
				camera.SetFlashMode(flash);
				if(null!=engine)engine.Start(formats);
				if(!camera.Start())
				{
					active=false;
					return(null);
				}
				// A temporarily valid licence decodes while the full one is asked for.
				if(CEngine.LICENSE_VALID!=CheckLicense())RequestLicense();
				return(view);
			}
			catch(Throwable t)
			{
				active=false;
			}
		}
		return(null);
	}
	// +++++++++++++++++++++++
	public void Stop()
	{
		synchronized(sync)
		{
			// Cleared first, so server answers and frames arriving during shutdown are dropped.
			active=false;
			http.Stop();
			if(null!=engine)engine.Stop();
		}
		// Outside the lock: the camera takes it itself and reports EVENT_CLOSE after it.
		camera.Stop();
	}
	// +++++++++++++++++++++++
	public void Close()
	{
		// Stops first, then drops the engine and observer, so no decode or error is reported
		// afterwards.
		Stop();
		synchronized(sync)
		{
			if(null!=engine)engine.Destroy();
			engine=null;
			observer=null;
			context=null;
		}
	}
	// +++++++++++++++++++++++
	public void setFlashModeWhileScanning(String mode)// "torch" or "off"
	{
		// A failed flash change is ignored and scanning goes on.
		try{camera.setFlashModeNow(mode);}catch(Throwable t){}
	}
	// +++++++++++++++++++++++
	int CheckLicense()
	{
		// No engine counts as not valid. Decode relies on this to never reach a missing engine.
		if(null==engine)return(CEngine.LICENSE_NOT_VALID);
		return(engine.CheckLicense());
	}
	// +++++++++++++++++++++++
	void RequestLicense()
	{
		// A system property of this name overrides the built-in server address.
		String url=System.getProperty(LICENSE_URL_SETTING,LICENSE_URL);
		// The engine's request data identifies the installation; without an engine the server
		// is asked without it, and nothing it answers can be applied.
		String request=null;
		if(null!=engine)request=engine.GetLicenseRequestData();
		// If encoding fails, the request goes without the query.
		try{if(null!=request)url+="?request="+URLEncoder.encode(request,"UTF-8");}catch(Throwable t){}
		http.Request(url);
	}
	// +++++++++++++++++++++++
	void ReportError(int error)
	{
		if(null!=observer)observer.OnError(error);
	}
	// +++++++++++++++++++++++
	// CHttp.Observer: the licence server's answer (under sync); null when the request failed, empty
	// when the server refused.
	public void HttpResults(byte[] results)
	{
		// Answers arriving after Stop are ignored.
		if(!active)return;
		// Only a licence the engine accepts is saved, so a refused or broken answer leaves the
		// saved file as it was.
		if(null!=results && 0<results.length && null!=engine && engine.SetLicense(results))
		{
			CFile.Save(activity,LICENSE_FILE,results);
			return;
		}
		// A temporarily valid licence keeps decoding without an error. Only a licence that is not
		// valid reports one.
		if(CEngine.LICENSE_NOT_VALID==CheckLicense())ReportError(ERROR_LICENSE);
	}
	// +++++++++++++++++++++++
	// CCamera.Observer
	public void OnCameraEvent(int nEvent)
	{
		switch(nEvent)
		{
		case CCamera.EVENT_SCAN_IMAGE_READY:
			Decode();
			break;
		case CCamera.EVENT_ERROR:
			// Camera errors after Stop are not reported.
			if(active)ReportError(ERROR_CAMERA);
			break;
		}
	}
	public boolean IsActive()
	{
		return(active);
	}
	public void SetPreviewMode(boolean bPreviewMode)
	{
		// Frames are decoded only while this is true.
		preview=bPreviewMode;
	}
	public void SetPreviewRect(Rect rect)
	{
		// This does nothing before the first start creates the surface.
		if(null==rect||null==surface)return;
		// Rect (100, 50, 740, 530) gives a 640 x 480 surface at margins 100 and 50.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(rect.width(),rect.height());
		params.leftMargin=rect.left;
		params.topMargin=rect.top;
		surface.setLayoutParams(params);
	}
	// +++++++++++++++++++++++
	void Decode()
	{
		synchronized(sync)
		{
			if(!active||!preview)return;
			// Frames are decoded only under a valid or temporarily valid licence; a decode
			// reports to OnDecodingResults, which asks for the next frame.
			if(CEngine.LICENSE_NOT_VALID!=CheckLicense()
				&& engine.DecodeSymbol(camera.GetFrameData(),camera.GetPreviewWidth(),camera.GetPreviewHeight()))
				return;
			// With nothing being decoded, the next frame is asked for at once.
			camera.ObtainFrame();
		}
	}
	// +++++++++++++++++++++++
	// CEngine.Observer: called after every decode attempt
	public void OnDecodingResults(int decoded_type,byte[] decoded_results)
	{
		// A miss (TYPE_NONE or no data) asks for the next frame. After a hit none is asked for
		// here.
		if(CEngine.TYPE_NONE!=decoded_type && null!=decoded_results)
		{
			if(null!=observer)observer.OnDecode(decoded_type,decoded_results);
		}
		else camera.ObtainFrame();
	}
	// +++++++++++++++++++++++
	SurfaceHolder.Callback callback=new SurfaceHolder.Callback()
	{
		public void surfaceCreated(SurfaceHolder holder)
		{
			// The camera is handed the surface only once it exists, with the timeout of the last
			// start.
			camera.SurfaceCreated(holder,PixelFormat.UNKNOWN,timeout);
		}
		public void surfaceChanged(SurfaceHolder holder,int format,int width,int height){}
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			camera.SurfaceDestroyed();
		}
	};
	// +++++++++++++++++++++++
}
