package com.ralrevan.moga;

import static org.junit.Assert.fail;

import com.ralrevan.util.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameServer;

/**
 * A second player at the table: a plain socket to the stand-in server that writes the app's
 * messages and reads the replies, cut at "</u>".
 */
public class SecondPlayer {
	private final Socket socket;
	private final OutputStream out;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	/** Connects and logs in. */
	public SecondPlayer(String user, String password) throws Exception {
		socket = new Socket("127.0.0.1", Constants.SOCKET_PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		});
		reader.setDaemon(true);
		reader.start();
		send("100/" + user + "/" + GameServer.md5(password) + "/test/android/1.0/0/" + user);
		expect("/login_flag$");
	}

	private void read() {
		try {
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				text.append(buffer, 0, n);
				int end;
				while ((end = text.indexOf("</u>")) >= 0) {
					received.add(text.substring(0, end));
					text.delete(0, end + 4);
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

	/** The next message that starts with prefix (others are dropped); fails after ten seconds. */
	public String expect(String prefix) throws InterruptedException {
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
