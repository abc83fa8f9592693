package com.tencent.mbox.cp;

/**
 * Stand-in for the MBox platform SDK's reply (the SDK is outside the project): a code, 0 for
 * success, and the text the server sent with it.
 */
public class ResponseInfo {
	private final int code;
	private final String message;

	public ResponseInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
