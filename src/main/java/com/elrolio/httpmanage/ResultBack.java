/*
 * Callback contract delivering a success flag and a string content payload.
 */
package com.elrolio.httpmanage;

public interface ResultBack {
	void callback(boolean success, String content);
}
