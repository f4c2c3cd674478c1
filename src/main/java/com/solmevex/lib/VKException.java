/*
 * Checked, so each Api caller must handle or declare VK's refusals.
 */
package com.solmevex.lib;

/**
 * An "error" object in VK's answer, carrying VK's error message.
 */
public class VKException extends Exception {

	public VKException(String message) {
		super(message);
	}
}
