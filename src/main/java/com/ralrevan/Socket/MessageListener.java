/*
 * Callback receiving connection status together with a received message string.
 */
package com.ralrevan.Socket;

public interface MessageListener {
	public void onMessage(boolean isConnected, String message);
}
