/*
 * Carries out one deferred UI command for a ControlCommand. It may first run the command handler's
 * update runnable, then call the owner method that matches the owner's action, and finally set
 * AppController.uiDone and notify on AppController.lock. The owner holds the action, its inputs
 * and its results; this class only chooses which owner method to call and then wakes a waiter.
 */
package com.torrazo.unipaas.gui.low;

class ActionRunnable implements Runnable {
	final ControlCommand owner;

	ActionRunnable(ControlCommand parent) {
		owner = parent;
	}

	@Override
	public void run() {
		// When syncBeforeRun is set, updateRunnable is called directly on this thread, so its work
		// finishes before the action begins.
		if (owner.syncBeforeRun) {
			AndroidCommandHandler.getInstance().updateRunnable.run();
		}
		switch (owner.action) {
		case GET_FONT_METRICS:
			owner.getFontMetrics();
			break;
		case GET_RESOLUTION:
			owner.getResolution();
			break;
		case GET_BOUNDS:
			owner.getBounds();
			break;
		case GET_VALUE:
			owner.getValue();
			break;
		case SET_BROWSER_TEXT:
			owner.setBrowserText();
			break;
		case GET_BROWSER_TEXT:
			owner.getBrowserText();
			break;
		case BROWSER_EXECUTE:
			owner.browserExecute();
			break;
		case GET_TOP_INDEX:
			owner.getTopIndex();
			break;
		case MESSAGE_BOX:
			owner.messageBox();
			break;
		case INVOKE_OSCOMMAND:
			owner.invokeOsCommand();
			break;
		case SET_EDIT_TEXT:
			owner.setEditText();
			break;
		case SET_SELECTION:
			owner.setSelection();
			break;
		case SET_SUGGESTED_VALUE:
			owner.setSuggestedValue();
			break;
		case GET_SELECTION:
			owner.getSelection();
			break;
		case CLIPBOARD_GET_CONTENT:
			owner.clipboardGetContent();
			break;
		case POST_KEY_EVENT:
			owner.postKeyEvent();
			break;
		case SET_CURSOR:
			owner.setCursor();
			break;
		case CHECK_AUTO_WIDE:
			owner.checkAutoWide();
			break;
		case DISPOSE_ALL_FORMS:
			owner.disposeAllForms();
			break;
		case GET_ROWS_IN_PAGE:
			owner.getRowsInPage();
			break;
		case SET_GET_SUGGESTED_VALUE_FOR_CHOICE_CONTROL_ON_TAGDATA:
			owner.setSuggestedValueForChoiceControl();
			break;
		case GET_CTRL_HANDLE:
			owner.getCtrlHandle();
			break;
		case OPEN_CAMERA:
			owner.openCamera();
			break;
		case OPEN_GALLERY:
			owner.openGallery();
			break;
		case OPEN_IMAGE_CROPPING:
			owner.openImageCropping();
			break;
		case GET_LOCATION:
			owner.getLocation();
			break;
		case CREATE_ACTIVITY:
			owner.createActivity();
			break;
		case CREATE_FORM:
			owner.createForm();
			break;
		case GET_DEVICE_CONFIG:
			owner.getDeviceConfig();
			break;
		case REQUEST_PERMISSION:
			owner.requestPermission();
			break;
		// An action with no case here does nothing, but the wake-up below still runs, so a waiter
		// is released anyway.
		default:
			break;
		}

		// signal the waiting thread that the command has been executed
		if (!AppController.uiDone) {
			// uiDone is set while holding the lock and before notify, so a waiter that checks the
			// flag under the same lock sees it even if notify came first. If the flag is already
			// true, nothing is notified.
			synchronized (AppController.lock) {
				AppController.uiDone = true;
				try {
					// notify wakes at most one thread waiting on the lock.
					AppController.lock.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
