/*
 * Page starts are watched for the redirect to REDIRECT_URL. A redirect carrying access_token goes
 * whole to onComplete, any other goes to onError with the error_description from its fragment, and
 * either way the dialog closes. Everything is built and loaded in the constructor, so a caller
 * only has to show the dialog.
 */
package com.solmevex.lib.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * VK login: a WebView on VK's OAuth authorize page (implicit flow). The OAuth address is VK's own
 * unless the system property "vk.oauth" points it elsewhere.
 */
public class VkDialog extends Dialog {

	private static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";

	public VkDialog(Context context, final VKAuthListener listener, String appId) {
		super(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Earlier pages, such as VK's login form, load untouched.
				if (!url.startsWith(REDIRECT_URL)) {
					return;
				}
				if (url.contains("access_token=")) {
					listener.onComplete(url);
				} else {
					listener.onError(VkSession.fragmentOf(url).getQueryParameter("error_description"));
				}
				dismiss();
			}
		});
		webView.loadUrl(System.getProperty("vk.oauth", "https://oauth.vk.com/authorize") + "?client_id="
				+ Uri.encode(appId) + "&scope=wall&redirect_uri=" + Uri.encode(REDIRECT_URL)
				+ "&display=mobile&response_type=token&v=5.131");
		setContentView(webView);
	}
}
