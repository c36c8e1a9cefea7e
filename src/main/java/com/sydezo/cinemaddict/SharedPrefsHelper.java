package com.sydezo.cinemaddict;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file, so keys must be unique across booleans and
 * ints.
 */
public class SharedPrefsHelper {

    // Writing boolean value to shared preferences
    public static void writeBoolean(Context mContext, String variableName, boolean value){
        SharedPreferences.Editor editor = mContext.getSharedPreferences("PrefsWTF",Context.MODE_PRIVATE).edit();
        // commit writes synchronously and blocks the calling thread until the disk write ends.
        editor.putBoolean(variableName, value).commit();
    }

    // Reading boolean value from shared preferences if not found defValue is returned
    public static boolean readBoolean(Context mContext, String variableName, boolean defValue){
        SharedPreferences prefs = mContext.getSharedPreferences("PrefsWTF",Context.MODE_PRIVATE);
        return prefs.getBoolean(variableName, defValue);
    }

    // Reading integer value from shared preferences if not found defValue is returned
    public static int readInt(Context mContext, String variableName, int defValue){
        SharedPreferences prefs = mContext.getSharedPreferences("PrefsWTF",Context.MODE_PRIVATE);
        // Reading a key that was stored as a boolean throws ClassCastException instead of
        // returning defValue.
        return prefs.getInt(variableName, defValue);
    }

    // Writing integer value to shared preferences
    public static void writeInt(Context mContext, String variableName, int value){
        SharedPreferences.Editor editor = mContext.getSharedPreferences("PrefsWTF",Context.MODE_PRIVATE).edit();
        editor.putInt(variableName, value).commit();
    }
}
