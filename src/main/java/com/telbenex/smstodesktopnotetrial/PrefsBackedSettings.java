/*
 * Base for settings stored as string entries in a named SharedPreferences file. Each instance tags
 * its keys with "_" plus suffixId, so several instances can share one file. Subclasses name the
 * file through getPrefsName and supply entries through getValues for saveAll and clearAll. During
 * loadAll they receive stored entries through onEntryLoaded.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public abstract class PrefsBackedSettings {
    
    public static int DEFAULT_MODE = 1;
    public static int ALT_MODE = 2;
    
    public int mode;
    public int suffixId;

    public PrefsBackedSettings(int suffixId) {
        super();
        mode = DEFAULT_MODE;
        this.suffixId = suffixId;
    }

    private void removeKey(SharedPreferences.Editor editor, String baseKey) {
        editor.remove(keyFor(baseKey));
    }
    
    private void putValue(SharedPreferences.Editor editor, String baseKey, String value) {
        editor.putString(keyFor(baseKey), value);
    }
    
    /**
     * A key counts as this instance's when it ends with "_" plus suffixId.
     */
    private boolean hasSuffix(String key) {
        return key.endsWith("_" + suffixId);
    }
    
    // Definition for concrete classes
    
    public abstract String getPrefsName();

    /**
     * For example, base key "color" with suffixId 12 becomes "color_12", and hasSuffix looks for
     * the same ending on load.
     */
    protected String keyFor(String baseKey) {
        return baseKey + "_" + suffixId;
    }
    
    public void saveAll(Context context) {
        Map values = getValues();
        // getValues returns null here, so save and clear do nothing unless a subclass overrides
        // it.
        if (values == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        Iterator<String> keys = values.keySet().iterator();
        while (keys.hasNext()) {
            String k = keys.next();
            putValue(editor, k, (String) values.get(k));
        }
        // All puts go into one editor and are written by a single commit.
        editor.commit();
    }
    
    public void onEntryLoaded(String k, String v) {}
    
    public boolean loadAll(Context context) {
        Map allEntries = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getAll();
        Iterator<String> iter = allEntries.keySet().iterator();
        boolean hasLoadedValues = false;
        while (iter.hasNext()) {
            String k = iter.next();
            if (hasSuffix(k)) {
                // Keys reach onEntryLoaded with their suffix still attached, and values are cast
                // to String, so the file must hold only string entries.
                this.onEntryLoaded(k, (String) allEntries.get(k));
                hasLoadedValues = true;
            }
        }
        // False means no entry with this suffix was found, as for a suffixId that has never been
        // saved.
        return hasLoadedValues;
    }
    
    public Map getValues() {
        return null;
    }

    public void clearAll(Context context) {
        Map values = getValues();
        if (values == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        Iterator<String> keys = values.keySet().iterator();
        while (keys.hasNext()) {
            String k = keys.next();
            removeKey(editor, k);
        }
        editor.commit();        
    }

}
