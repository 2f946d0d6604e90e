/*
 * Android Application subclass that holds process-wide state. onCreate publishes the object as the
 * static instance, then CreateApp builds the monitor, the window list, the HTTP transport client
 * and the LocationManager. Other classes share many public fields directly: mutex objects, form
 * lists and the current activity and dialog. ExitProgram finishes the windows and the main
 * activity, then disconnects the session on a worker thread. It then resets the client singletons
 * and the HTTP client through ClearOldData before ending the process. Other helpers append to a
 * log file, resolve a control's View by name and forward events to EventHub.
 */
package com.torrazo.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.prirara.java.elemnts.HttpTransport;
import com.torrazo.controls.DelayedProgressDialog;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ClientController;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.security.UserDetails;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.FlowMonitor;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.LocationData;
import com.torrazo.unipaas.gui.low.AppController;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.IdleTimer;
import com.torrazo.unipaas.gui.low.ViewControl;
import com.torrazo.unipaas.management.exp.ExpressionEvaluator;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.unipaas.management.tasks.BaseTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CoreApplication extends Application {

	public startact MainAct = null;
	public boolean StartProgram = false;
	/**
	 * Never created here; ClearOldData checks it for null before clearing.
	 */
	public ArrayList g_Forms = null;
	public ArrayList g_Windows = null;
	public HttpTransport g_HttpRequester;
	public Object g_MessageMutex = new Object();
	public Object g_CameraCropMutex = new Object();
	public Object g_GalleryMutex = new Object();
	public Object g_CreateFormMutex = new Object();
	/**
	 * LocationUpdateListener stores a location under this lock and calls notify on it, so waiters
	 * must synchronize on the same object.
	 */
	public Object g_LocationMutex = new Object();
	public Object g_PermissionMutex = new Object();
	public Object Monitor;
	public PopUpService HolderService = null;
	public Uri applicationURL;
	public LocationManager g_locManager;
	public LocationData g_mg_value;

	public Integer g_FormNumber = null;
	public AlertDialog currentDialog;
	public Activity currentActivity;
	int logCounter;
	public int g_openForms = 0;
	public byte[] g_tempByteArray = new byte[32768];
	/**
	 * The disconnect thread in ExitProgram runs in this group.
	 */
	public ThreadGroup g_ThreadGroup = new ThreadGroup("MAGIC_THREAD");
	public boolean getLocationInProgress = false;
	public int keyboardHeight;
	/**
	 * Built at field initialization with this application, before onCreate runs.
	 */
	public LocationListener locationListener = new LocationUpdateListener(this);

	private String serverName;
	private String prgName;
	private String appName;
	private int defaultLabelColor;
	private int defaultTextBoxColor;
	private DelayedProgressDialog progressDialog;
	private IdleTimer filter;

	private static CoreApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static CoreApplication getInstance() {
		return instance;
	}

	/**
	 * Appends in iterator order and keeps duplicates already in the list.
	 */
	public static void AddRange(ArrayList l, Collection e) {
		Iterator<?> i = e.iterator();
		while (i.hasNext()) {
			l.add(i.next());
		}
	}

	/**
	 * Resets the client subsystems one after another, then clears the forms and releases the HTTP
	 * client.
	 */
	public void ClearOldData()

	{

		com.torrazo.richclient.ClientApp.clearInstance();
		AppController.reset();
		RemoteCommandProcessorFactory.reset();
		com.torrazo.richclient.local.OfflineManager.resetInstance();
		GuiManager.reset();
		FlowMonitor.reset();
		UserDetails.reset();
		TaskManager.reset();
		ServerGateway.clearConfig();
		EncryptedCache.resetInstance();
		ClientController.releaseInstance();
		ServerGateway.resetInstance();
		if (g_Forms != null)
			g_Forms.clear();
		// Needs CreateApp to have run, because g_HttpRequester is dereferenced without a check.
		g_HttpRequester.releaseClient();

	}

	public void CreateApp() {
		Monitor = new Object();
		g_Windows = new ArrayList();
		g_HttpRequester = new HttpTransport();
		g_HttpRequester.createClient();
		// Obtaining a system service needs an attached Context, which is why this runs from
		// onCreate after super.onCreate.
		LocationInit();

	}

	public void ExitProgram() {
		AppController.getInstance().finishAllWindows();
		if (MainAct != null)
			MainAct.finish();
		// the server closes the context (a request off the GUI thread)
		Thread unload = new Thread(g_ThreadGroup, ConnectionManager.currentSession()::disconnect, "Unload");
		unload.start();
		try {
			// Waits at most 3 seconds; if disconnect takes longer, shutdown goes on while the
			// thread still runs.
			unload.join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ClearOldData();
		Runtime.getRuntime().gc();
		try {
			// If this sleep is interrupted, System.exit is skipped and the method just returns.
			Thread.sleep(400);
			System.exit(0);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	public long FreeRam() {
		ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(m);
		// Integer division to whole MiB, so an availMem of 1610612736 bytes reports 1536.
		return m.availMem / 1048576L;
	}

	public String G_Appname() {
		return appName;
	}

	public void G_Appname(String v) {
		appName = v;
	}

	public String G_Prgname() {
		return prgName;
	}

	public void G_Prgname(String v) {
		prgName = v;
	}

	public String G_Server() {
		return serverName;
	}

	public void G_Server(String v) {
		serverName = v;
	}

	public void LocationInit() {
		g_locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	}

	public void SetMainAct(startact m) {
		MainAct = m;
	}

	public void WriteLog(String Title, String str) {
		FileOutputStream fos = null;
		try {

			String path = Environment.getExternalStoragePublicDirectory("MagicSetup").getPath()
					+ "/Magic_LogFile.txt";
			File f = new File(path);
			fos = new FileOutputStream(f, true);
			// No separator sits between the title and the text: counter 0 with title "Net:" and
			// text "ok" writes "0)Net:ok\r\n".
			fos.write((logCounter + ")" + Title + str + "\r\n").getBytes());
			fos.close();
			// already closed
			fos = null;
			// The counter advances only after a successful write and close.
			logCounter++;
		} catch (FileNotFoundException e) {
			// an unavailable log file is ignored
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
	}

	public View getControlByName(String ControlName, int tag1) {

		View con = null;
		try {
			// tag1 picks the context task relative to the current task. A missing task or form, or
			// any exception, yields null.
			BaseTask t = ExpressionEvaluator.getContextTask(ClientApp.getInstance().getCurrentTask(), tag1);
			if (t != null && t.getForm() != null) {
				Control ctrl = t.getForm().findControl(ControlName);
				Object obj = ControlRegistry.getInstance().getFirst(ctrl);
				// A View is returned directly and a ViewControl gives its row view; any other
				// registered object leaves the result null.
				if (obj instanceof View)
					con = (View) obj;
				else
				if (obj instanceof ViewControl)
					con = ((ViewControl) obj).findRowView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}

	public int getDefaultLabelColor() {
		return defaultLabelColor;
	}

	public int getDefaultTextBoxColor() {
		return defaultTextBoxColor;
	}

	public IdleTimer getFilter() {
		return filter;
	}

	public DelayedProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void invokeExternalEvent(String eventName) {
		try {
			// Exceptions are printed and swallowed, so a failed send is invisible to callers.
			EventHub.sendExternalEvent(null, eventName);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void invokeUserEvent(String eventName, String... params) {
		EventHub.sendEventWithArgs(eventName, params);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		CreateApp();

	}

	public boolean requestPermission(String name) {
		// Only checks the name with GuiBridge.isSupportedName; no Android permission request is
		// made here.
		return GuiBridge.isSupportedName(name);

	}

	public void setDefaultLabelColor(int defaultLabelColor) {
		this.defaultLabelColor = defaultLabelColor;
	}

	public void setDefaultTextBoxColor(int defaultTextBoxColor) {
		this.defaultTextBoxColor = defaultTextBoxColor;
	}

	public void setFilter(IdleTimer filter) {
		this.filter = filter;
	}

	public void setProgressDialog(DelayedProgressDialog progressDialog) {
		this.progressDialog = progressDialog;

	}

	public static String StackTraceToString(StackTraceElement... elements) {
		StringBuilder sb = new StringBuilder("");
		// Entries are concatenated without a separator, each as "class method:line In file name".
		for (StackTraceElement element : elements) {
			sb.append(element.getClassName() + " " + element.getMethodName() + ":"
					+ element.getLineNumber() + " In file " + element.getFileName());
		}
		return sb.toString();
	}

	public String userDefinedFunction(String Name) {
		// Always returns an empty string, whatever name is passed.
		return "";

	}
}
