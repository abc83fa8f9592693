package com.tencent.mbox.cp;

/**
 * Stand-in for the MBox platform SDK's callback (the SDK is outside the project): every reply of
 * MBoxClient arrives here with its command number.
 */
public interface MBoxListener {
	void onResponse(int cmd, ResponseInfo response);
}
