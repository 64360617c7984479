package com.ralrevan.moga;

import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.md5.Md5;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Another player: a plain socket to the stand-in server, writing the client's messages and
 * reading the replies one at a time.
 */
public class SecondPlayer {
	final String user;
	private final Socket socket;
	private final Reader in;
	private final OutputStream out;
	private final StringBuilder buffer = new StringBuilder();

	/** Connects and logs in with the start-up password 123456. */
	public SecondPlayer(String user) throws IOException {
		this.user = user;
		socket = new Socket("127.0.0.1", Constants.SOCKET_PORT);
		socket.setSoTimeout(10000);
		in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
		out = socket.getOutputStream();
		send(G4UMessage.encodeLogin(user, new Md5("123456").encode(), "1.0", "0", user));
		await("/login_flag");
	}

	public void send(String message) throws IOException {
		out.write((message + "</u>").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Reads messages until one starts with the given text, and returns it. */
	public String await(String start) throws IOException {
		char[] chunk = new char[4096];
		while (true) {
			int end;
			while ((end = buffer.indexOf("</u>")) >= 0) {
				String message = buffer.substring(0, end);
				buffer.delete(0, end + 4);
				if (message.startsWith(start)) {
					return message;
				}
			}
			int n = in.read(chunk);
			if (n < 0) {
				throw new IOException("closed before " + start);
			}
			buffer.append(chunk, 0, n);
		}
	}

	/** Sits at a table of the game ("TL", "PH", …) and waits for the join message. */
	public void join(String gameId, long roomId, long tableId) throws IOException {
		send(G4UMessage.encodeJointGroup(user, "" + roomId, "" + tableId, "", gameId));
		await("TL".equals(gameId) ? "104/" : gameId + "/104/");
	}

	public void close() throws IOException {
		socket.close();
	}
}
