package com.torrazo.unipaas.gui;

import android.location.Location;

public class LocationData{
   public String text;
   public String hint;
   public boolean checked;
   public boolean readOnly;
   public int type;
   public int flags;
   public Object tag;
   public Location location;
}
