/*
 * Routes server messages that are handled whatever the game state, and wraps dialog calls so they
 * run on the activity's UI thread. processSpecial splits a "/"-separated message and acts on the
 * command code in the first field. It may store the server time, show a disconnect notice, forward
 * admin or 226 data to registered handlers, or show a message box, and it reports whether it
 * handled the message. processSpecialCommand delivers an android Message to registered handlers in
 * order.
 */
package com.ralrevan.services;

import android.os.Handler;
import android.os.Message;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;
import com.ralrevan.moga.tienlen.TableInforTienLen;
import com.ralrevan.util.Lib;

import java.util.Vector;

public class GlobalService {
	String username;
	private String[] messageSaved = null;
	Game4uActivity gameActivity = null;
	String path_download = "";
	/**
	 * The posted Runnables read mess when they run, so each one shows whatever text was stored
	 * last.
	 */
	String mess = "";

	public TableInforTienLen table = new TableInforTienLen();
	PlayTienLenGameActivity playActivity = new PlayTienLenGameActivity();

	public GlobalService(Game4uActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	public void showProcessMess(String mes) {
		mess = mes;
		gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				gameActivity.showProgressDialog(mess);
			}
		});
	}

	public void hideProcessMess() {
		gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				gameActivity.hideProcessDialog();
			}
		});
	}

	public void showMessageBox(String mes) {
		mess = mes;
		gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				gameActivity.showMessageBox(mess);
			}
		});
	}

	public void processSpecialCommand(Message msg,
			Vector<Handler> handleMessages, Vector<int[]> cmdIdLists) {
		// handleMessages and cmdIdLists are read in parallel by index. The loop ends once index
		// passes the handler count.
		if (handleMessages == null || handleMessages.size() <= 0) {
			return;
		}
		int index = 0;
		boolean hadsend = false;
		while (!hadsend) {
			if (index < handleMessages.size()) {
				int[] cmdIdList = cmdIdLists.elementAt(index);
				if (cmdIdList != null) {
					for (int i = 0; i < cmdIdList.length; i++) {
						// A what of -2 matches any handler whose id list is not null. A
						// sendMessage that returns true stops the search; a false return goes on
						// to the next id and then the next handler.
						if (msg.what == cmdIdList[i] || msg.what == -2) {
							if (handleMessages.get(index).sendMessage(msg)) {
								return;
							}
						}
					}
				}
			} else {
				hadsend = true;
			}
			index++;
		}
	}

	/*
	 * Những message đặc biệt ko cần quan tâm đến trạng thái của game
	 */
	public boolean processSpecial(String result, Game4uActivity gameActivity,
			Vector<Handler> handleMessages, Vector<int[]> cmdIdLists) {
		boolean handled = false;
		if (Lib.isBlank(result)) {
			return handled;
		}
		String[] arrMess = Lib.split(result, "/");
		// A message with fewer than two fields is reported as not handled.
		if (arrMess.length < 2) {
			return handled;
		}
		// Message("time/"+ Encode(<time>))
		if ("time".equals(arrMess[0])) {
			String serverTime = Lib.decodeData(arrMess[1]);
			StaticInfomationEntity.time_server = serverTime;
			handled = true;
		} else
		// Message("000/...") : mat ket noi
		if ("000".equals(arrMess[0])) {
			String message = "Tài khoản này đang có người đăng nhập từ máy khác!";
			// A third field equal to 1 selects the maintenance text. A missing or other code keeps
			// the logged-in-elsewhere text.
			int code = arrMess.length > 2 ? Lib.strToInteger(arrMess[2]) : 0;
			if (code == 1)
				message = "Server đang bảo trì, xin các bán vui lòng quay lại sau ít phút.\nXin chân thành cảm ơn!";
			Game4uActivity.showMessageDisconnected(message);
			handled = true;
		} else
		// Message("115/"+<message>) :nhan message tu admin
		if ("115".equals(arrMess[0])) {
			String messageFromAddmin = arrMess[1];
			// The admin text is converted to UTF-8 before decoding. A blank result is still
			// counted as handled but is not forwarded.
			messageFromAddmin = Lib.strToUTF_8(messageFromAddmin);
			messageFromAddmin = Lib.decodeData(messageFromAddmin);
			if (Lib.isBlank(messageFromAddmin)) {
				handled = true;
			} else {
				Message msg = new Message();
				msg.what = 115;
				msg.obj = messageFromAddmin;
				processSpecialCommand(msg, handleMessages, cmdIdLists);
				handled = true;
			}
		} else
		// Message("226/"+<data>)
		if ("226".equals(arrMess[0])) {
			Message msg = new Message();
			msg.what = 226;
			// The 226 payload is forwarded raw, without decoding.
			msg.obj = arrMess[1];
			processSpecialCommand(msg, handleMessages, cmdIdLists);
			handled = true;
		}
		else if ("236"
				.equals(arrMess[0])) {// Message("236/"+Encode(<message>))
			if (Lib.isBlank(arrMess[1])) {
				handled = true;
			} else {
				// The text is trimmed, converted to UTF-8 and then decoded before it is shown.
				String mess = Lib
						.decodeData(Lib.strToUTF_8(Lib.safeTrim(arrMess[1])));
				showMessageBox(mess);
				handled = true;
			}
		}
		// Unrecognised codes return false so the caller can process the message itself.
		return handled;
	}
}
