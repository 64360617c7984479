package com.ralrevan.moga;

import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.md5.Md5;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A second player on a plain socket to the stand-in server, writing messages as the client builds them. */
public class SecondPlayer {
	private final Socket socket;
	private final Reader in;
	private final StringBuilder buffer = new StringBuilder();

	/** Connects and logs in. */
	public SecondPlayer(String user, String password) throws IOException {
		socket = new Socket("127.0.0.1", Constants.SOCKET_PORT);
		socket.setSoTimeout(10000);
		in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
		send(G4UMessage.encodeLogin(user, new Md5(password).encode(), "1.0", "0", user));
		receive("/login_flag");
	}

	public void send(String message) throws IOException {
		socket.getOutputStream().write((message + "</u>").getBytes(StandardCharsets.UTF_8));
	}

	/** Reads messages until one starts with the prefix, and returns it. */
	public String receive(String prefix) throws IOException {
		char[] chunk = new char[4096];
		while (true) {
			int end;
			while ((end = buffer.indexOf("</u>")) >= 0) {
				String message = buffer.substring(0, end);
				buffer.delete(0, end + 4);
				if (message.startsWith(prefix)) return message;
			}
			int n = in.read(chunk);
			if (n < 0) throw new EOFException(prefix);
			buffer.append(chunk, 0, n);
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
