/*
 * Saves and reloads a Dropbox access token pair in the "prefs" shared preferences file and builds
 * an AndroidAuthSession from it. buildSession reads the keys through retrieveKeys, so a pair saved
 * with storeKeys is reused and the session comes back authenticated. Without a saved pair the
 * session starts with no token.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

public class DropboxHelper {
    
	final static private String APP_KEY = "YOUR_APP_KEY";
	final static private String APP_SECRET = "YOUR_APP_SECRET";
	final static private AccessType accessType = AccessType.APP_FOLDER;

	final static private String ACCOUNT_PREFS_NAME = "prefs";
	final static private String ACCESS_KEY_NAME = "ACCESS_KEY";
	final static private String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	public static void storeKeys(Context context, String key, String secret) {
	    // Save the access key for later
	    SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, 0);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString(ACCESS_KEY_NAME, key);
	    edit.putString(ACCESS_SECRET_NAME, secret);
	    // commit writes synchronously, so a later buildSession sees the new pair.
	    edit.commit();
	}
	
	public static String[] retrieveKeys(Context context) {
	    // Extract the access key for later
	    SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, 0);

	    String key = prefs.getString(ACCESS_KEY_NAME, null);
	    String secret = prefs.getString(ACCESS_SECRET_NAME, null);

	    // Both halves must be present, so a key without its secret counts as no saved pair and
	    // null is returned.
	    if(key != null && secret != null){
	    	String[] ret = new String[2];
	    	ret[0] = key;
	    	ret[1] = secret;
	    	return ret;
	    } else {
	    	return null;
	    }
	}
	
	public static AndroidAuthSession buildSession(Context context)
	{
	    AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
	    
	    String[] access = retrieveKeys(context);
	    
	    AndroidAuthSession session;
	    
	    // With a stored pair the session starts from that token, and otherwise it gets only the
	    // app keys and the APP_FOLDER access type.
	    if(access != null){
	    	AccessTokenPair accessToken = new AccessTokenPair(access[0], access[1]);
	    	
	    	 session = new AndroidAuthSession(appKeys, accessType, accessToken);
	    } else {
	    	 session = new AndroidAuthSession(appKeys, accessType);
	    };
	    
	    return session;
	}

}
