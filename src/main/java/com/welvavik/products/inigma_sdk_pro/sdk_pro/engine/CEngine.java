/*
 * Wraps a native barcode decoding library, loaded in the static block, behind Java methods that
 * swallow every Throwable and return defaults instead. The constructor calls Init, and Start opens
 * a session limited to the DECODE_ flags it is given. Each DecodeSymbol call passes one image
 * buffer to the native decoder, stores the symbol's type, version and bytes, and hands them to the
 * observer. The license methods feed license bytes to the native side and read back a LICENSE_
 * status. Destroy calls UnInit.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro.engine;

import android.app.Activity;
import android.os.Build;

public class CEngine
{
	public interface Observer
	{
		void OnDecodingResults(int decoded_type,byte[]decoded_results);
	}
	// +++++++++++++++++++++++
	//Decode symbol flags
	public final static int DECODE_QRCODE			=1<<0;
	public final static int DECODE_DATAMATRIX		=1<<1;
	public final static int DECODE_EAN8				=1<<2;
	public final static int DECODE_EAN13			=1<<3;
	public final static int DECODE_EAN128			=1<<4;
	public final static int DECODE_EAN39			=1<<5;
	public final static int DECODE_PDF417			=1<<6;
	public final static int DECODE_NW7				=1<<7;
	public final static int DECODE_I2OF5			=1<<8;
	public final static int DECODE_GS1				=1<<9;
	public final static int DECODE_MICRO_QR			=1<<10;
	public final static int DECODE_INVERSE_BLACK_AND_WHITE=1<<15;
	// +++++++++++++++++++++++
	public final static int MODE_NONE					=0;
	public final static int MODE_NUMBER					=1;
	public final static int MODE_ASCII					=2;
	public final static int MODE_EIGHT_BIT_BYTE			=4;
	public final static int MODE_KANJI					=8;
	public final static int MODE_FCN1_1_POS				=16;
	public final static int MODE_FCN1_2_POS				=32;
	public final static int MODE_ECI					=64;
	// +++++++++++++++++++++++
	public final static int TYPE_NONE			=0;
	public final static int TYPE_QRCODE			=1;
	public final static int TYPE_DATAMATRIX		=2;
	public final static int TYPE_EAN8			=3;
	public final static int TYPE_EAN13			=4;
	public final static int TYPE_EAN128			=5;
	public final static int TYPE_EAN39			=6;
	public final static int TYPE_PDF417			=7;
	public final static int TYPE_NW7			=8;
	public final static int TYPE_I2OF5			=9;
	public final static int TYPE_GS1			=10;
	public final static int TYPE_MICRO_QR		=11;
	// +++++++++++++++++++++++
	public final static int LICENSE_NOT_VALID	=0;
	public final static int LICENSE_TEMPORARILY_VALID=1;
	public final static int LICENSE_VALID		=2;
	// +++++++++++++++++++++++
	public final static int PARAM_TWO_OF_5_CHECKSUM_DIGIT=0x10;
	public final static int PARAM_TWO_OF_5_MIN_CODELENGTH=0x11;
	public final static int PARAM_TWO_OF_5_MAX_CODELENGTH=0x12;
	// +++++++++++++++++++++++
	byte[]m_Result=null;int m_nUserDecodingFlags=0;
	int m_DecodedType=TYPE_NONE;
	int m_DecodedMode=MODE_NONE;
	int m_nDecodedVersion=0;
	CEngine.Observer observer=null;
	// +++++++++++++++++++++++
	public CEngine(Activity activity,CEngine.Observer obs)
	{
		observer=obs;
		try{Init(activity);}catch(Throwable t){}
	}
	// +++++++++++++++++++++++
	public void Destroy()
	{
		try{UnInit();}catch(Throwable t){}
	}
	// +++++++++++++++++++++++
	public void SetObserver(CEngine.Observer obs)
	{
		observer=obs;
	}
	// +++++++++++++++++++++++
	public boolean DecodeSymbol(byte[]data,int width,int height)
	{
		// Requires at least one byte per pixel, so a 640x480 frame needs 307200 bytes; with less,
		// false is returned and the observer is not called.
		if(null==data||data.length<(width*height))return(false);
		m_Result=null;
		m_DecodedType=TYPE_NONE;
		m_DecodedMode=MODE_NONE;
		m_nDecodedVersion=0;
		boolean workaround=false;
		try
		{
			// On API level 8 or lower, one specific manufacturer and model pair gets width and
			// height swapped when they are passed to Decode.
			if(Build.VERSION.SDK_INT<=8)
			{
				String manufacturer=android.os.Build.MANUFACTURER.trim().toUpperCase();
		        String model       =android.os.Build.MODEL       .trim().toUpperCase();
		        if(manufacturer.startsWith("SAMSUNG") && model.startsWith("GT-P1000"))workaround=true;
			}
		}
		catch(Throwable t){}//do not use the workaround but don't let break the logic
		int ret=-1;
		try
		{
			if(workaround)
				 ret=Decode(data,height,width);
			else ret=Decode(data,width ,height);
			// A non-negative return is the result length; a 3-byte result allocates byte[3] for
			// GetResults to fill.
			if(0<=ret)
			{
				m_Result=new byte[ret];
				// If GetResults returns false, the array stays set but the type remains TYPE_NONE.
				if(GetResults(m_Result))
				{
					m_nDecodedVersion=GetSymbolVersion();
					m_DecodedType=GetSymbolType();
				};
			}
		}
		catch(Throwable t){try{m_Result=null;}catch(Throwable t2){}}
		// The observer is called after every accepted frame, with TYPE_NONE when nothing was
		// decoded.
		Notify();
		return(true);
	}
	// +++++++++++++++++++++++
	public void Stop(){try{StopSession();}catch(Throwable t){}}
	public boolean Start(int nflags)// nflags:DECODE_xxx
	{
		boolean start=false;
		try{start=StartSession(nflags);}catch(Throwable t){}
		return(start);
	}
	// +++++++++++++++++++++++
	public boolean SetLicense(byte[]sbytes)
	{
		boolean valid=false;
		try
		{
			// A null license is sent as an empty array; only LICENSE_VALID counts, so a
			// temporarily valid license returns false.
			if(sbytes==null)sbytes=new byte[0];
			SetLicenseData(sbytes);
			int status=GetLicenseStatus();
			if(status==CEngine.LICENSE_VALID)valid=true;
		}
		catch(Throwable t){}
		return(valid);
	}
	public void RevokeLicense()
	{
		// Revoking means loading an empty license.
		try{SetLicenseData(new byte[0]);}catch(Throwable t){}
	}
	// +++++++++++++++++++++++
	void Notify()
	{
		try
		{
			if(null!=observer)
				observer.OnDecodingResults(m_DecodedType,m_Result);
		}
		catch(Throwable t){}
	}
	// +++++++++++++++++++++++
	public int CheckLicense()
	{
		// Any native failure reports LICENSE_NOT_VALID.
		int status=LICENSE_NOT_VALID;
		try{status=GetLicenseStatus();}catch(Throwable t){}
		return(status);
	}
	public String GetLicenseRequestData()
	{
		String request=null;
		try{request=GetLicenseRequest();}catch(Throwable t){}
		return(request);
	}
	// +++++++++++++++++++++++
	public void SetParameters(int param_id,int param_value)
	{
		try{SetDecodeParameter(param_id,param_value);}catch(Throwable t){}
	}
	public String GetVersion()
	{
		String version=null;
		try{version=GetEngineVersion();}catch(Throwable t){}
		return(version);
	}
	// +++++++++++++++++++++++
	public int GetDecodedType  (){return(m_DecodedType   );}//TYPE_xxx
	public int GetDecodedMode  (){return(m_DecodedMode   );}//MODE_xxx
	public int GetDecodedVersion(){return(m_nDecodedVersion);}//Decoded symbol version
	public byte[]GetResults    (){return(m_Result        );}
	// ++++++++++++++++++++++
	//JNI Function Calls
	native void    Init           (Activity activity);
	native void    StopSession    ();
	native boolean StartSession   (int nflags);
	native int     Decode         (byte[]data,int w,int h);
	native int     GetSymbolType  ();
	native int     GetSymbolVersion();
	native boolean GetResults     (byte[]data);
	native void    UnInit         ();
	native void    SetLicenseData  (byte[]sbytes);
	native int     GetLicenseStatus();
	native String  GetLicenseRequest();
	native void    SetDecodeParameter(int param_id,int param_value);
	native String  GetEngineVersion  ();
	// ++++++++++++++++++++++
	// ++++++++++++++++++++++
	static
	{
		// Loaded once when the class is initialized, before any native method can run.
		System.loadLibrary("i_nigma_sdk_pro");
	}
	// ++++++++++++++++++++++
}
