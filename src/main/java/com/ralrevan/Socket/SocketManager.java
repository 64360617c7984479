/*
 * Connects an Android client to a game server over a socket and turns the text messages it sends
 * into Android Handler messages. A background ReaderMessage thread reads the socket, splits the
 * stream into messages on "</u>" and passes each one to the listener. processGlobalMessage then
 * gives GlobalService the first chance to handle it, maps it to a numeric code and payload in
 * processMessages, and delivers it to a registered Handler. Handlers and their accepted
 * command-code lists live in two parallel vectors that are matched by index.
 */
package com.ralrevan.Socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.services.GlobalService;
import com.ralrevan.services.LoginService;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class SocketManager {
	private boolean isRun = false;
	public FSSSocketConnection fssSocketCon;
	/**
	 * Volatile because the reader thread and the UI thread both read and write it.
	 */
	public volatile boolean isConnected = false;
	private volatile ReaderMessage readerMess;
	private MessageListener messListener;
	public GlobalService globals;
	/**
	 * Parallel to cmdIdLists: the handler at index i receives the codes listed at index i of
	 * cmdIdLists.
	 */
	public Vector<Handler> handleMessages = new Vector<Handler>();
	public Vector<int[]> cmdIdLists = new Vector<int[]>();
	private Game4uActivity gameActivity;
	/**
	 * Inserts at the front, so the newest handler is tried first; its command list must be added
	 * with addCommandIdList at the same moment to keep the two vectors aligned.
	 */
	public void addHandelMessage(Handler handleMessage){
		if(!handleMessages.contains(handleMessage)){
			handleMessages.add(0,handleMessage);
		}
	}
	public void removeHandelMessage(Handler handleMessage){
		if(handleMessages.contains(handleMessage)){
			handleMessages.remove(handleMessage);
		}
	}
	/**
	 * Builds a new manager and connects it on every call, so the caller must keep and reuse the
	 * returned instance.
	 */
	public static SocketManager getInstance(Game4uActivity gameActivity){
		SocketManager sockManager = new SocketManager(gameActivity);
		sockManager.doConnect("game-server.example", 9050);
		return sockManager;
	}
	public void addCommandIdList(int[] cmdIdList){
		// contains on an int[] compares array identity, so an equal but separate array is still
		// added.
		if(!cmdIdLists.contains(cmdIdList)){
			cmdIdLists.add(0,cmdIdList);
		}
	}
	public void removeCommandIdList(int[] cmdIdList){
		if(cmdIdLists.contains(cmdIdList)){
			cmdIdLists.remove(cmdIdList);
		}
	}
	public SocketManager(Game4uActivity gameActivity){
		this.gameActivity = gameActivity;
		globals = new GlobalService(gameActivity);
		if(messListener==null){
			// Routes every listener callback through processGlobalMessage and logs any exception
			// rather than letting it reach the reader thread.
			messListener=new MessageListener() {
				public void onMessage(boolean isConnected, String message) {
					try {
						processGlobalMessage(isConnected, message);
					} catch (Exception e) {
						Log.d("MessageListener", e.getMessage());
					}
				}
			};
		}

	}
	private void processGlobalMessage(boolean isConnected,String messReceived){
		if(isConnected){
			if(gameActivity!=null)
				if(Game4uActivity.vibriation_permit)
					if(gameActivity.mVibrator!=null)
						gameActivity.mVibrator.vibrate(300);
			// GlobalService handles some messages itself; when it returns true, nothing is
			// dispatched.
			if(globals.processSpecial(messReceived,gameActivity,handleMessages,cmdIdLists))
				return;
			if(messListener != null){
				if(cmdIdLists==null||cmdIdLists.size()<=0)
					return;
				Message msg = new Message();
				msg.obj = processMessages(messReceived,msg);
				// Code 233 is dropped in every case when invites are not permitted; when they are
				// permitted, it is dropped only while an invite is already in progress.
				if(Game4uActivity.invite_permit){
					if(Game4uActivity.IsInviting && msg.what == 233){
						return;
					}
				}else if(msg.what == 233){
					return;
				}
				if(handleMessages == null || handleMessages.size() <= 0)
					return;
				// deliver to the first handler whose command list accepts the message
				int ihandle = 0;
				boolean hadsend = false;
				// Scans handlers from index 0 and stops at the first one that accepts the message.
				// For example, with lists [{101},{224,222}] and what=222, index 0 has no match, so
				// the handler at index 1 receives it. An error (-2) matches any list. If
				// sendMessage returns false, scanning continues.
				loop: while(!hadsend){
					if(ihandle < handleMessages.size()){
						int[] cmdIdList = cmdIdLists.elementAt(ihandle);
						if(cmdIdList!=null){
							int itemid = 0;
							while(itemid<cmdIdList.length){
								if(msg.what == cmdIdList[itemid] || msg.what == -2){
									Handler handle = handleMessages.get(ihandle);
									if(handle!=null) {
										if(handle.sendMessage(msg)){
											break loop;
										}
									}
								}
								itemid++;
							}
						}
					}else {
						hadsend = true;
					}
					ihandle++;
				}
			}
		}else{
			Game4uActivity.showMessageDisconnected("Disconnect");
		}
	}
	private Object processMessages(String mess,Message msg){
		Object o = null;
		// The split pieces become the default payload, and msg.what is set by the branch chain
		// below.
		if(Lib.isBlank(mess))return null;
		String[] ss = Lib.split(mess,"/");
		o = ss;
		LoginService loginS = new LoginService();
		// A message that begins with "/login_flag" is parsed by LoginService and tagged 100.
		if(mess.indexOf("/login_flag")==0){
			msg.what = 100;
			o = loginS.processLogin(mess);
		}else{
			int nstart = 0;
			// When the first field converts to 0, the command code is read from the second field,
			// so "0/224/…" and "224/…" both give 224.
			if(Lib.strToInteger(ss[0]) == 0){
				nstart = 1;
			}
			int codeCommand = Lib.strToInteger(ss[nstart]);
			// The text prefixes GVS and NT are tested before any numeric code.
			if("GVS".equals(ss[0])){
				msg.what = -3;
			}else if("NT".equalsIgnoreCase(ss[0])){ 
				msg.what = 300;
			} else if(101 == codeCommand){
				msg.what = 101;
			} else if(224 == codeCommand){
				Vector<Hashtable<String, String>> listMessage = G4UMessage.decodeGetListMessage(mess);
				msg.what = 224;
				o=listMessage;
			} else if(222 == codeCommand){
				Vector<String> listFriend = G4UMessage.decodeGetListFriend(mess);
				msg.what = 222;
				o=listFriend;
			} else if(103 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 103;
				o = results;
			}
			else if(102 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 102;
				o = results;
			}
			else if(230 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 230;
				o = results;
			}else if(220 == codeCommand){
				msg.what = 220;
			}else if(227 == codeCommand){
				Vector<Hashtable<String, String>> tableVector = G4UMessage.decodeFindTable(mess);
				msg.what = 227;
				o = tableVector;
			}else if(117 == codeCommand){ 
				msg.what = 117;
			}
			else if(106 == codeCommand){
				msg.what = 106;
			} else if(223 == codeCommand){
				msg.what = 223;
			} else if(221 == codeCommand){
				msg.what = 221;
			} else if("NT" == ss[0]){
				msg.what = 300;
			} else if(231 == Lib.strToInteger(ss[0])){
				msg.what = 231;
			} else if(232 == codeCommand){
				Vector<String> listInvite = G4UMessage.decodeGetUserFree(mess);
				msg.what = 232;
				o=listInvite;
			} else if(112 == codeCommand){
				msg.what = 112;
			} else if(650 == codeCommand){ 
				msg.what = 650;
			}
			
			else if(104 == codeCommand){
				msg.what = 104;
			} else if(225 == codeCommand){
				msg.what = 225;
			} else if(234== codeCommand){
				msg.what = 234;
			}
			else if(105 == codeCommand){
				msg.what = 105;
			} else if(107 == codeCommand){
				msg.what = 107;
			} else if(109 == codeCommand){
				msg.what = 109;
			} else if(110 == codeCommand){
				msg.what = 110;
			} else if(111 == codeCommand){
				msg.what = 111;
			} else if(108 == codeCommand){
				msg.what = 108;
			} else if(250 == codeCommand){
				msg.what = 250;
			} else if(114 == codeCommand){
				msg.what = 114;
			}
			else if(404 == codeCommand){
				msg.what = 404;
			}else if(233 == codeCommand) {
				msg.what = 233;
			}
			
			else if(500 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 500;
				o = results;
			}
			
			else if(510 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 510;
				o = results;
			}
			else if(550 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 550;
				o = results;
			}
			else if(512 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 512;
				o = results;
			}
			else if(511 == codeCommand){
				msg.what = 511;
			}
			else if(551 == codeCommand){
				msg.what = 551;
			}
			else if(590 == codeCommand){
				msg.what = 590;
			}

			
			else if(450 == codeCommand){
				msg.what = 450;
			}else if(260 == codeCommand){
				msg.what = 260;
			}
			else if(226 == codeCommand){
				msg.what = 226;
			}
			
			
			else if(600 == codeCommand){
				msg.what = 600;
			}
			
			
			
			
			else if(700 == codeCommand){
				msg.what = 700;
			}else if(721 == codeCommand){
				msg.what = 721;
			}else if(720 == codeCommand){
				msg.what = 720;
			}else if(751 == codeCommand){
				msg.what = 751;
			}else if(750 == codeCommand){
				msg.what = 750;
			}else if(760 == codeCommand){
				Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/", "$", mess);
				msg.what = 760;
				o = results;
			}
			
			
			else if("error".equalsIgnoreCase(ss[0]) && ss.length == 2){
				msg.what = -2;
			}
			else if("error".equalsIgnoreCase(ss[1]) && ss.length == 3){
				msg.what = -2;
			}else if(codeCommand == 0){
				Vector<Hashtable<String, String>> tableVector = G4UMessage.decodeFindTable(mess);
				msg.what = 227;
				o = tableVector;
			} else {
				// Any unrecognised code has no payload and keeps what at its default of 0.
				o = null;
			}
		}
		return o;
		
	}
	
	
	public boolean sendMessage(String mess){
		if(fssSocketCon!=null&&fssSocketCon.isConnected()){
			return fssSocketCon.send(mess);
		}else if(messListener!=null){
			// When there is no live connection, the listener reports the disconnection so the user
			// is told, and the method returns false.
			messListener.onMessage(false, "false");
		}
		return false;
	}
	
	public void doConnect(String url,int port){
		// Reconnects only when there is no live connection. Any old socket is closed first so it
		// is not left open.
		if(!isConnected || fssSocketCon == null || !fssSocketCon.isConnected()){
			if(fssSocketCon != null){
				fssSocketCon.close();
				fssSocketCon = null;
			}
			fssSocketCon = new FSSSocketConnection(url,port);
			if(fssSocketCon.connect()){
				isConnected = true;
				// readerMess is set before the thread starts, because run() loops only while
				// readerMess is the same object as that reader.
				readerMess = new ReaderMessage();
				Thread mainThread = new Thread(readerMess);
				mainThread.setPriority(Thread.MAX_PRIORITY);
				isRun = true;
				mainThread.start();
			}else{
				if(fssSocketCon != null){
					fssSocketCon.close();
					fssSocketCon = null;
				}
			}
		}
	}
	public void closeConnection(){

		// Clearing isRun and nulling readerMess each end the reader loop on its next pass.
		isRun = false;
		isConnected = false;
		try{
			if(readerMess!=null){
				readerMess.close();
			}
			if(fssSocketCon!=null){
				fssSocketCon.close();
			}
		}catch(Exception e){
			Log.d("SocketManager",e.getMessage());
		}
		readerMess = null;
		fssSocketCon = null;
	}
	 private class ReaderMessage implements Runnable {
		 private String conLai = ""; // a message not yet ended by </u>, waiting for the next read
		 public void run() {
			 // A newer reader assigned by doConnect makes this one stop, so only one reader
			 // consumes the socket.
			 while(isRun && readerMess == this){
				 try {
					 if(fssSocketCon != null){
						 if(fssSocketCon.isConnected()){
							// Joins the leftover piece from the previous read with the new data,
							// so a message split across reads is put back together.
							String msgSystem = conLai + fssSocketCon.received();
							if(!Lib.isBlank(msgSystem)){
								if(!Lib.isBlank(msgSystem)){
									// incoming messages are delimited by </u>; the piece after the last one is kept
									String[] arrMsg = Lib.split(msgSystem, "</u>");
									// If the data holds "A</u>B</u>C", A and B go to the listener
									// and C waits for the rest of its text.
									conLai = arrMsg[arrMsg.length - 1];
									if(arrMsg!=null && arrMsg.length>0){
										for(int i=0; i<arrMsg.length - 1; i++) {
											if(!Lib.isBlank(arrMsg[i]) && messListener != null)
												messListener.onMessage(true, arrMsg[i]);
										}
									}
								}
							}
						 }else {
							 // Reports disconnection on every pass while the socket is not
							 // connected.
							 messListener.onMessage(false, "false");
						 }
					 }
				}catch (Exception e) {
					Log.d("ReaderMessage", ""+e.getMessage());
				}
			 }
		 }
		 public  void close(){
			// Only stops the loop; the socket itself is closed by closeConnection.
			if(isRun){
				isRun = false;
			}
		}
	 }

}
