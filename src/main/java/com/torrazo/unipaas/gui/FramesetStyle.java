package com.torrazo.unipaas.gui;

import android.util.SparseArray;

/**
 * FramesetStyle defines frameset style
 *
 */
 public enum FramesetStyle
 {
     /**
      * Codes start at 0 here, unlike the other enums, so fromValue(0) yields FRAMESET_STYLE_NONE
      * rather than null.
      */
     FRAMESET_STYLE_NONE(0),//frames subforms are organized for single view
     FRAMESET_STYLE_VERTICAL(1),//frames subforms organized top subform - buttom subform
     FRAMESET_STYLE_HORIZONTAL(2); //frames subforms organized left subform - right subform
     
     private int value;
     private FramesetStyle(int value) {
           this.value = value;
           // Filled during construction, before static initialisers run, which is why lookup is
           // created lazily.
           getLookup().put(value, this);
     }
     
     private static SparseArray lookup;
     
     private static SparseArray getLookup() {
            if (lookup == null) {
               synchronized (FramesetStyle.class) {
                   if (lookup == null) {
                       lookup = new SparseArray();
                   }
               }
            }
            return lookup;
    }
     
     /**
      * Returns null for anything outside 0 to 2.
      */
     public static FramesetStyle fromValue(int value) {
         return (FramesetStyle)getLookup().get(value);
    }
 }
