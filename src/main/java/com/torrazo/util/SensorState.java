package com.torrazo.util;

/**
 * Process-wide static values with no synchronization. All of them start at 0, and the state stays
 * uninitialized until markInitialized; nothing resets the flag.
 */
public final class SensorState {
	private static boolean initialized = false;
	
	private static double _offsetX = 0;
	private static double _offsetY = 0;
	/**
	 * Scale starts at 0, not 1, so multiplying by it gives 0 until setScale is called.
	 */
	private static double _scale = 0;
	
	/// <summary>
	/// sets the offset value of X axis and returns it
	/// </summary>
	public static double setOffsetX(double newOffsetX) { _offsetX = newOffsetX; return _offsetX;} 
	/// <summary>
	/// returns true if SensorState.markInitialized() has been called
	/// </summary>
	public static boolean isInitialized() { return initialized;}
	/// <summary>
	/// offset value of X axis
	/// </summary>
	public static double getOffsetX() { return _offsetX; }
	/// <summary>
	/// sets the offset value of Y axis and returns it
	/// </summary>
	public static double setOffsetY(double newOffsetY) { _offsetY = newOffsetY; return _offsetY;}
	/// <summary>
	/// offset value of Y axis
	/// </summary>
	public static double getOffsetY() { return _offsetY; }
	/// <summary>
	/// sets the scale value and returns it
	/// </summary>
	public static double setScale(double newScale) { _scale = newScale; return _scale;}
	/// <summary>
	/// scale value
	/// </summary>
	public static double getScale() { return _scale; }
	/// <summary>
	/// marks the sensor state as initialized
	/// </summary>
	public static void markInitialized() { initialized = true; }
}
