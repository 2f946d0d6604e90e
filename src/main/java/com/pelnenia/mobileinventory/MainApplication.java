package com.pelnenia.mobileinventory;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torrazo.core.CoreApplication;

import java.util.Locale;

public class MainApplication extends CoreApplication {

  /**
   * This method handles the user defined functions getargs and getpushid.
   * @param function - the specified user defined function
   */
	@Override
	public String userDefinedFunction(String function) {
        // Names match regardless of case; any name not handled falls through to the literal Return
        // String, and a null name throws.
        if ("getargs".equals(function.toLowerCase(Locale.getDefault())))
			return MainActivity.intentArgs;
        // The push id is the Firebase instance token, which can be null until one has been issued.
        if ("getpushid".equals(function.toLowerCase(Locale.getDefault())))
            return FirebaseInstanceId.getInstance().getToken();
        return "Return String";
    }
}
