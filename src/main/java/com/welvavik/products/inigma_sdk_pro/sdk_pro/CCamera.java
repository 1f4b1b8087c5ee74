/*
 * Runs an Android camera preview for an observer and reports progress as numeric events. The class
 * is also a Handler: camera callbacks for frames, errors and autofocus only post messages, and
 * handleMessage does the follow-up work on the handler's thread. Start opens the camera once a
 * SurfaceHolder is available and applies the preview size chosen at construction by
 * CalcCameraSize, along with format, flash, zoom, frame-rate and orientation settings. It then
 * requests one frame; that first frame raises EVENT_READY and starts a repeating autofocus cycle,
 * and later frames are requested one at a time with ObtainFrame and read through GetFrameData.
 * Stop clears queued messages and releases the camera, and Start, Stop and the autofocus steps
 * take SDK.sync while changing state.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.List;

public class CCamera extends Handler implements Camera.PreviewCallback, Camera.ErrorCallback, Camera.AutoFocusCallback 
{
	/**
	 * Implemented by the caller: IsActive decides whether a newly created surface opens the
	 * camera, Start pushes preview mode and rect to it, and Stop turns preview mode off.
	 */
	public interface Observer
	{
		public void OnCameraEvent (int nEvent);
		boolean IsActive();
		void SetPreviewMode(boolean bPreviewMode);
		void SetPreviewRect(Rect rect);
	};
	
	public static final int EVENT_NONE 					= 0x0000;
	public static final int EVENT_READY 				= 0x0001;
	public static final int EVENT_ERROR 				= 0x0002;
	public static final int EVENT_BUSY 					= 0x0003;
	public static final int EVENT_SCAN_IMAGE_READY 		= 0x0004;
	public static final int EVENT_CANCEL 				= 0x0005;
	public static final int EVENT_SNAPSHOT_DONE			= 0x0006;
	public static final int EVENT_SNAPSHOT_IMAGE_READY	= 0x0007;
	public static final int EVENT_CLOSE					= 0x0008;
	
	static final int PREVIEW_SIZE_LIMIT = 480;
	
	/**
	 * Message codes handled in handleMessage; each is removed from the queue before handling, so
	 * repeated posts collapse into one run.
	 */
	private static final int AUTO_FOCUS_MSG = 0;
	private static final int PREVIEW_FRAME_MSG = 1;
	private static final int ERROR_MSG = 2;
	private static final int PERFORM_AUTO_FOCUS_MSG = 4;
	private static final int OPEN_RETRY_MSG = 5;
	
	Camera m_Camera = null;
	Observer observer = null;

	Rect m_rectView = null;
	boolean m_bActive = false;
	boolean m_bFirstFrame = false;
	boolean m_bOpenPending = false;
	boolean m_bClosePending = false;
	boolean m_bAutoFocusInProgress = false;
	SurfaceHolder m_pHolder = null;
	int	m_nOpenRetries = 0;
	
	/**
	 * Delays in milliseconds for sendMessageDelayed: the first autofocus after the first frame,
	 * the repeating autofocus interval, and the gap between open attempts.
	 */
	final int PERFORM_INITIAL_AUTO_FOCUS_TIME = 100;
	final int PERFORM_AUTO_FOCUS_TIME = 2000;
	final int OPEN_RETRY_TIME = 500;
	final static int MAX_OPEN_RETRIES = 5;
	static final int LANDSCAPE = 1;
	static final int PORTRAIT = 2;
	
	/**
	 * Read by setCameraParameters: 1 selects torch, 2 auto, and any other value turns flash off.
	 */
	int m_nFlashMode = 2; //AUTO
	
	class Size
	{
		int	m_nW = 0;
		int	m_nH = 0;
	};
	/**
	 * Filled once by CalcCameraSize at construction and applied in setCameraParameters each time
	 * the camera starts.
	 */
	Size m_PreviewSize = null;
	
	/**
	 * Reference to the last accepted preview buffer and its size, replaced by onPreviewFrame on
	 * each frame.
	 */
	byte[] framedata = null;
	int framewidth = 0;
	int frameheight = 0;
	private Context context;
	
	public CCamera(Observer observer, Context context)
	{
		this.observer = observer;
		this.context = context;
		
		// Opens the camera briefly here to choose a preview size, so the camera must be free when
		// the object is built.
		CalcCameraSize();
	}

	// MAIN THREAD CALLS
	public void SurfaceCreated (SurfaceHolder pHolder, int format, int nTimeOut)
	{
		// Opening only happens if Start earlier found no holder and marked the open as pending;
		// the retry counter restarts for each new surface.
		m_pHolder = pHolder;
		m_nOpenRetries = 0;
		
	    if (observer.IsActive()) 
			OpenRetry();
	}
	
	public void SurfaceDestroyed ()
	{
		Stop();
		m_pHolder = null;
		m_nOpenRetries = 0;
	}
	
	public boolean Start ()
	{
		try
		{
			synchronized(SDK.sync)
			{
				m_bClosePending = false;
				// On SDK levels below 8 the surface-less path schedules its own open retries every
				// 500 ms; on newer levels it waits for SurfaceCreated to call OpenRetry.
				boolean bV1 = Build.VERSION.SDK_INT < 8;
				if(!bV1)
				{
				    observer.SetPreviewMode(true);
				    observer.SetPreviewRect(m_rectView);
				}			
				if(m_pHolder == null) 
				{
				    m_bOpenPending = true;
				    if(bV1)
				    {
				        sendMessageDelayed(obtainMessage(OPEN_RETRY_MSG), OPEN_RETRY_TIME);
				        observer.SetPreviewMode(true);
				    }				    
				    return true;
				}
				else
				{
				    if(bV1)
				    {
				        observer.SetPreviewMode(true);
	                    observer.SetPreviewRect(m_rectView);
				    }				    
				}
				// Cleared before opening; if opening fails, Stop leaves it false and OpenRetry
				// sets it back when it made the call.
				m_bOpenPending = false;
			}
			// A second Start while the camera runs does nothing and reports success.
			if(m_bActive)
				return true;
			
			// START CAMERA		
			m_Camera = Camera.open();
			m_Camera.setErrorCallback(this);
			m_Camera.setPreviewDisplay(m_pHolder);
			setCameraParameters();
			m_Camera.startPreview();
			// Only one frame is requested; its arrival raises EVENT_READY through m_bFirstFrame,
			// and each later frame needs ObtainFrame.
			m_Camera.setOneShotPreviewCallback(this);
			m_bFirstFrame = true;
			m_bActive = true;
		}
		catch (Throwable t)
		{
			// Any failure releases whatever was opened, so the method returns false with m_bActive
			// cleared.
			Stop();
		}
		
		return m_bActive;
	}

	public void Stop ()
	{
		boolean bCamClosed = false;
		try
		{
			synchronized(SDK.sync)
			{
			    observer.SetPreviewMode(false);
				// Removing each of the five message codes keeps a stale autofocus, frame, error or
				// retry message from acting after the camera is gone.
				removeMessages(AUTO_FOCUS_MSG);
				removeMessages(PREVIEW_FRAME_MSG);
				removeMessages(ERROR_MSG);
				removeMessages(OPEN_RETRY_MSG);
				removeMessages(PERFORM_AUTO_FOCUS_MSG);
				m_bOpenPending = false;
				m_bFirstFrame = false;
				m_bActive = false;
				m_bClosePending = false;
				if(m_Camera != null)
				{
					bCamClosed = true;
					try
					{
						if(Build.VERSION.SDK_INT >= 5)
							CCamera5.CancelAutoFocus(m_Camera);
					} 
					catch(Throwable t){}
				    try { CCamera.this.m_Camera.stopPreview(); } catch (Throwable t){}
				    try { CCamera.this.m_Camera.release(); } catch (Throwable t){}
					m_Camera = null;
					m_bAutoFocusInProgress = false;
				}
			}
		}
		catch(Throwable t)
		{
			return;
		}
		// EVENT_CLOSE goes out after the lock is released and only if a camera was actually held,
		// so stopping an idle instance is silent.
		if(observer != null && bCamClosed)
			observer.OnCameraEvent(EVENT_CLOSE);	
	}
	
	public void SetPreviewRect(Rect rectView)
	{
		// A copy is kept so later changes to the caller's Rect do not alter the stored view.
		m_rectView = new Rect(rectView);
	}
	
	public void SetFlashMode(int nFlash)
	{
		m_nFlashMode = nFlash;
	}
	
	public void setFlashModeNow(String strMode)
	{
		// Does nothing when no camera is open; unlike SetFlashMode it changes the running camera
		// at once and leaves m_nFlashMode untouched.
		if(m_Camera != null)
		{
			Camera.Parameters parameters = m_Camera.getParameters();
		    parameters.setFlashMode(strMode);
		    m_Camera.setParameters(parameters);
		}
	}
	
	public void DoAutoFocus ()
	{
		// Drops a queued request first so at most one is pending; PerformAutoFocus itself skips if
		// a focus is already running.
		removeMessages(PERFORM_AUTO_FOCUS_MSG);
		sendMessage(obtainMessage(PERFORM_AUTO_FOCUS_MSG));
	}
	
	public void ObtainFrame()
	{
		try
		{
			// Requests the next single preview frame; frames stop arriving unless this is called
			// after each one.
			if( (m_Camera != null) && m_bActive && !m_bClosePending )
				m_Camera.setOneShotPreviewCallback(this);
		} 
		catch(Throwable t){}
	}
	
	public byte[] GetFrameData()
	{
		return framedata;
	}

	public int GetPreviewWidth() { return framewidth; }
	public int GetPreviewHeight() { return frameheight; }
	
	// MESSAGE METHODS
	public void handleMessage (Message msg)
	{
		// Camera callbacks only post these messages; the work they trigger runs here on the
		// handler's thread.
		switch (msg.what)
		{
			case AUTO_FOCUS_MSG:
				removeMessages (AUTO_FOCUS_MSG);
				HandleAutoFocus();
				break;
			case PREVIEW_FRAME_MSG:
				removeMessages (PREVIEW_FRAME_MSG);
				HanldePreviewFrame();
				break;
			case ERROR_MSG:
				removeMessages (ERROR_MSG);
				HandleError();
				break;
			case OPEN_RETRY_MSG:
				removeMessages(OPEN_RETRY_MSG);
				OpenRetry();
				break;
			case PERFORM_AUTO_FOCUS_MSG:
				removeMessages(PERFORM_AUTO_FOCUS_MSG);
				PerformAutoFocus();
				break;
			default:
				super.handleMessage (msg);
		}
	}

	void OpenRetry()
	{
		try
		{
			// Counts failed attempts: after MAX_OPEN_RETRIES (5) failures, 500 ms apart, the
			// observer gets EVENT_ERROR and retries stop.
			if(m_bOpenPending)
			{
				if (!Start()) 
				{
				    m_bOpenPending = true;
				    m_bClosePending = false;
					m_nOpenRetries++;
					if(m_nOpenRetries >= MAX_OPEN_RETRIES)
					{
						OnCameraError();
					}
					else
						sendMessageDelayed(obtainMessage(OPEN_RETRY_MSG), OPEN_RETRY_TIME);
				}
			}
		}
		catch(Throwable t) 
		{
			OnCameraError();
		}
	}
	
	public void PerformAutoFocus ()
	{
		synchronized(SDK.sync)
		{
			try 
			{ 
				// The in-progress flag keeps autoFocus from being called again before onAutoFocus
				// has answered.
				if(m_bActive && !m_bAutoFocusInProgress && !m_bClosePending )
				{
					m_bAutoFocusInProgress = true;
					this.m_Camera.autoFocus(this); 
				}
			}
			catch(Throwable t)
			{
				m_bAutoFocusInProgress = false;
			}
		}
	}
	
	void HandleAutoFocus ()
	{
		synchronized(SDK.sync)
		{
			// Closes one autofocus round: unless a close is pending, the next focus is scheduled
			// 2000 ms later, so focusing repeats while the preview runs.
			m_bAutoFocusInProgress = false;
			if(m_bClosePending)
			{
				Stop();
			}
			else
			{
				sendMessageDelayed (obtainMessage(PERFORM_AUTO_FOCUS_MSG), PERFORM_AUTO_FOCUS_TIME);
			}
		}
	}
	
	void HanldePreviewFrame ()
	{
		if(m_bActive && !m_bClosePending)
		{
			try
			{
				// The first frame announces readiness and starts the autofocus cycle 100 ms later;
				// every frame, the first included, then raises EVENT_SCAN_IMAGE_READY.
				if(m_bFirstFrame)
				{
					m_bFirstFrame = false;
					if (observer != null && m_bActive && !m_bClosePending) 
						observer.OnCameraEvent(EVENT_READY);
					sendMessageDelayed (obtainMessage(PERFORM_AUTO_FOCUS_MSG), PERFORM_INITIAL_AUTO_FOCUS_TIME);			
				}
				if (observer != null) 
					observer.OnCameraEvent(EVENT_SCAN_IMAGE_READY);
			}
			catch(Throwable t)
			{
			}
		}
	}
	
	void HandleError ()
	{
		if(m_bActive && !m_bClosePending)
		{
			OnCameraError();
			Stop();
		}
	}

	
	// CALLBACK METHODS
	public void onAutoFocus (boolean success, Camera camera)
	{
		sendMessage (obtainMessage(AUTO_FOCUS_MSG));
		System.gc();
	}
	
	public void onError (int error, Camera camera)
	{
		sendMessage (obtainMessage(ERROR_MSG));
	}
	
	public void onPreviewFrame (byte[] data, Camera camera)
	{
		try
		{
			// Only NV21 and NV16 frames are accepted; another format, an empty buffer or any
			// exception reports an error and stops the camera while it is active.
			Camera.Parameters Params = camera.getParameters();
		    int nFormat = Params.getPreviewFormat();

			if( (nFormat == ImageFormat.NV21) || (nFormat == ImageFormat.NV16) )
			{
				if ((data != null) && (data.length > 0))
				{
					if(m_bActive && !m_bClosePending)
					{
						// The buffer reference is stored, not copied, and the frame size is read
						// from the camera parameters current at this moment.
						framedata = data;
						Camera.Size preview_size = camera.getParameters().getPreviewSize();
						framewidth = preview_size.width;
						frameheight = preview_size.height;
						sendMessage (obtainMessage (PREVIEW_FRAME_MSG));
					}
				}
				else
				{
					if(m_bActive && !m_bClosePending)
					{
						OnCameraError();
						Stop();
					}
				}
			}
			else
			{
				if(m_bActive && !m_bClosePending)
				{
					OnCameraError();
					Stop();
				}
			}
		}
		catch(Throwable t)
		{
			if(m_bActive && !m_bClosePending)
			{
				OnCameraError();
				Stop();
			}			
		}
	}

	void CalcCameraSize()
	{
		// Runs once per instance: later calls find m_PreviewSize set and return; if the camera
		// cannot be opened, the exception is caught and the size stays 0 by 0.
		if (m_PreviewSize == null) 
		{
			synchronized(SDK.sync)
			{
				m_PreviewSize = new Size();
				Camera cam = null;
				try { cam = Camera.open (); } catch (Throwable t) { cam = null; }
				
				try
				{
					Camera.Parameters Params = cam.getParameters ();
					Camera.Size preview_size = Params.getPreviewSize ();
					
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					int nDisplayWidth = display.getWidth();
					int nDisplayHeight = display.getHeight();
					// revertPicture is true when the display and the default preview differ in
					// orientation, so later checks compare camera width with display height and
					// camera height with display width.
					boolean landscapePicture = (nDisplayWidth > nDisplayHeight) && (preview_size.width < preview_size.height);
					boolean portraitPicture = (nDisplayWidth < nDisplayHeight) && (preview_size.width > preview_size.height);
					boolean revertPicture = landscapePicture || portraitPicture;
					
					int w = preview_size.width; 
					int h = preview_size.height;
					// Rounds the default width down to a multiple of 4, e.g. 642 becomes 640;
					// every candidate size below must also have a width divisible by 4.
					w &= ~3;

					List<Camera.Size> sizeList = Params.getSupportedPreviewSizes();

					// Smallest power-of-two scale that brings the screen area up to 640x480
					int nScreenSizeSquare = nDisplayWidth * nDisplayHeight;
					int mult_factor = 1;		
					// For a 480x320 display the area 153600 is under 307200, so the factor becomes
					// 2, since the area times 4 is 614400.
					while (nScreenSizeSquare * mult_factor * mult_factor < 640 * 480) 
						mult_factor *= 2;
					
					boolean bFound = false;
					// First pass: an exact match for the display scaled by the factor, halving it
					// down to 1; with factor 2 on 480x320 it looks for 960x640, then 480x320.
					for(; !bFound && mult_factor>0; mult_factor/=2)
					{
						for (int j = 0; j < sizeList.size(); j++)
						{
							Camera.Size pSize = sizeList.get(j);
		
							if( (pSize.width & 3) != 0)
								continue;
							
							if (revertPicture)
							{
								if( (pSize.width == nDisplayHeight*mult_factor) && (pSize.height == nDisplayWidth*mult_factor) )
								{
									w = pSize.width;
									h = pSize.height;
									
									bFound = true;
									break;
								}
							}
							else
							{
								if( (pSize.width == nDisplayWidth*mult_factor) && (pSize.height == nDisplayHeight*mult_factor) )
								{
									w = pSize.width;
									h = pSize.height;
									
									bFound = true;
									break;
								}
							}
						}
					}
	
					if(!bFound)
					{
						// Second pass: a size equal to the display on one side and at most 6
						// percent larger on the other, in integer percent; for an 800x480 display,
						// 800x512 gives dw 0 and dh 6 and is taken.
						for (int j = 0; j < sizeList.size(); j++)
						{
							Camera.Size pSize = sizeList.get(j);
							if( (pSize.width & 3) != 0)
								continue;
							
							int dw, dh;
							if(revertPicture)
							{
								dw = (pSize.height - nDisplayWidth)*100/nDisplayWidth;
								dh = (pSize.width - nDisplayHeight)*100/nDisplayHeight;
							}
							else
							{
								dw = (pSize.width - nDisplayWidth)*100/nDisplayWidth;
								dh = (pSize.height - nDisplayHeight)*100/nDisplayHeight;
							}
							if( (dw == 0) && (dh < 7) && (dh >= 0) )
							{
								bFound = true;
								if(revertPicture)
								{
									w = pSize.width;
									h = pSize.height;
								}
								else
								{
									w = pSize.width;
									h = pSize.height;
								}
								break;
							}
							if( (dh == 0) && (dw < 7) && (dw >= 0) )
							{
								bFound = true;
								if(revertPicture)
								{
									w = pSize.width;
									h = pSize.height;
								}
								else
								{
									w = pSize.width;
									h = pSize.height;
								}
								break;
							}
						}
					}
		
					if(!bFound)
					{
						// Third pass: the same rule for sizes up to 6 percent smaller than the
						// display on one side.
						for (int j = 0; j < sizeList.size(); j++)
						{
							Camera.Size pSize = sizeList.get(j);
							if( (pSize.width & 3) != 0)
								continue;
							
							int dw, dh;
							if(revertPicture)
							{
								dw = (nDisplayWidth - pSize.height)*100/nDisplayWidth;
								dh = (nDisplayHeight - pSize.width)*100/nDisplayHeight;
							}
							else
							{
								dw = (nDisplayWidth - pSize.width)*100/nDisplayWidth;
								dh = (nDisplayHeight - pSize.height)*100/nDisplayHeight;
							}
							if( (dw == 0) && (dh < 7) && (dh >= 0) )
							{
								bFound = true;
								if(revertPicture)
								{
									w = pSize.width;
									h = pSize.height;
								}
								else
								{
									w = pSize.width;
									h = pSize.height;
								}
								break;
							}
							if( (dh == 0) && (dw < 7) && (dw >= 0) )
							{
								bFound = true;
								if(revertPicture)
								{
									w = pSize.width;
									h = pSize.height;
								}
								else
								{
									w = pSize.width;
									h = pSize.height;
								}
								break;
							}
						}
					}

					if(!bFound && Build.VERSION.SDK_INT >= 5)
					{
						// Last pass, SDK 5 and up only: among sizes fitting within the display,
						// keep any that is at least as large on both sides as the current choice,
						// which starts from the default preview size.
						for (int j = 0; j < sizeList.size(); j++)
						{
							Camera.Size pSize = sizeList.get(j);
							if( (pSize.width & 3) != 0)
								continue;
							
							if(revertPicture)
							{
								if( (pSize.width <= nDisplayHeight) && (pSize.height <= nDisplayWidth) )
								{
									if( (pSize.width >= w) && (pSize.height >= h) )
									{
										w = pSize.width;
										h = pSize.height;
									}
								}
							}
							else
							{
								if( (pSize.width <= nDisplayWidth) && (pSize.height <= nDisplayHeight) )
								{
									if( (pSize.width >= w) && (pSize.height >= h) )
									{
										w = pSize.width;
										h = pSize.height;
									}
								}
							}
						}
					}
					
					// If no pass matched, the default preview size with its width rounded down is
					// used.
					m_PreviewSize.m_nW = w;
					m_PreviewSize.m_nH = h;
				}
				catch(Throwable t)
				{
				}
				// The temporary camera is released so Start can open it again.
				if(cam != null)
					cam.release();
			}
		}
	}
	
	int GetDeviceOrientetion()
	{		
		// Needs m_rectView set through SetPreviewRect first; a square view counts as portrait.
		int nOrientetion = LANDSCAPE;
		
		Rect rectView = m_rectView;

		if( rectView.width() > rectView.height() )
			nOrientetion = LANDSCAPE;
		else
			nOrientetion = PORTRAIT;	
		
		return nOrientetion;		
	}
	
	private boolean setCameraParameter(String strName, int value)
	{
		// Reads fresh parameters and writes back one key, returning false on any failure, so an
		// unsupported key does not stop the remaining settings.
		boolean bOK = false;
		Camera.Parameters parameters = null;
		try { parameters = m_Camera.getParameters(); } catch (Throwable t){ }
		if(parameters != null)
		{
			try { 
				parameters.set(strName, value); 
				m_Camera.setParameters(parameters);
				bOK = true;
			} catch (Throwable t){ }
		}
		return bOK;
	}
	
private boolean setCameraParameter(String strName, String strValue)
{
	// String-valued twin of the int overload above, with the same failure handling.
	boolean bOK = false;
	Camera.Parameters parameters = null;
	try { parameters = m_Camera.getParameters(); } catch (Throwable t){ }
	if(parameters != null)
	{
	    try { 
	    	parameters.set(strName, strValue); 
	    	m_Camera.setParameters(parameters);
	    	bOK = true;
  	} catch (Throwable t){ }
	}
	return bOK;
}
	private void setCameraParameters()
	{
		// Each setting is applied in its own try or helper call, so a camera that rejects one
		// still gets the rest.
		Camera.Parameters parameters = m_Camera.getParameters ();
		try
		{
			parameters.setPreviewSize(m_PreviewSize.m_nW, m_PreviewSize.m_nH);
			m_Camera.setParameters(parameters);
		}
		catch(Throwable t) {}
				
		try
		{
			parameters = m_Camera.getParameters ();
			parameters.setPreviewFormat (ImageFormat.NV21);
			m_Camera.setParameters(parameters);
		}
		catch(Throwable t) {}
		
	  	switch(m_nFlashMode) 
	  	{
	  		case 1: setCameraParameter("flash-mode", "torch"); break; 	
	  		case 2: setCameraParameter("flash-mode", "auto"); break;
	  		default: 
	  			setCameraParameter("flash-value", 2); 
	  			setCameraParameter("flash-mode", "off");
	  			break;
	  	}

		try
		{
			if (Build.VERSION.SDK_INT >= 8)
				CCamera8.SetFlashMode(m_Camera, m_nFlashMode);
		}
		catch(Throwable t) {}

		try
		{
			// Zoom is kept in tenths: the target 27 means 2.7, capped by max-zoom or
			// max-zoom-value; a max of 2.0 gives 20, written as zoom 2.0, taking-picture-zoom 20
			// and digi-zoom 2.0.
			int expectedZoom = 27;
			parameters = m_Camera.getParameters ();
			
			String strMax = parameters.get("max-zoom");
			if (strMax != null) 
			{
				try 
				{
					double max = Double.parseDouble(strMax); 
					int newZoom = (int) (max * 10);
					expectedZoom = ((expectedZoom <= newZoom) ? expectedZoom : newZoom);
				} 
				catch (Throwable t) 
				{
				}
			} 
			else 
			{
				strMax = parameters.get("max-zoom-value");
				if (strMax != null) 
				{
					try 
					{
						double max = Double.parseDouble(strMax); 
						int newZoom = (int) (max * 10);
						expectedZoom = ((expectedZoom <= newZoom) ? expectedZoom : newZoom);
					} 
					catch (Throwable t) 
					{
					}
				}
			}
			
			setCameraParameter("zoom", "" + (double)expectedZoom / 10.0);
			setCameraParameter("taking-picture-zoom", "" + expectedZoom); 
			setCameraParameter("digi-zoom", "" + (double)expectedZoom / 10.0);
		}
		catch(Throwable t) {}		
		setCameraParameter("preview-frame-rate", "15");
		
		boolean bOrientetionResult = false;
		try
		{
			if (Build.VERSION.SDK_INT >= 8)
				bOrientetionResult = CCamera8.SetOrientation(m_Camera);
		}
		catch(Throwable t) {}
		
		// When the SDK 8 helper was not used or reported false, orientation follows the view rect,
		// and only on SDK levels below 11.
		if(!bOrientetionResult)
		{
			switch(GetDeviceOrientetion())
			{
				case LANDSCAPE: 
				if (Build.VERSION.SDK_INT < 11)
				{
					setCameraParameter("orientation", "landscape");
					setCameraParameter("rotation", "0");
				}
				break;
	
				case PORTRAIT:
				if (Build.VERSION.SDK_INT < 11)
				{
					setCameraParameter("orientation", "portrait");
					setCameraParameter("rotation", "90");
				}
				break;
			}
		}
	}

	public void OnCameraError()
	{
		// Reports EVENT_ERROR only; callers such as HandleError call Stop themselves.
		synchronized(SDK.sync)
		{
			if(observer != null)
				observer.OnCameraEvent(CCamera.EVENT_ERROR);
		}
	}
}
