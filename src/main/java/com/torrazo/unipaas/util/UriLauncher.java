package com.torrazo.unipaas.util;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.prirara.java.elemnts.Holder;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.ShowState;

import java.io.File;

/* This class check whether the given external string(in any URI format) can be launched as intent or not and if yes, then it launch that intent*/
public class UriLauncher {

	/* Single entry point for launching URI */
	public static int handleUri(String pUrl, boolean launchIt, ShowState showState, Holder urlStatus) {

		String[] splittedStr = null;

		if (pUrl == null)
			pUrl = "";
		else if (pUrl.length() > 0)
			/* break the string in pieces like: Token and Remaining String */
			splittedStr = splitFirstToken(pUrl);

		if (splittedStr != null && splittedStr.length > 0 && launchIt) {
			try {
				launchIntent(pUrl);

			} catch (Exception e) {
				urlStatus.value = e.getMessage();
			} 
		}

		return -1;
	}

	/*
	 * Replace the text before the first colon by the URI scheme, case is kept as it is defined in the URL
	 */
	private static String resolveScheme(String scheme, String url) {
		String newScheme = url;
		int ind = url.indexOf(":");
		if(ind >= 0)
		{
			ind++;
			newScheme = scheme + ":" + url.substring(ind);
		}
		return newScheme;
	}	
	
	/*
	 * Split the given string at the first double quote or space, the returned array holds the
	 * strings before and after the first double quote or space
	 */
	public static String[] splitFirstToken(final String command) {
		int closingQuotePos = -1;
		int firstTokenEndPos = -1;
		final String strTrimmed = command.trim();

		if (strTrimmed.charAt(0) == '"')
			closingQuotePos = strTrimmed.indexOf('"', 1);

		if (closingQuotePos == -1)
			firstTokenEndPos = strTrimmed.indexOf(' ', 0);
		else
			// take the text between the double quotes
			firstTokenEndPos = closingQuotePos;

		if (firstTokenEndPos == -1) {
			// take the whole string since there is no token
			firstTokenEndPos = strTrimmed.length() - 1;
		}

		final String[] splitRes = new String[2];

		splitRes[0] = strTrimmed.substring(0, firstTokenEndPos + 1 - 0).trim();
		splitRes[1] = strTrimmed.substring(firstTokenEndPos + 1,
				strTrimmed.length()).trim();
		return splitRes;
	}

	/*
	 * The give string is in URL format, parse it and launch the intent
	 */
	private static void launchIntent(String pUrl) {

		String[] urls = null;
		Intent sI = null;

		urls = pUrl.split(":");
		String newUrl;

		if (urls != null && urls.length > 0) {

			String scheme = urls[0];
			scheme = scheme.trim();
			newUrl = resolveScheme(scheme,pUrl); 
			if (scheme.equalsIgnoreCase("tel")) {
				sI = new Intent(android.content.Intent.ACTION_CALL, Uri
						.parse(newUrl));

			} else if (scheme.equalsIgnoreCase("sms")) {
				sI = new Intent(android.content.Intent.ACTION_SENDTO, Uri
						.parse(newUrl));

			} else if (scheme.equalsIgnoreCase("mailto")) {
				MailTo mailTo = MailTo.parse(newUrl);
				sI = new Intent(android.content.Intent.ACTION_SEND);
				sI.setType("text/plain");
				sI.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { mailTo.getTo() });
				sI.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo
						.getSubject());
				sI.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
				sI.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());

			} else if (scheme.equalsIgnoreCase("pdf")) {
				sI = new Intent(android.content.Intent.ACTION_VIEW);
				File file = new File(urls[1].trim());
				Uri path = Uri.fromFile(file);
				sI.setDataAndType(path, "application/pdf");
			} else {
				sI = new Intent(android.content.Intent.ACTION_VIEW, Uri
						.parse(newUrl));
			}
		}
		if (sI != null) {
			Activity currentActivity = CoreApplication.getInstance().currentActivity; 
			currentActivity.startActivity(sI);
		}
	}

}
