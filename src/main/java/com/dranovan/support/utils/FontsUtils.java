/*
 * Loads typefaces from app assets or from files, caches them by name in one static table shared by
 * all callers, and applies a cached typeface to text views. A font must be loaded before it is
 * looked up, because getFont falls back to the platform default for names never loaded. Loading a
 * name again replaces its entry.
 */
package com.dranovan.support.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Hashtable;

public class FontsUtils {
	
	private static final Hashtable<String, CustomFont> mFontCache = new Hashtable<String, CustomFont>();
	
	/**
	 * Holds a typeface along with the name and path it came from. It starts as the default
	 * typeface, and setting a path reads the font from that file right away.
	 */
	public static class CustomFont{
		String fontName;
		String fontPath;
		
		Typeface font;
		
		public CustomFont(){
			font = Typeface.DEFAULT;
		}
		
		public String getFontName() {
			return fontName;
		}
		
		public String getFontPath() {
			return fontPath;
		}
		
		public Typeface getFont() {
			return font;
		}
		
		public void setFontName(String fontName) {
			this.fontName = fontName;
		}
		
		public void setFontPath(String fontPath) {
			this.fontPath = fontPath;
			
			font = Typeface.createFromFile(fontPath);
		}
		
		public void setFont(Typeface font) {
			this.font = font;
		}
	}
	
	public static void loadFont(Context context, String fontName){
		CustomFont font = new CustomFont();
		font.setFontName(fontName);
		font.setFont(Typeface.createFromAsset(context.getAssets(), fontName));
		
		mFontCache.put(fontName, font);
	}
	
	public static void loadFont(String fontName, String fontPath){
		// A null name or path, or a path with no file behind it, leaves the cache unchanged.
		if(fontName==null || fontPath==null || !(new File(fontPath)).exists())
			return;
		
		CustomFont font = new CustomFont();
		font.setFontName(fontName);
		font.setFontPath(fontPath);
		
		mFontCache.put(fontName, font);
	}
	
	public static Typeface getFont(String fontName){
		synchronized(mFontCache){
			if(mFontCache.containsKey(fontName)){
				CustomFont font = mFontCache.get(fontName);
				return font.getFont();
			}
			
			return Typeface.DEFAULT;
		}
	}
	
	public static void setFont(View v, String fontName, String fontPath){
		loadFont(fontName, fontPath);
		
		if(v instanceof TextView){
			((TextView) v).setTypeface(getFont(fontName));
		}
	}
	
	public static void setFont(View v, String fontName){
		// With no path the load step returns early, so this only applies a font already cached
		// under that name, or the default.
		setFont(v, fontName, null);
	}
}
