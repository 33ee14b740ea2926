/*
 * Holds resource ids as non-final static ints, grouped by Android resource type in the shape of a
 * generated R class.
 */
package com.dranovan.support;

public class SupportLibR {
	
	/**
	 * Each field starts at 0, the Java default, until it is assigned at run time; 0 is not a valid
	 * Android resource id.
	 */
	public static class drawable{
		public static int border_grey;
		public static int border_light;
		public static int ic_launcher;
	}
	
	/**
	 * Grouped by view: banner and popup ads, window decorations, then notifications.
	 */
	public static class id{
		public static int ad_banner_close;
		public static int ad_banner_image;
		public static int ad_popup_close_btn;
		public static int ad_popup_image;
		
		public static int description;
		public static int maximize;
		public static int hide;
		public static int close;
		public static int titlebar;
		public static int body;
		public static int title;
		public static int icon;
		public static int content;
		public static int window_icon;
		public static int corner;
		
		public static int notify_close;
		public static int notify_title;
		public static int notify_message;
		
	}
	
	public static class layout{
		public static int standout_ad_banner;
		public static int standout_ad_popup;
		public static int standout_drop_down_list_item;
		public static int standout_system_window_decorators;
		
		public static int standout_ad_message;
	}
	
	public static class string{
		public static int app_name;
	}
}
