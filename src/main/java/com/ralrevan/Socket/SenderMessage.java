/*
 * Background writer thread started by its constructor. send() appends a message plus a "</u>"
 * terminator to a pending buffer and wakes the thread, which UTF-8 encodes and writes the whole
 * buffer.
 */
package com.ralrevan.Socket;

import android.util.Log;

import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.util.Lib;

import java.io.DataOutputStream;
import java.net.Socket;

public class SenderMessage extends Thread {
	// variables
	private DataOutputStream os ;
	private Socket sc ;
	private long lastTimeMessageSent = 0;
	private String message;
	public SenderMessage(DataOutputStream os, Socket sc){
		this.os = os;
		this.sc = sc;
		start();
		
	}
	
	// Function send message
	public synchronized boolean send(String msg){
		// Appending means sends made before the thread runs go out as one write, each ending with
		// the terminator.
		this.message = (this.message == null ? "" : this.message) + msg + "</u>";
		notify();
		return true;
	}
	
	
	//Thread run send message
	public synchronized void run(){
		while(isAlive()){
			
			if(message == null){
				try{
					// wait() releases the monitor, letting send() enter and notify.
					wait();
				}catch(InterruptedException i){
					Log.d("Send",i.getMessage());
				}catch(Exception e ){
					Log.d("Send",e.getMessage());
				}
			}
			if(message!=null){
				try{
					byte[] crypt = Lib.UTF8Encode(message);
					if(!sc.isOutputShutdown()&&!sc.isInputShutdown()){
						sc.setSendBufferSize(1024);
						os.write(crypt);
						os.flush();
					}
				}catch(Exception e) {
					Log.d("Send", e.getMessage());
					Game4uActivity.showMessageDisconnected("Lỗi kết nối, hoặc sóng yếu");
				}
				// Cleared even after a failed or skipped write, so that text is dropped, not
				// retried.
				message = null;
			}
		}
	}
	

	
}
