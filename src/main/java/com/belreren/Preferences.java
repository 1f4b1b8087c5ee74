/*
 * Wraps the app's SharedPreferences store. Edition, country and language are cached in fields,
 * while the login, token, cache and notification options are read from storage on each call. The
 * constructor detects a first install and a version upgrade, and writes the flags back so the next
 * instance sees neither. Edition prompting combines a stored ask counter, capped at three, with
 * session flags that clear() resets. Every setter commits synchronously before it returns.
 */
package com.belreren;

import android.content.SharedPreferences;

import com.evlalio.android.Kit;
import com.evlalio.android.Resource;
import com.evlalio.util.Utils;

import java.util.Locale;

public final class Preferences {
	
	/**
	 * The edition prompt is offered until the stored counter reaches this value: askForEdition
	 * treats 0, 1 and 2 as "ask" and stops at 3.
	 */
	private final static int 		EDITION_ASK_MAX		= 3;
	
	private static final String		EDITION_ASK_COUNT	= "edition_ask_count";
	private static final String		VERSION_CODE		= "version_code";
	private static final String 	NEW_INSTALL			= "new_install";
	private static final String 	NEW_UPGRADE			= "new_upgrade";

	private static final String 	EDITION				= "edition";
	private static final String 	COUNTRY				= "country";
	private static final String 	LANGUAGE			= "language";	
	private static final String		NOTIFICATIONS		= "notifications";

	private static final String 	OPT_CLEAR_CACHE		= "clear_cache";
	private static final String 	OPT_AUTO_LOGIN		= "login.auto";
	private static final String 	OPT_REG_ID			= "username";
	private static final String 	OPT_SESS_TOKEN		= "session_token";
	private static final String 	OPT_PERM_TOKEN		= "permanent_token";
	
	private final SharedPreferences	prefs;
	
	private String 					edition;
	private String 					country;
	private String 					language;

	protected boolean				newInstall;
	protected boolean				newUpgrade;

	/**
	 * Flags held only in memory: editionAsked limits askForEdition to a single true until clear(),
	 * and editionDismiss makes isAskEdition false; clear() resets both.
	 */
	protected boolean				editionAsked;
	protected boolean				editionDismiss;

	/**
	 * Package-private, so only classes in com.belreren can create one.
	 */
	Preferences() {
		this.prefs = Kit.getPreferences();
	    this.language = prefs.getString( LANGUAGE, "en" );
	    this.country = prefs.getString( COUNTRY, "US" );
	    this.edition = prefs.getString( EDITION, "us" );
	    
		// NEW_INSTALL is absent on the first run, so the default of true marks a new install; the
		// flag is then stored as false.
		newInstall	= prefs.getBoolean( NEW_INSTALL, true );
		
		SharedPreferences.Editor edit = prefs.edit(); 

		if ( newInstall ) {
	        edit.putBoolean( NEW_INSTALL, false );
		}
		
        int code = Resource.getVersionCode();
        
		newUpgrade 			= prefs.getBoolean( NEW_UPGRADE, true );
        int currentVersionCode 	= prefs.getInt( VERSION_CODE, 0 );
        
        // Any stored version code below the current one counts as an upgrade. On a first run the
        // stored code defaults to 0, so with a current code of 12 this is an upgrade and 12 is
        // saved. On the next launch 12 >= 12, so it is not.
        newUpgrade = !(currentVersionCode >= code);

		if ( newUpgrade ) {
	        edit.putBoolean( NEW_UPGRADE, false );
	        edit.putInt( VERSION_CODE, code );
		}
        
		// One commit covers both edits, and it is skipped when neither flag was set.
		if ( newUpgrade || newInstall ) edit.commit();

	}
	
	public boolean isNewInstall() { return newInstall; }
	public boolean isNewUpgrade() { return newUpgrade; }	
	
	public String getEdition() 		{ return edition; }
	
	/**
	 * Unlike getEdition, this returns null when no edition was ever saved, so callers can tell an
	 * explicit choice from the "us" default.
	 */
	String peekEdition()			{ return prefs.getString( EDITION, null ); }
	
	public String getCountry() 		{ return country; }
	public String getLanguage() 	{ return language; }

	public String getRegId()		{ return prefs.getString( OPT_REG_ID, null ); }
	public String getSessToken()	{ return prefs.getString( OPT_SESS_TOKEN, null ); }
	public String getPermToken()	{ return prefs.getString( OPT_PERM_TOKEN, null ); }
	
	public boolean isAutoLogin(){ return prefs.getBoolean( OPT_AUTO_LOGIN, true ); }
	public boolean isClearCache(){ return prefs.getBoolean( OPT_CLEAR_CACHE, true ); }
	
	public void setClearCache(boolean b ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( OPT_CLEAR_CACHE , b );
		editor.commit();
	}

	public void setAutoLogin(boolean b ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( OPT_AUTO_LOGIN , b );
		editor.commit();
	}
	
	public void setRegId(String id ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( OPT_REG_ID , id );
		editor.commit();
	}

	public void setSessToken(String t ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( OPT_SESS_TOKEN , t );
		editor.commit();
	}
	
	public void setPermToken(String t ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( OPT_PERM_TOKEN , t );
		editor.commit();
	}
	
	/**
	 * An empty value falls back to "us" through Utils.defaultIfEmpty. The store is written only
	 * when the value differs from the cached field, which keeps the field and the store in step.
	 * setCountry and setLanguage follow the same rule.
	 */
	public void setEdition( String edition ) {
		edition = Utils.defaultIfEmpty( edition, "us" );
		if ( !Utils.equals( edition, this.edition ) )  {
		    SharedPreferences.Editor edit = this.prefs.edit();
		    this.edition = edition;
		    edit.putString( EDITION, edition ).commit();
		}
	}

	public void setCountry( String country ) {
		country = Utils.defaultIfEmpty( country, "US" );
		if ( !Utils.equals( country, this.country ) )  {
		    SharedPreferences.Editor edit = this.prefs.edit();
		    this.country = country;
		    edit.putString( COUNTRY, country ).commit();
		}
	}


	public void setLanguage( String language ) {
		language = Utils.defaultIfEmpty( language, "en" );
		if ( !Utils.equals( language, this.language ) )  {
		    SharedPreferences.Editor edit = this.prefs.edit();
		    this.language = language;
		    edit.putString( LANGUAGE, language ).commit();
		}
	}
	
	/**
	 * A null locale resets to "en" and "US". Each half goes through its own setter, so there are
	 * at most two commits.
	 */
	public void setLocale( Locale locale ) {
		if ( locale != null ) {
			setLanguage( locale.getLanguage() );
			setCountry( locale.getCountry() );
		}
		else {
			setLanguage( "en" );
			setCountry( "US" );
		}
	}

	public void enableNotifications( boolean state ) {
		prefs.edit().putBoolean( NOTIFICATIONS, state ).commit();
	}
	
	public boolean isNotificationsEnabled() {
		return prefs.getBoolean( NOTIFICATIONS, true );
	}
	
	/**
	 * Marks the prompt done for this session and raises the stored counter straight to the cap, so
	 * askForEdition and isAskEdition both stay false across restarts.
	 */
	public void dontAskEdition() {
		editionAsked = true;
		if ( prefs.getInt( EDITION_ASK_COUNT, 0 ) < EDITION_ASK_MAX )	{
			prefs.edit().putInt( EDITION_ASK_COUNT, EDITION_ASK_MAX ).commit();
		}
	}
	
	/**
	 * Returns true at most once until clear(), and only while the stored counter is under the cap.
	 * Each true bumps the counter; for example, a stored 2 becomes 3, and that is the last time it
	 * asks.
	 */
	public boolean askForEdition() {
		boolean ask = false;
		if ( !editionAsked ) {
			editionAsked = true;
			int value = prefs.getInt( EDITION_ASK_COUNT, 0 );
			if ( value < EDITION_ASK_MAX )	{
				ask = true;
				prefs.edit().putInt( EDITION_ASK_COUNT, ++value ).commit();
			}
		}
		return ask;
	}
	
	/**
	 * Read-only check: true while the prompt is not dismissed this session and the counter is
	 * under the cap. Unlike askForEdition, it neither sets editionAsked nor counts.
	 */
	public boolean isAskEdition() { return !editionDismiss && prefs.getInt( EDITION_ASK_COUNT, 0 ) < EDITION_ASK_MAX; }

	public void setEditionDismissed() { editionDismiss = true; }


	/**
	 * Resets only the in-memory flags; the stored counter and every persisted value stay as they
	 * are.
	 */
	public void clear() {
		editionAsked = false;
		editionDismiss = false;
	}
}
