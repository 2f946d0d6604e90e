/*
 * Shows a modal alert built from the message, title and icon, with the message and title taken
 * from the application's shared LocationData and the buttons picked by an operations code. Each
 * button's listener writes a result code into that LocationData and dismisses the dialog.
 * Dismissal runs DialogDismissListener, which calls notifyMessageWaiter and clears currentDialog.
 */
package com.torrazo.core;

import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.gui.LocationData;

public class MessageDialog {
	/**
	 * Display a dialog
	 */
	public static void showDialog(int operations, int drawable) {

		// The theme wraps currentActivity, so that field must be set before this is called.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CoreApplication.getInstance().currentActivity, R.style.Dialog));
		configureDialog(builder, drawable, operations);
		AlertDialog dialog = builder.create();
		// With back presses and outside touches disabled, the user can close the dialog only
		// through a button, which sets a result code.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnDismissListener(new DialogDismissListener());
		// Published so other code can reach the open dialog, and the dismiss listener resets it to
		// null.
		CoreApplication.getInstance().currentDialog = dialog;
		dialog.show();
	}
	
	private static void configureDialog(AlertDialog.Builder builder, int drawable, int operations) {
		LocationData messageData = CoreApplication.getInstance().g_mg_value;
		builder.setMessage(messageData.message);
		builder.setTitle(messageData.title);
		builder.setIcon(drawable);

		try {
			// Codes 1 to 5 pick a fixed button set, and any other value gives one OK button; for
			// example, 4 puts Yes (code 6) in the negative slot and No (code 7) in the positive
			// slot.
			switch (operations) {
			// OK / Cancel
			case 1:
				builder.setNegativeButton(ClientApp.getInstance().translate("OK"), new OkListener(messageData));
				builder.setPositiveButton(ClientApp.getInstance().translate("Cancel"), new CancelListener(messageData));
				break;

			// Abort / Retry / Ignore
			case 2:
				builder.setNegativeButton(ClientApp.getInstance().translate("Abort"), new AbortListener(messageData));
				builder.setNeutralButton(ClientApp.getInstance().translate("Retry"), new RetryListener(messageData));
				builder.setPositiveButton(ClientApp.getInstance().translate("Ignore"), new IgnoreListener(messageData));
				break;
				
			// Yes / No / Cancel
			case 3:
				builder.setNegativeButton(ClientApp.getInstance().translate("Yes"), new YesDialogListener(messageData));
				builder.setNeutralButton(ClientApp.getInstance().translate("No"), new NoDialogListener(messageData));
				builder.setPositiveButton(ClientApp.getInstance().translate("Cancel"), new CancelPromptListener(messageData));
				break;
				
			// Yes / No
			case 4:
					builder.setNegativeButton(ClientApp.getInstance().translate("Yes"), new YesPromptListener(messageData));
					builder.setPositiveButton(ClientApp.getInstance().translate("No"), new NoPromptListener(messageData));
					break;
					
			// Retry / Cancel
			case 5:
					builder.setNegativeButton(ClientApp.getInstance().translate("Retry"), new RetryPromptListener(messageData));
					builder.setPositiveButton(ClientApp.getInstance().translate("Cancel"), new RetryCancelListener(messageData));
					break;
			default:
				builder.setPositiveButton(ClientApp.getInstance().translate("OK"), new DefaultOkListener(messageData));

			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Takes the mutex's monitor, as notify requires, and wakes at most one waiting thread.
	 */
	static void notifyMessageWaiter() {
		synchronized (CoreApplication.getInstance().g_MessageMutex) {
			CoreApplication.getInstance().g_MessageMutex.notify();
		}
	}
}
