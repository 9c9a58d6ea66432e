/*
 * Named opaque ARGB colour constants, each with alpha 0xFF, and a COLORS palette array that draws
 * on them.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

public class MyColor {
	public static int BLACK = 0xFF000000;
	public static int BLUE = 0xFF0000FF; 
	public static int CYAN = 0xFF00FFFF; 
	public static int GREEN = 0xFF00FF00; 
	public static int MAGENTA = 0xFFFF00FF; 
	public static int RED = 0xFFFF0000;
	public static int YELLOW = 0xFFFFFF00;

	public static int LIGHT_PINK  = 0xFFFFCCFF;
	public static int LIGHT_GREEN = 0xFFCCFF00;
	public static int LIGHT_PURPLE = 0xFFCC99FF;
	public static int BROWN = 0xFF996633;
	public static int ORANGE  = 0xFFFF9900;
	public static int DARK_GREEN = 0xFF006400;
	public static int LIGHT_BLUE = 0xFFADD8E6;
	public static int PURPLE  = 0xFF800080;
	public static int MAROON = 0xFF800000;
	public static int OLIVE = 0xFF808000;
	public static int ANTIQUE_WHITE = 0xFFFAEBD7;
	public static int GOLDEN = 0xFFFFD700;
	public static int PALE_GREEN = 0xFFB6FCD5;
	public static int BIEGE = 0xFFF5F5DC;
	
	/**
	 * Holds 20 colours, leaves out BLACK and puts OLIVE before MAROON. The array copies the field
	 * values when the class initialises, so reassigning a field later does not change it.
	 */
	public static int COLORS[] = {BLUE, CYAN, GREEN, MAGENTA, RED, YELLOW, LIGHT_PINK, LIGHT_GREEN, LIGHT_PURPLE, BROWN, ORANGE, DARK_GREEN, LIGHT_BLUE, PURPLE, OLIVE, MAROON, ANTIQUE_WHITE, GOLDEN, PALE_GREEN, BIEGE};
}
