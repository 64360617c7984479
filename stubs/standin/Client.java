/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). One client
 * connection: reads UTF-8 text, cuts it into messages at "</u>" and hands each to the server;
 * writes whole messages, each ending in "</u>", one write per call.
 */
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Client implements Runnable {
	public static final String END = "</u>";

	private final GameServer server;
	private final Socket socket;
	private OutputStream out;
	/** The account logged in on this connection, null before a login. */
	public Account account;
	public volatile boolean closed;

	public Client(GameServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		StringBuilder buffer = new StringBuilder();
		char[] chunk = new char[4096];
		try {
			out = socket.getOutputStream();
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.append(chunk, 0, n);
				int end;
				while ((end = buffer.indexOf(END)) >= 0) {
					String message = buffer.substring(0, end).trim();
					buffer.delete(0, end + END.length());
					if (message.length() > 0) {
						server.handle(this, message);
					}
				}
			}
		} catch (IOException e) {
			// connection gone
		} finally {
			close();
			server.closed(this);
		}
	}

	/** Sends the messages in one write, each followed by "</u>". */
	public synchronized void send(String... messages) {
		if (closed || out == null || messages.length == 0) return;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < messages.length; i++) {
			text.append(messages[i]).append(END);
		}
		try {
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
