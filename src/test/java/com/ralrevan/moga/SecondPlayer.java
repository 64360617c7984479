package com.ralrevan.moga;

import static org.junit.Assert.fail;

import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameServer;

/**
 * Another player on a plain socket to the stand-in server: writes messages as the app's
 * G4UMessage builds them, and reads the server's messages in order.
 */
public class SecondPlayer {
	private final Socket socket;
	private final OutputStream out;
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

	/** Connects and logs in. */
	public SecondPlayer(String user, String password) throws Exception {
		socket = new Socket("127.0.0.1", Constants.SOCKET_PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		}, "second-player");
		reader.setDaemon(true);
		reader.start();
		send(G4UMessage.encodeLogin(user, GameServer.md5(password), "1.0", "0", user));
		next("/login_flag");
	}

	private void read() {
		StringBuilder buffer = new StringBuilder();
		char[] chunk = new char[4096];
		try {
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.append(chunk, 0, n);
				int end;
				while ((end = buffer.indexOf("</u>")) >= 0) {
					received.add(buffer.substring(0, end));
					buffer.delete(0, end + 4);
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void send(String message) throws IOException {
		out.write((message + "</u>").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The next message starting with prefix, skipping the others; fails after ten seconds. */
	public String next(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		String message;
		while ((message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (message.startsWith(prefix)) return message;
		}
		fail("second player: no message " + prefix);
		return null;
	}

	public void close() throws IOException {
		socket.close();
	}
}
