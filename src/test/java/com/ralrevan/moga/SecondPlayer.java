package com.ralrevan.moga;

import static org.junit.Assert.fail;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.md5.Md5;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


/** A second player on a plain socket: logs in, writes messages and reads the server's replies. */
public class SecondPlayer {
	final String user;
	private final Socket socket;
	private final OutputStream out;
	/**
	 * Filled by the reader thread with each message, its "</u>" end mark removed.
	 */
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

	public SecondPlayer(String user) throws Exception {
		this.user = user;
		socket = new Socket("127.0.0.1", Constants.SOCKET_PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		});
		// A daemon thread, so a socket nobody closes does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// The password goes as its MD5, as the server's accounts store it; the constructor returns
		// only after the login reply.
		send(G4UMessage.encodeLogin(user, new Md5("123456").encode(), "1.0", "0", user));
		next("/login_flag");
	}

	private void read() {
		StringBuilder buffer = new StringBuilder();
		byte[] chunk = new byte[8192];
		try {
			InputStream in = socket.getInputStream();
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
				int end;
				// One read can hold several messages or only part of one; the rest stays buffered
				// until its "</u>" comes.
				while ((end = buffer.indexOf("</u>")) >= 0) {
					received.add(buffer.substring(0, end));
					// 4 is the length of "</u>".
					buffer.delete(0, end + 4);
				}
			}
		} catch (Exception e) {
			// closed
		}
	}

	/** Sits down at the app's table (the table the app joined last). */
	public void join(String game) throws Exception {
		join(game, StaticInfomationEntity.room_id, StaticInfomationEntity.table_id);
	}

	/** Sits down at that table of the game ("TL", "PH", …). */
	public void join(String game, long roomId, long tableId) throws Exception {
		send(G4UMessage.encodeJointGroup(user, "" + roomId, "" + tableId, "", game));
		// Tiến Lên messages carry no game prefix; other games start with "game/".
		next(("TL".equals(game) ? "" : game + "/") + "104/" + user + "/");
	}

	public void send(String message) throws Exception {
		out.write((message + "</u>").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The next message starting with start (others are skipped), waiting up to ten seconds. */
	public String next(String start) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Messages that do not match are removed from the queue and lost, not kept for a later
			// call.
			String message = received.poll(100, TimeUnit.MILLISECONDS);
			// Polling in 100 ms steps lets the ten-second deadline be checked.
			if (message != null && message.startsWith(start)) return message;
		}
		fail("the second player got no " + start);
		return null;
	}

	public void close() throws Exception {
		socket.close();
	}
}
