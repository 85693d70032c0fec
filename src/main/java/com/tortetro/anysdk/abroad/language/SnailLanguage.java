/*
 * Reads the device locale into a language_COUNTRY string and saves a billing language index in the
 * app's private preferences.
 */
package com.tortetro.anysdk.abroad.language;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class SnailLanguage {

	private static String systemLanguage = "en_US";
	
	public static void setSystemLanguge(Activity ac){
		Locale locale = ac.getResources().getConfiguration().locale;
		// Example: an English locale for the United States gives "en_US", and a locale with no
		// country gives "en_".
		systemLanguage = locale.getLanguage() + "_" + locale.getCountry();
	}
	public static String getSystemLanguage(Activity ac){
		// The field is refreshed on every call before it is read, so the initial "en_US" value
		// never reaches callers of this method.
		setSystemLanguge(ac);
		if(systemLanguage == ""){
			return "en_US";
		}else{
			return systemLanguage;
		}
	}

	public static void setBillingLanguage(Activity ac,int languageIndex){
		SharedPreferences sp = ac.getSharedPreferences("language",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("languageIndex", languageIndex);
		// commit writes at once; the index is saved under key languageIndex in the preferences
		// file named language.
		editor.commit();		
	}

}
