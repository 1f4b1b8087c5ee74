/*
 * Lazily created singleton that tracks the current edition code (us, uk, au or es) and turns it
 * into a language. It then applies that language as the JVM default Locale and the app's resource
 * configuration, stores it in preferences, and saves the edition in app settings. Building the
 * instance reads app settings through Toolkit in its field initialisers.
 */
package com.belreren;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.belreren.model.CnetModel;
import com.evlalio.android.Resource;
import com.evlalio.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EditionManager {

	private static final String LANG_EN = "en";
	private static final String LANG_ES = "es";
	private static final String LANG_DEFAULT = LANG_EN;
	private static final String LANG_SUPPORT[] = {LANG_EN,LANG_ES};
	private static EditionManager instance = null;
	
	private EditionManager() {		}
	
	public static EditionManager getInstance() {
		if(instance == null) {
			instance = new EditionManager();
		}
		return instance;
	}
	
	/**
	 * Seeded from the stored edition, or worked out from the device locale when nothing is stored.
	 */
	private String currentEdition = getDefaultEdition();

	public String getEdition() {
		return currentEdition;
	}
	
	/**
	 * Null or empty input becomes the default edition, lowercased: "UK" becomes "uk", which maps
	 * to language "en". The locale is applied before the edition is saved and listeners are
	 * notified.
	 */
	public void setEdition(String edition) {
		String newEdition = Utils.defaultIfEmpty(edition, 
				getDefaultEdition()).toLowerCase();

		currentEdition = newEdition;
		validateLocale(toLanguage(newEdition));
		
		Toolkit.getAppSettings().setEdition(newEdition);
		
		CnetModel.getInstance().notifyChange(CnetModel.Event.EDITION);
	}
	
	/**
	 * Reapplies the current edition's locale and saves it without raising an EDITION event.
	 */
	public void setupLocale() {
		validateLocale(toLanguage(currentEdition));
		Toolkit.getAppSettings().setEdition(currentEdition);
	}
	
	
	/**
	 * Starts from the saved language and country; setLocale compares new locales against this
	 * value.
	 */
	private Locale currentLocale = new Locale(
			Toolkit.getAppSettings().getLanguage(), 
			Toolkit.getAppSettings().getCountry());
	
	
    /**
     * Looks up "cnet_logo_" plus the current language, falling back to "cnet_logo_en".
     */
    public Drawable getLogo() {
    	Drawable img = Resource.getImage("cnet_logo_" + currentLocale.getLanguage());
    	if ( img==null )
    		img = Resource.getImage("cnet_logo_" + LANG_DEFAULT);
    	
    	return img;
    }
    
    /**
     * Tests the edition code, not the locale, so only the "es" edition counts.
     */
    public boolean isEspaniol() {
    	return ((currentEdition != null) && (LANG_ES.equals(currentEdition)));
    }
		
	/**
	 * Editions that are not listed have no entry, and toLanguage then returns "en".
	 */
	private static Map<String, String> createEditionMap() {
		Map<String, String> editionMap = new HashMap<String, String>();
		editionMap.put("us", LANG_EN);
		editionMap.put("uk", LANG_EN);
		editionMap.put("au", LANG_EN);
		editionMap.put("es", LANG_ES);
		return Collections.unmodifiableMap(editionMap);
	}
	
	public static final Map<String, String> editionMap = createEditionMap();

	/**
	 * Updates push tags, stops the edition prompt for Spanish, then lets UIFactory react.
	 */
	private void localeChanged(Locale newLocale) {
		if( newLocale==null ) return;
		
		Toolkit.getInstance().updatePushTags();

		String language = newLocale.getLanguage();
		if( LANG_ES.equals(language) ) 
			Toolkit.getAppSettings().dontAskEdition();

		UIFactory.localeChanged(newLocale);
	}
	
	/**
	 * "fr" and a null edition both give "en", since HashMap.get returns null for them.
	 */
	public String toLanguage(String edition) {
		return Utils.defaultIfNull(editionMap.get(edition), LANG_DEFAULT);
	}
	
	/**
	 * A stored edition wins. Otherwise Spanish gives "es", en-GB gives "uk" and en-AU gives "au",
	 * while en-CA, French or any other locale gives "us".
	 */
	private static String getDefaultEdition() {
		String edition = Toolkit.getAppSettings().peekEdition();
		if( Utils.isEmpty(edition) ){
			edition = "us";
			
			Locale deviceLocale = Locale.getDefault();
			String language = Utils.defaultIfEmpty(deviceLocale != null ? deviceLocale
					.getLanguage() : LANG_DEFAULT, LANG_DEFAULT);
			
			if (deviceLocale != null && language != null) {
				if (language.equals(LANG_ES)) {
					edition = "es";
				}  else if (language.equals(LANG_EN)) {

					String country = Utils.isEmpty(deviceLocale.getCountry()) ? "" : deviceLocale.getCountry();					
					if (country.equals(Locale.US.getCountry())) {
						edition = "us";
					} else if(country.equals(Locale.UK.getCountry())) {
						edition = "uk";
					} else if (country.equals("AU")) {
						edition = "au";
					}
				}
			}
		}
		return edition;
	}
	
	/**
	 * Matches the language case-insensitively against the supported list, so "ES" becomes "es" and
	 * an unsupported "fr" becomes "en". The country comes from the device default, falling back to
	 * the stored preference.
	 */
	public Locale validateLocale(String language) {
		Locale defLocale = Locale.getDefault();
		if( Utils.isEmpty(language) ) {
			Locale deviceLocale = Locale.getDefault();
			language = Utils.defaultIfEmpty(deviceLocale != null ? deviceLocale.getLanguage() : LANG_DEFAULT, LANG_DEFAULT);
		}
		boolean valid = false;
		for( String supported : LANG_SUPPORT ){
			if( supported.equalsIgnoreCase(language) ){
				valid = true;
				language = supported;
				break;
			}
		}
		if( !valid || Utils.isEmpty(language) ){
			language = LANG_DEFAULT;
		}
		String country = defLocale != null && !Utils.isEmpty(defLocale.getCountry()) ? defLocale.getCountry() : "";
		country = Utils.defaultIfEmpty(country, Toolkit.getInstance().getPreferences().getCountry());
		
		Locale locale = new Locale(language, Utils.blankIfNull(country));
		setLocale(locale);
		return locale;
	}
	
	private void setLocale(Locale locale) {
		Log.d(Constants.TAG, "Locale: " + locale);
		// Applies the locale when it differs from either the tracked locale or the JVM default.
		// That covers the case where something else reset the default.
		if( locale != null && 
				(!Utils.equals(locale, this.currentLocale) || !Utils.equals(locale, Locale.getDefault())) ) {
			Locale.setDefault(locale);
			Configuration config = new Configuration();
            config.setToDefaults();
            config.locale = locale;
            Context ctx = Toolkit.getInstance().getAppContext();
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
			Toolkit.getInstance().getPreferences().setLocale(locale);
			this.currentLocale = locale;
			// Runs last, so the push tags and UI see the updated default and resources.
			localeChanged(this.currentLocale);
		}
	}
	
}
