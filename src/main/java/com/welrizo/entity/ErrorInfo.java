/*
 * Holds an error code and its message, fixed at construction; only the message can be read back.
 */
package com.welrizo.entity;

public class ErrorInfo {
	private int errorCode;
	private String errorString;

	public ErrorInfo(int errorCode, String errorString) {
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public String getErrorString() {
		return errorString;
	}
}
