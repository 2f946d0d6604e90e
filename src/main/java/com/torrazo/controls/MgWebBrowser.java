package com.torrazo.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrazo.unipaas.gui.low.BrowserEventHandler;
import com.torrazo.unipaas.gui.low.EventType;

/**
 * The web browser control: a WebView that loads the address set by the runtime once it is ready,
 * reports title changes, and lets the page raise an external event through
 * {@code window.magic.externalEvent(param)}.
 */
public class MgWebBrowser extends WebView {

	/**
	 * The argument of an external event raised by the page.
	 */
	public static class ExternalEventArgs {
		public final String Param;

		public ExternalEventArgs(String param) {
			Param = param;
		}
	}

	private String targetUrl;
	/**
	 * No page is loading before the first loadUrl.
	 */
	private boolean pageReady = true;
	private String requestedUrl;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public MgWebBrowser(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new BrowserClient());
		setWebChromeClient(new BrowserChromeClient());
		addJavascriptInterface(new ExternalEventBridge(), "magic");
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * @return false while a page is being loaded
	 */
	public boolean isPageReady() {
		return pageReady;
	}

	@Override
	public void loadUrl(String url) {
		pageReady = false;
		requestedUrl = url;
		super.loadUrl(url);
	}

	private void raise(EventType type, Object args) {
		try {
			BrowserEventHandler.getInstance().handleEvent(type, this, args);
		} catch (Exception e) {
			// A failing handler is only printed, so the WebView callbacks go on.
			e.printStackTrace();
		}
	}

	class BrowserClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageReady = false;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageReady = true;
			// an address set while the page was loading is loaded now
			if (targetUrl != null && !targetUrl.equals(url) && !targetUrl.equals(getUrl())
					&& !targetUrl.equals(requestedUrl)) {
				// Loads the address set while busy; the three comparisons keep a page that shows,
				// or was last asked for, targetUrl from loading it again in a loop.
				loadUrl(targetUrl);
			}
		}
	}

	class BrowserChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The event carries no arguments; the new title is not passed.
			raise(EventType.STATUS_TEXT_CHANGED, null);
		}
	}

	class ExternalEventBridge {
		@JavascriptInterface
		public void externalEvent(final String param) {
			// Methods of a JavaScript interface are called on a WebView background thread; post
			// hands the event to the UI thread of the view.
			post(new Runnable() {
				@Override
				public void run() {
					raise(EventType.EXTERNAL_EVENT, new ExternalEventArgs(param));
				}
			});
		}
	}
}
