/*
 * Tables that turn enum constants into small case numbers, indexed by ordinal: FlowMode COMBINE,
 * FAST and STEP map to 1, 2 and 3, and Direction COMBINE, FORWARD and BACKWARD map likewise, while
 * any other slot stays 0. Each store catches NoSuchFieldError, so a constant missing at run time
 * leaves its slot 0 instead of failing class setup.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.richclient.tasks.FlowMode;

class SwitchMapHolder {

	static final int[] flowModeSwitchMap = new int[FlowMode.values().length];
	static final int[] directionSwitchMap;
	
	static {
		try {
			flowModeSwitchMap[FlowMode.COMBINE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			flowModeSwitchMap[FlowMode.FAST.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			flowModeSwitchMap[FlowMode.STEP.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		directionSwitchMap = new int[Direction.values().length];
		try {
			directionSwitchMap[Direction.COMBINE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			directionSwitchMap[Direction.FORWARD.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			directionSwitchMap[Direction.BACKWARD.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
	}
}
