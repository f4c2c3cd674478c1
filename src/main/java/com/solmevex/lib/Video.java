/*
 * Holds one url, fixed at construction; nothing here checks or parses it.
 */
package com.solmevex.lib;

/**
 * A video attachment; ParentPreviewActivity.startDownloadTask saves the content of its url.
 */
public class Video {

	private final String url;

	public Video(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
