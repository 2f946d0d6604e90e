package com.torrazo.unipaas.gui.low;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.TextStyle;
import com.torrazo.controls.DelayedProgressDialog;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.gui.CursorType;
import com.torrazo.unipaas.gui.FloatPoint;
import com.torrazo.unipaas.gui.LocationData;
import com.torrazo.unipaas.gui.ShowState;
import com.torrazo.unipaas.gui.TransitionType;
import com.torrazo.unipaas.gui.ValueBinding;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.util.CompositeKey;
import com.torrazo.unipaas.util.UriLauncher;
import com.torrazo.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request of the runtime to the GUI thread. A request method sets the action and its arguments,
 * runs the action on the GUI thread (through {@link ActionRunnable}) and waits for it, then returns
 * its result. The subclass supplies the dialogs and the browser.
 */
public abstract class ControlCommand {

	/** the action to run on the GUI thread */
	GuiAction action;
	/** when set, the queued GUI commands are played before the action */
	boolean syncBeforeRun;
	/** the data of the request (texts, flags, position, address) and of its answer */
	protected LocationData command = new LocationData();
	/** the control the request is about */
	protected Object guiObject;

	// arguments and results of the actions
	Font font;
	FloatPoint fontMetrics;
	Rect bounds;
	Object value;
	String text;
	int number;
	int start;
	int end;
	boolean flag;
	String name;
	CursorType cursor;
	Location location;
	boolean useNetwork;
	int timeoutSec;
	TransitionType transition;
	boolean initFirst;
	boolean addHeader;
	CompositeKey deviceConfig;
	boolean busy;
	long timeoutMs;

	/** the pending request that waits for the result of an activity (camera, gallery, cropping) or of a permission request */
	static ControlCommand pendingResult;

	public abstract void applyBounds();

	public abstract void reset();

	public abstract void loadUrl();

	/**
	 * @return the kind of buttons of a message box style (the MessageDialog operations)
	 */
	protected int getX(int style) {
		return style & 0x0F;
	}

	/**
	 * @return the icon of a message box style
	 */
	protected int getY(int style) {
		switch (style & 0xF0) {
		case 16:
		case 48:
			return android.R.drawable.ic_dialog_alert;
		case 32:
		case 64:
			return android.R.drawable.ic_dialog_info;
		default:
			return 0;
		}
	}

	// ------------------------------------------------------------------ running

	private void execute(GuiAction guiAction) {
		action = guiAction;
		ActionRunnable runnable = new ActionRunnable(this);
		if (SystemUtils.isGuiThread()) {
			// run here; a thread that waits for its own action on the GUI thread must not be woken by this one
			boolean waiting;
			synchronized (AppController.lock) {
				waiting = !AppController.uiDone;
				AppController.uiDone = true;
			}
			runnable.run();
			synchronized (AppController.lock) {
				AppController.uiDone = !waiting;
			}
		} else {
			AppController.getInstance().runOnUiAndWait(runnable);
		}
	}

	private static Activity activity() {
		return CoreApplication.getInstance().currentActivity;
	}

	// ------------------------------------------------------------------ requests

	/**
	 * Shows a message box and waits until the user closes it.
	 *
	 * @return the code of the button pressed (OK=1 Cancel=2 Abort=3 Retry=4 Ignore=5 Yes=6 No=7)
	 */
	public int showDialog(ControlAttributes attrs, String title, String message, int buttons) {
		command = new LocationData();
		command.title = title;
		command.message = message;
		command.position = buttons;
		command.tag = attrs;
		action = GuiAction.MESSAGE_BOX;
		Object mutex = CoreApplication.getInstance().g_MessageMutex;
		if (SystemUtils.isGuiThread()) {
			messageBox();
			return command.flags;
		}
		synchronized (mutex) {
			AppController.getInstance().postToUi(new ActionRunnable(this));
			try {
				mutex.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return command.flags;
	}

	/**
	 * Asks the location provider for one location and waits for it at most timeoutSec seconds.
	 */
	public Location requestLocation(boolean network, int timeoutSec) {
		CoreApplication app = CoreApplication.getInstance();
		if (app.g_mg_value == null) {
			app.g_mg_value = new LocationData();
		}
		app.g_mg_value.location = null;
		useNetwork = network;
		this.timeoutSec = timeoutSec;
		app.getLocationInProgress = true;
		try {
			synchronized (app.g_LocationMutex) {
				execute(GuiAction.GET_LOCATION);
				if (!SystemUtils.isGuiThread() && app.g_mg_value.location == null) {
					try {
						app.g_LocationMutex.wait(timeoutSec * 1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				if (app.g_locManager != null) {
					app.g_locManager.removeUpdates(app.locationListener);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			return app.g_mg_value.location;
		} finally {
			app.getLocationInProgress = false;
		}
	}

	/**
	 * @return the average character width (x) and the line height (y) of a font, in pixels
	 */
	public FloatPoint createGuiElement(Font font, Object object) {
		this.font = font;
		this.guiObject = object;
		execute(GuiAction.GET_FONT_METRICS);
		return fontMetrics;
	}

	/**
	 * @return the text of the clipboard
	 */
	public String getDefaultText() {
		execute(GuiAction.CLIPBOARD_GET_CONTENT);
		return text;
	}

	/**
	 * @return the text shown by the control
	 */
	public String getControlText(Control control) {
		guiObject = control;
		execute(GuiAction.GET_VALUE);
		return text;
	}

	/**
	 * @return the text of the control once the text is put in place of its selection (a paste)
	 */
	public String pasteText(Control control, String text) {
		guiObject = control;
		execute(GuiAction.GET_SELECTION);
		int from = start, to = end;
		execute(GuiAction.GET_VALUE);
		String current = this.text != null ? this.text : "";
		from = Math.max(0, Math.min(from, current.length()));
		to = Math.max(from, Math.min(to, current.length()));
		return current.substring(0, from) + text + current.substring(to);
	}

	/**
	 * @return the value as the text box of the control would show it
	 */
	public String formatValue(Object value, int format) {
		this.value = value;
		this.number = format;
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * @return the string with its environment variables (%NAME%) replaced
	 */
	public String resolveString(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			int open = str.indexOf('%', i);
			int close = open >= 0 ? str.indexOf('%', open + 1) : -1;
			if (open < 0 || close < 0) {
				out.append(str.substring(i));
				break;
			}
			out.append(str, i, open);
			String env = System.getenv(str.substring(open + 1, close));
			out.append(env != null ? env : str.substring(open, close + 1));
			i = close + 1;
		}
		return out.toString();
	}

	/**
	 * Selects the text of a text box from start to end.
	 */
	public void setControlBounds(Control control, int left, int top, int right, int bottom) {
		guiObject = control;
		number = top;
		start = left;
		end = right;
		execute(GuiAction.SET_SELECTION);
	}

	public void setControlListener(Control control, int eventType, ControlEventHandler listener) {
		guiObject = control;
		number = eventType;
		value = listener;
	}

	/**
	 * Sets the text of a text box (the edit text, or the suggested value).
	 */
	public void setControlStringProperty(Control control, String property, boolean isBoolean, String value) {
		guiObject = control;
		name = property;
		flag = isBoolean;
		text = value;
		execute(isBoolean ? GuiAction.SET_SUGGESTED_VALUE : GuiAction.SET_EDIT_TEXT);
	}

	/**
	 * @return true when the control has a view whose text is the named value
	 */
	public boolean checkControlValue(Control ctrl, int propId, String propName) {
		guiObject = ctrl;
		number = propId;
		execute(GuiAction.GET_VALUE);
		return text != null && text.equals(propName);
	}

	public void setControlProperty(Control control, int position, String property, boolean b) {
		guiObject = control;
		number = position;
		text = property;
		flag = b;
		execute(GuiAction.SET_GET_SUGGESTED_VALUE_FOR_CHOICE_CONTROL_ON_TAGDATA);
	}

	public void setControlFlag(Control control, int flag, boolean value) {
		guiObject = control;
		number = flag;
		this.flag = value;
		execute(GuiAction.POST_KEY_EVENT);
	}

	/**
	 * Opens a new window for a form and creates the form in it.
	 */
	public void configureWindow(ControlAttributes attrs, boolean shown, boolean forText, boolean unlocked,
			TransitionType transition, TransitionType sizeX) {
		guiObject = attrs;
		initFirst = shown;
		addHeader = forText;
		syncBeforeRun = unlocked;
		this.transition = transition;
		createWindow();
	}

	/**
	 * Starts a window (EmptyWindow) and waits until it exists, then creates the form in it.
	 */
	void createWindow() {
		CoreApplication app = CoreApplication.getInstance();
		Object mutex = app.g_CreateFormMutex;
		synchronized (mutex) {
			Activity before = activity();
			execute(GuiAction.CREATE_ACTIVITY);
			if (!SystemUtils.isGuiThread()) {
				while (activity() == before) {
					try {
						mutex.wait(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		execute(GuiAction.CREATE_FORM);
	}

	/**
	 * Plays the queued GUI commands now.
	 */
	public void refresh() {
		syncBeforeRun = true;
		execute(GuiAction.GET_TOP_INDEX);
	}

	public void bindValue(Object ctrl, ValueBinding baseMap) {
		guiObject = ctrl;
		value = baseMap;
	}

	/**
	 * Requests an Android permission (e.g. "android.permission.CAMERA") and waits for the answer.
	 *
	 * @return true when the permission is granted
	 */
	public boolean isSupportedName(String fullName) {
		name = fullName;
		return startAndWait(GuiAction.REQUEST_PERMISSION, CoreApplication.getInstance().g_PermissionMutex);
	}

	/**
	 * @return the index of the first visible row of a table
	 */
	public int getControlIndex(Control ctrl) {
		guiObject = ctrl;
		syncBeforeRun = true;
		execute(GuiAction.GET_TOP_INDEX);
		return number;
	}

	/**
	 * @return the number of rows a table shows in one page
	 */
	public int getControlState(Control ctrl) {
		guiObject = ctrl;
		syncBeforeRun = true;
		execute(GuiAction.GET_ROWS_IN_PAGE);
		return number;
	}

	/**
	 * @return the text of the browser control
	 */
	public String getLocalizedText() {
		execute(GuiAction.GET_BROWSER_TEXT);
		return text;
	}

	/**
	 * @return the selected text of the focused text box
	 */
	public String getFormattedText() {
		execute(GuiAction.GET_SELECTION);
		return text;
	}

	/**
	 * @return the configuration of the device: density, orientation and screen size
	 */
	public CompositeKey getDisplaySettings() {
		execute(GuiAction.GET_DEVICE_CONFIG);
		return deviceConfig;
	}

	/**
	 * Sets the cursor (busy or not) of the idle timer.
	 *
	 * @return true when the cursor is set
	 */
	public boolean checkAccess(CursorType cursorType) {
		cursor = cursorType;
		execute(GuiAction.SET_CURSOR);
		return flag;
	}

	/**
	 * @return true when the control has a view with that name as its text
	 */
	public boolean checkControlName(Control ctrl, String propName) {
		return checkControlValue(ctrl, 0, propName);
	}

	/**
	 * Shows (busy) or hides the progress spinner; it shows after timeoutMs.
	 */
	public void apply(boolean busy, long timeoutMs) {
		this.busy = busy;
		this.timeoutMs = timeoutMs;
		action = GuiAction.SET_CURSOR;
		cursor = busy ? CursorType.WAITCURSOR : CursorType.ARROW;
		if (SystemUtils.isGuiThread()) {
			setCursor();
		} else if (activity() != null) {
			AppController.getInstance().postToUi(this::setCursor); // not waited for: it must not wake a thread that waits for its own action
		}
	}

	// ------------------------------------------------------------------ device actions

	/**
	 * Takes a picture with the camera (source 0) or picks one from the gallery (source 1), lets the user
	 * crop it when crop is set, then compresses and turns it (quality 1-100, width and height 0: as taken).
	 * Waits for each activity.
	 *
	 * @return the file name of the picture (camera.jpg in the app's external files), "" when cancelled
	 */
	public String captureImage(int source, int quality, int width, int height, boolean crop) {
		CoreApplication app = CoreApplication.getInstance();
		File file = new File(app.getExternalFilesDir(null), "camera.jpg");
		text = Uri.fromFile(file).toString();
		boolean ok = source == 1 ? startAndWait(GuiAction.OPEN_GALLERY, app.g_GalleryMutex) && copyPicked(file)
				: startAndWait(GuiAction.OPEN_CAMERA, app.g_CameraCropMutex);
		text = Uri.fromFile(file).toString();
		ok = ok && (!crop || startAndWait(GuiAction.OPEN_IMAGE_CROPPING, app.g_CameraCropMutex));
		if (ok)
			ImageUtils.compressImageFile(file.getPath(), width, height, quality > 0 ? quality : 95);
		return ok ? file.getPath() : "";
	}

	/**
	 * Runs the action that starts an activity for its result (or asks for a permission) and waits on the mutex
	 * until the result comes (onActivityResult, onRequestPermissionsResult).
	 *
	 * @return true when the activity ended with RESULT_OK (the permission is granted)
	 */
	private boolean startAndWait(GuiAction action, Object mutex) {
		flag = false;
		synchronized (mutex) {
			execute(action);
			while (pendingResult == this && !SystemUtils.isGuiThread()) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Copies the picture picked from the gallery (the content of the uri in text) to the file.
	 */
	private boolean copyPicked(File file) {
		try (InputStream in = CoreApplication.getInstance().getContentResolver().openInputStream(Uri.parse(text));
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs an OS command: opens the URI by the app that takes it (http: a web page, tel: dials the number,
	 * mailto: a mail, sms:, pdf:).
	 *
	 * @return true when it was started
	 */
	public boolean runOsCommand(String command) {
		text = command;
		execute(GuiAction.INVOKE_OSCOMMAND);
		return flag;
	}

	// ------------------------------------------------------------------ actions (GUI thread)

	private View viewOf(Object ctrl) {
		Object obj = ctrl != null ? ControlRegistry.getInstance().get(ctrl, ctrl instanceof com.torrazo.richclient.gui.ComboRichEditor
				? ((com.torrazo.richclient.gui.ComboRichEditor) ctrl).getDisplayLine(false) : 0) : null; // the view of the current line
		if (obj instanceof ViewControl) {
			obj = ((ViewControl) obj).findRowView();
		}
		if (obj == null) {
			MyForm form = GuiUtils.getCurrentForm();
			obj = form != null ? form.findFocus() : null;
		}
		return obj instanceof View ? (View) obj : null;
	}

	void getFontMetrics() {
		Paint paint = new Paint();
		TextStyle style = font != null ? (TextStyle) FontFactory.getInstance().get(font) : null;
		if (style != null) {
			paint.setTypeface(style.getTypeface());
			paint.setTextSize(style.getTextSize());
		}
		String sample = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		float width = paint.measureText(sample) / sample.length();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		fontMetrics = new FloatPoint(width, metrics.descent - metrics.ascent);
	}

	void getResolution() {
		DisplayMetrics dm = activity().getResources().getDisplayMetrics();
		fontMetrics = new FloatPoint(dm.xdpi, dm.ydpi);
	}

	void getBounds() {
		View view = viewOf(guiObject);
		bounds = view != null ? GuiUtils.getViewBounds(view) : new Rect();
	}

	void getValue() {
		View view = viewOf(guiObject);
		text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	void setBrowserText() {
		View view = viewOf(guiObject);
		if (view instanceof MgWebBrowser) {
			((MgWebBrowser) view).loadData(text, "text/html", "UTF-8");
		}
	}

	void getBrowserText() {
		View view = viewOf(guiObject);
		text = view instanceof MgWebBrowser ? ((MgWebBrowser) view).getTitle() : null;
	}

	void browserExecute() {
		View view = viewOf(guiObject);
		if (view instanceof MgWebBrowser) {
			((MgWebBrowser) view).loadUrl("javascript:" + text);
		}
	}

	void getTopIndex() {
		View view = viewOf(guiObject);
		number = view instanceof TableControl ? ((TableControl) view).getFirstVisibleIndex() : 0;
	}

	void messageBox() {
		applyBounds();
	}

	void invokeOsCommand() {
		Holder status = new Holder(null);
		UriLauncher.handleUri(text, true, ShowState.SHOW_NORMAL, status);
		flag = text != null && text.trim().length() > 0 && status.value == null;
	}

	void setEditText() {
		View view = viewOf(guiObject);
		if (view instanceof EditText) {
			((EditText) view).setText(text);
		}
	}

	void setSelection() {
		View view = viewOf(guiObject);
		if (view instanceof EditText) {
			int length = ((EditText) view).getText().length();
			int from = Math.max(0, Math.min(start, length));
			int to = Math.max(from, Math.min(end, length));
			((EditText) view).setSelection(from, to);
		}
	}

	void setSuggestedValue() {
		View view = viewOf(guiObject);
		if (view instanceof MgTextBox) {
			((MgTextBox) view).setText(text);
			((MgTextBox) view).selectAll();
		}
	}

	void getSelection() {
		View view = viewOf(guiObject);
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			start = edit.getSelectionStart();
			end = edit.getSelectionEnd();
			text = start >= 0 && end >= start ? edit.getText().subSequence(start, end).toString() : "";
		} else {
			text = "";
		}
	}

	void clipboardGetContent() {
		ClipboardManager clipboard = (ClipboardManager) activity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
		text = clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null
				? clip.getItemAt(0).getText().toString() : "";
	}

	void postKeyEvent() {
		View view = viewOf(guiObject);
		if (view != null) {
			view.dispatchKeyEvent(new KeyEvent(flag ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, number));
		}
	}

	void setCursor() {
		CoreApplication app = CoreApplication.getInstance();
		DelayedProgressDialog progress = app.getProgressDialog();
		if (cursor == CursorType.WAITCURSOR) {
			if (progress == null && activity() != null) {
				app.setProgressDialog(DelayedProgressDialog.showProgress(activity(), timeoutMs));
			}
		} else if (progress != null) {
			progress.release();
			app.setProgressDialog(null);
		}
		IdleTimer timer = app.getFilter();
		if (timer != null && cursor != null) {
			timer.setCursor(cursor);
		}
		flag = true;
	}

	void checkAutoWide() {
		flag = false;
	}

	void disposeAllForms() {
		AppController.getInstance().finishAllWindows();
	}

	void getRowsInPage() {
		View view = viewOf(guiObject);
		if (view instanceof TableControl) {
			TableControl table = (TableControl) view;
			number = table.getListView().getLastVisiblePosition() - table.getListView().getFirstVisiblePosition() + 1;
		} else {
			number = 0;
		}
	}

	void setSuggestedValueForChoiceControl() {
		View view = viewOf(guiObject);
		if (view instanceof MgComboBox && number >= 0) {
			((MgComboBox) view).setSelection(number);
		}
	}

	void getCtrlHandle() {
		View view = viewOf(guiObject);
		number = view != null ? view.getId() : 0;
	}

	private void startForResult(Intent intent, int requestCode) {
		pendingResult = this;
		try {
			activity().startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			pendingResult = null;
			e.printStackTrace();
		}
	}

	void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (text != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(text));
		}
		startForResult(intent, 1);
	}

	void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startForResult(intent, 2);
	}

	void openImageCropping() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (text != null) {
			intent.setDataAndType(Uri.parse(text), "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(text));
		}
		intent.putExtra("crop", "true");
		startForResult(intent, 3);
	}

	/**
	 * Hands the result of an activity started for a request (camera, gallery, cropping) to the
	 * request and wakes it up.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ControlCommand pending = pendingResult;
		pendingResult = null;
		if (pending == null) {
			return;
		}
		pending.flag = resultCode == Activity.RESULT_OK;
		pending.text = data != null && data.getData() != null ? data.getData().toString() : pending.text;
		CoreApplication app = CoreApplication.getInstance();
		Object mutex = requestCode == 2 ? app.g_GalleryMutex : app.g_CameraCropMutex;
		synchronized (mutex) {
			mutex.notifyAll();
		}
	}

	void getLocation() {
		CoreApplication app = CoreApplication.getInstance();
		if (app.g_locManager == null) {
			app.g_locManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		}
		String provider = useNetwork ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		try {
			if (app.g_locManager != null && app.g_locManager.isProviderEnabled(provider)) {
				app.g_locManager.requestLocationUpdates(provider, 0, 0, app.locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	void createActivity() {
		CoreApplication app = CoreApplication.getInstance();
		int formNumber = app.g_Forms == null ? 0 : app.g_Forms.size();
		Intent intent = new Intent(activity(), EmptyWindow.class);
		intent.putExtra("FormNumber", formNumber);
		activity().startActivity(intent);
	}

	void createForm() {
		Control formControl = guiObject instanceof Control ? (Control) guiObject
				: guiObject instanceof BaseForm ? ((BaseForm) guiObject).getRootControl() : null;
		AndroidCommandHandler.getInstance().createForm(formControl, initFirst, addHeader);
		// the form is found by its logical form too (OPEN_FORM, CLOSE_FORM ... name the form)
		java.util.ArrayList forms = CoreApplication.getInstance().g_Forms;
		if (guiObject instanceof ControlAttributes && forms != null && !forms.isEmpty()) {
			ControlRegistry.getInstance().attach(guiObject, forms.get(forms.size() - 1));
		}
	}

	void getDeviceConfig() {
		Configuration config = activity().getResources().getConfiguration();
		DisplayMetrics dm = activity().getResources().getDisplayMetrics();
		deviceConfig = new CompositeKey();
		deviceConfig.part1 = dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi"
				: dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? "xhdpi"
				: dm.densityDpi >= DisplayMetrics.DENSITY_HIGH ? "hdpi"
				: dm.densityDpi >= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : "ldpi";
		deviceConfig.part2 = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "land" : "port";
		int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		deviceConfig.part3 = size >= Configuration.SCREENLAYOUT_SIZE_XLARGE ? "xlarge"
				: size == Configuration.SCREENLAYOUT_SIZE_LARGE ? "large"
				: size == Configuration.SCREENLAYOUT_SIZE_SMALL ? "small" : "normal";
	}

	void requestPermission() {
		Activity current = activity();
		if (Build.VERSION.SDK_INT < 23 || name == null) {
			flag = true;
			return;
		}
		flag = current.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
		if (!flag) {
			pendingResult = this;
			current.requestPermissions(new String[] { name }, 4); // not startact's own 200
		}
	}

	/**
	 * Hands the user's answer to a permission request to the request and wakes it up.
	 */
	public static void onRequestPermissionsResult(int[] grantResults) {
		ControlCommand pending = pendingResult;
		pendingResult = null;
		if (pending == null) {
			return;
		}
		pending.flag = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		Object mutex = CoreApplication.getInstance().g_PermissionMutex;
		synchronized (mutex) {
			mutex.notifyAll();
		}
	}
}
