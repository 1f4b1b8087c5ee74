/*
 * Runs one HTTP GET at a time on a background thread and hands the body, as bytes or null on
 * failure, to an Observer. Request starts a worker thread and a 60-second watchdog thread, and
 * stores each thread's id. Whichever finishes first clears the other's id, so the other returns
 * without reporting. Notify runs under SDK.sync and calls Stop, which clears both ids so any
 * thread still running skips its report.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CHttp
{
	public interface Observer
	{
		void HttpResults(byte[] results);
	}
	// +++++++++++++++++++++++
	final static int LICENSE_TIME_OUT=60;//seconds
	Thread wrthread=null;long wrid=0;
	Thread tothread=null;long toid=0;
	// +++++++++++++++++++++++
	CHttp.Observer observer=null;
	// +++++++++++++++++++++++
	public CHttp(CHttp.Observer obs)
	{
		observer=obs;
	}
	// +++++++++++++++++++++++
	// +++++++++++++++++++++++
	String HTTPGET(String url)
	{
		String sresult=null;
		try
		{
			HttpClient client=new DefaultHttpClient();
			StringBuffer stringBuffer= new StringBuffer("");
			HttpResponse response=client.execute(new HttpGet(url));
			InputStream inputStream=response.getEntity().getContent();
			int length=(int)response.getEntity().getContentLength();
			if(0>length){}
			byte[]buffer=new byte[256];
			// Reads in 256-byte chunks until end of stream; any exception leaves the result null.
			while(true)
			{
				int rd=inputStream.read(buffer);
				if(-1==rd)break;
				stringBuffer.append(new String(buffer,0,rd));
			}
			inputStream.close();
			sresult=stringBuffer.toString();
		}
		catch(Throwable t)
		{
			System.out.println(t);
		}
		return(sresult);
	}
	// ++++++++++++++++++++++
	// ++++++++++++++++++++++
	void Notify(String sresults)
	{
		synchronized(SDK.sync)
		{
			Stop();
			// A null string, from a failure or a timeout, reaches the observer as a null array.
			byte[]results=null;if(null!=sresults)results=sresults.getBytes();
			observer.HttpResults(results);
		}
	}
	// +++++++++++++++++++++++
	public void Request(final String url)
	{
		Stop();
		if(null!=url)
		try
		{
			wrthread=new Thread()
			{
				public void run()
				{
					String sresult=null;
					try{sresult=HTTPGET(url);}catch(Throwable t){}
					toid=0;
					tothread=null;
					// Skips the report if Stop, the watchdog or a newer Request has replaced this
					// worker's id.
					if(wrid!=Thread.currentThread().getId  ())return;
					Notify(sresult);
				}
			};
			wrid=wrthread.getId();
			wrthread.start();
			// timeout watchdog: reports a failed request if no reply arrives in time
			tothread=new Thread()
			{
				public void run()
				{
					try {Thread.sleep(LICENSE_TIME_OUT*1000);}catch (InterruptedException e) {e.printStackTrace();}
					wrid=0;
					wrthread=null;
					if(toid!=Thread.currentThread().getId  ())return;
					Notify(null);
				}
			};
			toid=tothread.getId();
			tothread.start();
			return;
		}
		catch(Throwable t){}
		// A null url, or a failure while starting the threads, reports null at once.
		Notify(null);
	}
	// +++++++++++++++++++++++
	public void Stop()
	{
		// Threads are not interrupted; clearing the ids only makes them discard their result.
		wrid=0;
		wrthread=null;
		toid=0;
		tothread=null;
	}
	// +++++++++++++++++++++++
}
