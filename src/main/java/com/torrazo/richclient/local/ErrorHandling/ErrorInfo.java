package com.torrazo.richclient.local.ErrorHandling;

import com.torrazo.util.ControlStyle;

/// <summary> Contains error information which is used for handling the error:
/// the way the error should be displayed and whether a box display is forced.
/// </summary>
public class ErrorInfo {
	
	/// <summary> The way this error should be displayed.</summary>
	private ControlStyle displayMode;
	
	/// <summary> An optional way to force a box display while leaving the type defined in the RC definition</summary>
	private boolean flag;
	
	/**
	 * A default error is shown as STATUS, with the forced-box flag off.
	 */
	public ErrorInfo()
	{
		setDisplayMode(ControlStyle.STATUS);		
	}
	 /// <summary> Constructor.</summary>
   /// <param name="displayMode">The way this error should be displayed.</param>
	public ErrorInfo(ControlStyle displayMode)
	{
		setDisplayMode(displayMode);
	}

	/**
	 * Stores the mode as given; null is not rejected.
	 */
	public void setDisplayMode(ControlStyle displayMode)
	{    
		this.displayMode = displayMode;	   
	}
	  
	/**
	 * Final, so subclasses cannot change how the forced-box flag is set or read.
	 */
	public final void setFlag(boolean flag)
	{
		this.flag = flag;
	}
	public final boolean getFlag()
	{
		return flag;
	}

	/// <summary> The way this error should be displayed.</summary>
  public ControlStyle getDisplayMode()
  {
      return displayMode;
  }
  
}
