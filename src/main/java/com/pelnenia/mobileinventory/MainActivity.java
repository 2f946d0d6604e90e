package com.pelnenia.mobileinventory;

import android.content.Intent;
import android.os.Bundle;

import com.torrazo.core.R;
import com.torrazo.core.startact;

import java.util.Set;

/**
 * The launcher: starts the program from the app's execution properties (raw resource "execution").
 * The arguments it was launched with (the string extra "args", or else all its extras as
 * key=value pairs joined by '&amp;') are kept in {@link #intentArgs}, which the program reads with the
 * user defined function getargs.
 */
public class MainActivity extends startact {

    public static final String EXTRA_ARGS = "args";

    /**
     * the arguments of the intent that launched the app ("" when none)
     */
    public static String intentArgs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intentArgs = readArgs(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        intentArgs = readArgs(intent);
    }

    /**
     * @return the arguments carried by the intent's extras
     */
    static String readArgs(Intent intent) {
        if (intent == null)
            return "";
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty())
            return "";
        String args = extras.getString(EXTRA_ARGS);
        if (args != null)
            return args;

        StringBuilder sb = new StringBuilder();
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            Object value = extras.get(key);
            if (value == null)
                continue;
            if (sb.length() > 0)
                sb.append('&');
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    @Override
    public int getExecutionPropertiesResource() {
        return R.raw.execution;
    }
}
