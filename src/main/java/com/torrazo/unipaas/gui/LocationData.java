package com.torrazo.unipaas.gui;

import android.location.Location;

/**
 * Plain mutable holder; unset references stay null, numbers zero and flags false.
 */
public class LocationData{
   public String text;
   public String hint;
   public boolean checked;
   public boolean readOnly;
   public int type;
   public int flags;
   public Object tag;
   public Location location;
   // message box: its title, text and style (buttons and icon)
   public String title;
   public String message;
   public int position;
   // browser: the address to load
   public String url;
}
