package com.ralrevan.moga;

import static org.junit.Assert.fail;

import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

/**
 * A second player at the stand-in server: a plain socket writing the client's messages and
 * keeping every message it receives.
 */
public class SecondPlayer {
	public final String user;
	private final Socket socket;
	private final OutputStream out;
	private final List<String> received = new ArrayList<String>();

	/** Connects and logs in (the start-up accounts' password is 123456). */
	public SecondPlayer(String user) throws Exception {
		this.user = user;
		socket = new Socket("127.0.0.1", Constants.SOCKET_PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(G4UMessage.encodeLogin(user, GameServer.md5("123456"), "1.0", "0", user));
		waitFor("/login_flag");
	}

	private void read() {
		StringBuilder buffer = new StringBuilder();
		byte[] chunk = new byte[4096];
		try {
			InputStream in = socket.getInputStream();
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
				int end;
				while ((end = buffer.indexOf("</u>")) >= 0) {
					synchronized (received) {
						received.add(buffer.substring(0, end));
					}
					buffer.delete(0, end + 4);
				}
			}
		} catch (Exception e) {
			// closed
		}
	}

	public void send(String message) throws Exception {
		out.write((message + "</u>").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Waits up to ten seconds for a message starting with the prefix, takes it and those before. */
	public String waitFor(String prefix) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			synchronized (received) {
				while (!received.isEmpty()) {
					String message = received.remove(0);
					if (message.startsWith(prefix)) return message;
				}
			}
			Thread.sleep(20);
		}
		fail(user + " got no " + prefix);
		return null;
	}

	public void close() throws Exception {
		socket.close();
	}
}
