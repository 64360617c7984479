/*
 * Wraps one TCP socket to a server. connect() opens it lazily and builds the data streams plus a
 * SenderMessage thread that does every write. send() hands strings to that thread, and received()
 * polls whatever bytes are already buffered. The isConnected flag is shared state, so call
 * connect() first. close() nulls each part so a later connect() rebuilds them.
 */
package com.ralrevan.Socket;

import android.util.Log;

import com.ralrevan.util.TEA;
import com.ralrevan.util.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class FSSSocketConnection {
	private Socket sc;
	private DataOutputStream os;
	private DataInputStream is;
	private int port;
	private String url;
	private SenderMessage sender;
	private ByteArrayOutputStream byteArrayOutputStream;
	TEA tea;
	String KEY="FSSSocketConnection";
	private boolean isConnected = false;

	/**
	 * When true, the next non-empty received() result is decompressed with ZipUtil, then the flag
	 * resets so later reads are plain text.
	 */
	boolean isFirstCompress = false;

	public boolean isConnected() {
		// Once false, the flag stays false until connect() or setConnected() sets it again; it
		// also falls when the socket is closed or not connected.
		isConnected = isConnected && sc != null && !sc.isClosed() && sc.isConnected();
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public FSSSocketConnection(String url, int port) {
		this.port = port;
		this.url = url;
		byteArrayOutputStream = new ByteArrayOutputStream();

		tea = new TEA("TEA_KEY_PLACEHOLDER".getBytes());

	}

	// Function connect
	public boolean connect(){
		try {
			// Each piece is created only if null, so repeating connect() reuses an existing
			// socket, streams and sender thread.
			if (sc == null){
				sc = new Socket(url, port);

				sc.setSoTimeout(60000);
				sc.setSoLinger(true, 60);
				sc.setTcpNoDelay(true);
				sc.setKeepAlive(true);
				sc.setOOBInline(true);
			}
			if (is == null){
				InputStream inputstream =  sc.getInputStream();
				is = new DataInputStream(inputstream);
			}
			if (os == null){
				OutputStream outPutStream = sc.getOutputStream();
				os = new DataOutputStream(outPutStream);
			}
			if(sender == null){
				sender = new SenderMessage(os, sc);
			}
			this.isConnected = true;
		} catch (IOException e) {
			this.isConnected = false;
			return false;
		} catch (Exception e) {
			this.isConnected = false;
			return false;
		}
		return true;
	}

	
	// function received data from socket
	public String received(){
		if (!isConnected){
			return "";
		}
		byteArrayOutputStream.reset();
		try {
			// The short pause lets incoming bytes arrive; the loop then drains only what
			// available() reports, so it never blocks waiting for more.
			Thread.sleep(30);
			while (true) {
				int dataAvilable = is.available();
				if (dataAvilable <= 0) {
					break;
				}
				byte[] dataBuffer = new byte[dataAvilable];
				is.read(dataBuffer);
				byteArrayOutputStream.write(dataBuffer);
			}
		} catch (IOException e) {
			// Only an IOException marks the link dead; other exceptions keep the flag and still
			// return any bytes gathered.
			isConnected = false;
		} catch (Exception e) {
		}
			
		String returnStr = "";
		if (byteArrayOutputStream.size() > 0) {
			try {
				
					if (!isFirstCompress) {
						returnStr = new String(byteArrayOutputStream.toByteArray());
					} else {
						returnStr = new String(ZipUtil.decompress(byteArrayOutputStream.toByteArray()));
						isFirstCompress = false;
					}
			
			} catch (Exception e) {
			}		
		}
		return returnStr;
		
	}
	
	
	// function send data to server
	public boolean send(String mess){
		try {
			if(isConnected){
				return sender.send(mess);
			}
		} catch (Exception e) {
		} 
		return false;
	}
	
	// Function close connection
	public void close(){
		try {
			if(sender != null){
				sender = null;
			}
			if (sc!=null){
				// Shutting down both directions makes the sender thread's shutdown checks true, so
				// it skips any pending write.
				sc.shutdownInput();
				sc.shutdownOutput();
				sc.close();
				sc = null;
			}
			if(is!=null){
				is.close();
				is = null;
			}
			if(os!= null){
				os.close();
				os = null;
			}
			System.gc();
		} catch (Exception e){
			Log.d(KEY,e.getMessage());
		}
	}

}
