/*
 * An activity that adds nothing of its own and inherits everything from startact.
 */
package com.pelnenia.mobileinventory;

import com.torrazo.core.startact;

public class DevActivity extends startact {

}
