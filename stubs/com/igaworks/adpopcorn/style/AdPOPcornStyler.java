package com.igaworks.adpopcorn.style;

/**
 * Stand-in for the vendor's offerwall style: the theme colours the offerwall would be drawn with.
 */
public class AdPOPcornStyler {

	public static final ThemeStyle themeStyle = new ThemeStyle();

	public static class ThemeStyle {
		public int textThemeColor;
		public int rewardThemeColor;
		public int themeColor;
		public int rewardCheckThemeColor;
	}
}
