/*
 * Stores and reads single values in one private shared-preferences file named after TAG, reached
 * through the library's global context. Each save writes one key with commit, and each load reads
 * one back with a default. Every call opens the preferences by name again. Failures, including a
 * missing context, are swallowed: a failed save does nothing and a failed load returns the
 * default.
 */
package com.dranovan.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranovan.support.SupportLib;

public class PreferenceUtils {
    public static final String TAG = "PreferenceUtils";
    
    /**
     * This is the same value as Context.MODE_PRIVATE, so only this app can read the file.
     */
    public static final int MODE_PRIVATE = 0;
    
    /**
     * Save preference
     */
    public static void save(String key, String value){
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            // commit writes synchronously on the calling thread, and its success result is
            // ignored.
            sharedPrefs.edit().putString(key, value).commit();
            
        }catch(Exception e){}
    }
    
    /**
     * All types share one key space, so saving an int under a key replaces a string or any other
     * value stored there.
     */
    public static void save(String key, int value){
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            sharedPrefs.edit().putInt(key, value).commit();
            
        }catch(Exception e){}
    }
    
    public static void save(String key, boolean value){
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            sharedPrefs.edit().putBoolean(key, value).commit();
            
        }catch(Exception e){}
    }
    
    public static void save(String key, float value){
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            sharedPrefs.edit().putFloat(key, value).commit();
            
        }catch(Exception e){}
    }
    
    public static void save(String key, long value){
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            sharedPrefs.edit().putLong(key, value).commit();
            
        }catch(Exception e){}
    }
    
    
    /**
     * Load preference
     */
    public static int load(String key, int def){
        int result = def;
        
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            // If the key holds another type, getInt throws ClassCastException and the catch
            // returns def. For example, save("n", 5L) followed by load("n", 0) returns 0.
            result = sharedPrefs.getInt(key, def);
            
        }catch(Exception e){}
        
        return result;
    }
    
    public static String load(String key, String def){
        String result = def;
        
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            // A key that was never saved, or that was saved as null (which removes it), returns
            // def.
            result = sharedPrefs.getString(key, def);
            
        }catch(Exception e){}
        
        return result;
    }
    
    public static long load(String key, long def){
        long result = def;
        
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            result = sharedPrefs.getLong(key, def);
            
        }catch(Exception e){}
        
        return result;
    }
    
    public static boolean load(String key, boolean def){
        boolean result = def;
        
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            result = sharedPrefs.getBoolean(key, def);
            
        }catch(Exception e){}
        
        return result;
    }
    
    public static float load(String key, float def){
        float result = def;
        
        try{
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(TAG, MODE_PRIVATE);
            result = sharedPrefs.getFloat(key, def);
            
        }catch(Exception e){}
        
        return result;
    }
}
