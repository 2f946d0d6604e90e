/*
 * Names screen transitions with codes 1 to 8. fromValue turns a code back into a transition
 * through a table that the constructors fill, and getAnimationResId picks the enter or exit
 * animation resource for a transition.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

import com.torrazo.core.R;

/**
 * Transition types, with a helper that maps them to animation resources.
 */
public enum TransitionType {	   
    DEFAULT(1), LEFT(2), RIGHT(3), TOP(4), BOTTOM(5),FLIP(6) ,FADE(7) ,NONE(8);
    
    private int value;
	    private TransitionType(int value) {
	          this.value = value;
	          getLookup().put(value, this);
	    }
	    
	    private static SparseArray lookup;
	    
	    private static SparseArray getLookup() {
	           if (lookup == null) {
	              synchronized (TransitionType.class) {
	                  if (lookup == null) {
	                      lookup = new SparseArray();
	                  }
	              }
	           }
	           return lookup;
	   }
    
    /**
     * Gives the enter animation when isEnter is true and the exit one otherwise, for LEFT, RIGHT,
     * TOP, BOTTOM and FADE. NONE gives 0, while DEFAULT and FLIP fall to the default branch and
     * give -1. A null transitionType throws NullPointerException at the switch.
     */
    public static int getAnimationResId(TransitionType transitionType, boolean isEnter){
    	int resourceId=0;
    	if (isEnter){
    		switch (transitionType) {
			case LEFT:
				resourceId=R.anim.left_enter;
				break;
			case RIGHT:
				resourceId=R.anim.right_enter;
				break;
			case TOP:
				resourceId=R.anim.top_enter;
				break;
			case BOTTOM:
				resourceId=R.anim.bottom_enter;
				break;
			case FADE:
				resourceId=R.anim.abc_fade_in;
				break;
			case NONE:
				resourceId=0;
				break;
			default:
				resourceId=-1;
				break;
			}
    	}else{
    		switch (transitionType) {
			case LEFT:
				resourceId=R.anim.left_exit;
				break;
			case RIGHT:
				resourceId=R.anim.right_exit;
				break;
			case TOP:
				resourceId=R.anim.top_exit;
				break;
			case BOTTOM:
				resourceId=R.anim.bottom_exit;
				break;
			case FADE:
				resourceId=R.anim.abc_fade_out;
				break;
			case NONE:
				resourceId=0;
				break;
			default:
				resourceId=-1;
				break;
			}
    	}
    	return resourceId;
    }
    
    /**
     * fromValue(9) returns null, since no constant has that code.
     */
    public static TransitionType fromValue(int value) {
        return (TransitionType)getLookup().get(value);
   }
}
