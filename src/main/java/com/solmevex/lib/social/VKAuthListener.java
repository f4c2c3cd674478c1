package com.solmevex.lib.social;

/**
 * Result of the VK login dialog.
 */
public interface VKAuthListener {

	/** Called with the redirect url that carries the access token. */
	void onComplete(String url);

	/** Called with VK's description of the error. */
	void onError(String error);
}
