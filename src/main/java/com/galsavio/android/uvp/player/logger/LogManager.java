/*
 * Queues log lines from any thread when debug mode is on and the category filter lets them
 * through, then a low-priority thread created through PlayListManager drains the queue about once
 * per LOG_FLUSH_FREQUENCY and writes it to android.util.Log. Each entry is stored as a level
 * letter, tag and message joined by '|', and writeLogEntries splits it back apart. The same loop
 * calls Util.gc once more than GC_FREQUENCY has passed since the last call. reset() ends the loop
 * and drops the singleton, so the next getInstance() builds a fresh instance with a new thread.
 */
package com.galsavio.android.uvp.player.logger;

import android.os.Looper;
import android.util.Log;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class queues log entries and writes them to the Android log via a background thread, which also triggers periodic GC.
 * 
 */
public class LogManager {
	/*
	 * Constants
	 */
	public final static long GC_FREQUENCY=10*1000; // millis between GC calls
	/**
	 * The runner sleeps this long after each drain, so a queued line can wait about this long plus
	 * write time.
	 */
	public static final long LOG_FLUSH_FREQUENCY = 1000; // check to flush async log every this many millis
	public static final String APP_NAME_TAG = "applicationName";
    /**
     * These levels are also the category numbers taken by addCategory and removeCategory.
     */
    public static final int VERBOSE=0;
    public static final int INFO=1;
    public static final int WARN=2;
    public static final int ERROR=3;
    public static final int DEBUG=4;
    
    /*
     * Static fields
     */
	private static final String TAG=LogManager.class.getName();


    /*
     * Instance fields
     */
    private Thread runnerThread;
    private long lastGCTime;
    private static LogManager logManager;
    /**
     * Guarded by its own monitor; the level methods add to it and the runner copies and clears it.
     */
    private final List<String> logEntries;
    private final List<Integer> logCategories;
    
    /*
     * instance methods
     */
    
    /**
     * Constructs an instance of LogManager. Not visible outside of this class. All accesses to LogManager happen via a static getInstance()
     * method.
     * 
     * @see LogManager#getInstance()
     */
	private LogManager(){
		// Looper.prepare() throws if the thread already has a Looper, so it is only called when
		// none exists.
		if(Looper.myLooper()==null){
			Looper.prepare();
		}

		logEntries=new ArrayList<String>();
		logCategories=new ArrayList<Integer>();
		
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				lastGCTime=System.currentTimeMillis();
				// The loop ends once reset() sets runnerThread to null; the check runs once per
				// pass, so one more drain and delay can follow.
				while(runnerThread!=null){
					String[] buffer=null;
					// Entries are copied and cleared under the lock so that writing to Log happens
					// outside it and producers are not held up.
					synchronized(logEntries){
						if(logEntries.size()>0){
							buffer=logEntries.toArray(new String[logEntries.size()]);
							logEntries.clear();
						}
					}
					if(buffer!=null){
						writeLogEntries(buffer);
					}
					Util.delay(LOG_FLUSH_FREQUENCY);
					long currentGCTime=System.currentTimeMillis();
					{
						// With 1000 ms passes and a 10000 ms GC_FREQUENCY, the difference must
						// strictly exceed 10000, so gc runs about every tenth or eleventh pass.
						if((currentGCTime-lastGCTime)>GC_FREQUENCY){
							Util.gc();
							lastGCTime=currentGCTime;
						}	
					}
				}
			}
		};
		
		runnerThread=PlayListManager.getInstance().newCustomThread("",runnable,Thread.MIN_PRIORITY,false,Util.concatenate(TAG,"_logFlush"));
		
	}
	
	public static LogManager getInstance(){
		if(logManager==null){
			logManager = new LogManager();
		}
		return logManager;
	}
	
	/**
	 * Returns the number of log entries waiting to be written out
	 */
	public long getQueueSize(){
		synchronized(logEntries){
			return logEntries.size();
		}
	}
	
	public void reset(){
		runnerThread=null;
		logManager=null;
	}

	public void addCategory(Integer... category){
		synchronized(logCategories){
			for(Integer i:category){
				if(!logCategories.contains(i)){
					logCategories.add(i);
				}
			}
		}
	}
	
	public void removeCategory(Integer... category){
		synchronized(logCategories){
			for(Integer i:category){
				if(isInCategory(i)){
					// i is an Integer, so this is remove(Object), which removes by value, not by
					// index.
					logCategories.remove(i);
				}
			}
		}
	}
	
	// an empty category list lets every category through
	private boolean isInCategory(int category){
		boolean isIn=true;
		synchronized(logCategories){
			if(logCategories.size()!=0){
				Iterator<Integer> iterator=logCategories.iterator();
				while(iterator.hasNext()){
					Integer i=iterator.next();
					// The Integer is unboxed, so values are compared rather than references.
					if(i==category){
						return isIn;
					}
				}
				isIn=false;
			}
		}
		return isIn;
	}


	public void debug(String tag, String msg){
		// Debug mode is checked here and again in writeLogEntries, so lines queued before debug
		// mode is turned off are dropped at write time.
		if(UVPAPI.getInstance().isDebugMode() && isInCategory(DEBUG)){
			synchronized(logEntries){
				logEntries.add(Util.concatenate("D|",tag,"|",msg));
			}
		}
	}
	
	public void error(String tag, String msg){
		if(UVPAPI.getInstance().isDebugMode() && isInCategory(ERROR)){
			synchronized(logEntries){
				logEntries.add(Util.concatenate("E|",tag,"|",msg));
			}
		}
	}
	
	public void warn(String tag, String msg){
		if(UVPAPI.getInstance().isDebugMode()&& isInCategory(WARN)){
			synchronized(logEntries){
				logEntries.add(Util.concatenate("W|",tag,"|",msg));
			}
		}
	}

	public void info(String tag, String msg){
		if(UVPAPI.getInstance().isDebugMode()&& isInCategory(INFO)){
			synchronized(logEntries){
				logEntries.add(Util.concatenate("I|",tag,"|",msg));
			}
		}
	}
	
	public void verbose(String tag, String msg){
		if(UVPAPI.getInstance().isDebugMode()&& isInCategory(VERBOSE)){
			synchronized(logEntries){
				logEntries.add(Util.concatenate("V|",tag,"|",msg));
			}
		}
	}
	
	private void writeLogEntries(String[] buffer) {
		if(UVPAPI.getInstance().isDebugMode()){
	        for(String logEntry:buffer){
	        	// A limit of 3 keeps any '|' inside the message in strings[2]; prefixes other than
	        	// the five letters match no case and are skipped.
	        	String[] strings=logEntry.split("\\|", 3);
	        	switch(strings[0]){
	        		case "D":
	        			Log.d(strings[1], strings[2]);
	        			break;
	        		case "E":
	        			Log.e(strings[1], strings[2]);
	        			break;
	        		case "W":
	        			Log.w(strings[1], strings[2]);
	        			break;
	        		case "I":
	        			Log.i(strings[1], strings[2]);
	        			break;
	        		case "V":
	        			Log.v(strings[1], strings[2]);
	        			break;
	        	}
	        }
		}
	}
}
