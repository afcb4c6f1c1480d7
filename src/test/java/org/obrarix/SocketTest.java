/*
 * Runs the server over real loopback TCP: ObraRix.listen serves a server socket on a daemon thread
 * while the test writes framed messages and reads replies byte by byte. Frames sent carry a
 * three-character B64 length, a two-character B64 id and the body; frames received end at byte 1.
 * Closing the server socket in finally makes listen throw, which ends the listener thread.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.ServerMessage;

class SocketTest extends ServerTestSupport {
	/**
	 * Worked example: a 12-character ticket gives a body of 2 + 12 = 14 characters, the id makes
	 * the message 16, and encodeB64(16, 3) is sent before it.
	 */
	private static void write(Socket socket, int id, Object... values) throws IOException {
		String message = ServerMessage.encodeB64(id, 2) + body(values);
		socket.getOutputStream().write((ServerMessage.encodeB64(message.length(), 3) + message)
				.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Reads frames until one with the id and returns its body; null where the connection closes.
	 */
	private static String readUntil(Socket socket, int id) throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// Frames with other ids are read and dropped; read returning -1 at the end of the stream
		// leaves the loop and yields null.
		for (int b = in.read(); b >= 0; b = in.read()) {
			if (b != 1) {
				frame.write(b);
				continue;
			}
			String text = frame.toString(StandardCharsets.ISO_8859_1);
			frame.reset();
			if (ClientMessage.decodeB64(text.substring(0, 2)) == id) {
				return text.substring(2);
			}
		}
		return null;
	}

	@Test
	void aClientLogsInEntersAndWalksOverTcp() throws Exception {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		String ticket = "ticket-" + queryString("SELECT username AS v FROM users WHERE id = ?", owner);
		// Port 0 lets the system pick a free port, and binding to loopback keeps the listener
		// local.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread listener = new Thread(() -> {
			try {
				ObraRix.getInstance().listen(server);
			} catch (IOException e) {
				// closed at the end of the test
			}
		});
		listener.setDaemon(true);
		listener.start();

		try (Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket stranger = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			// The timeouts make a missing frame fail the test with an exception instead of
			// blocking forever.
			client.setSoTimeout(5000);
			stranger.setSoTimeout(5000);
			write(client, 415, ticket);
			assertEquals("", readUntil(client, 3));
			write(client, 391, room);
			assertTrue(readUntil(client, 31).startsWith("xxxxxxxxxx\r"));
			// Consumes the 34 frame of the entry, so the later read waits for one sent during the
			// walk.
			readUntil(client, 34);
			write(client, 75, 4, 3);
			// Each pulse comes after a pause so the server thread has handled the walk request
			// before the room moves the user.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(100);
				pulse(1);
			}
			// From the door at (0, 3) the first step toward (4, 3) is onto (1, 3).
			assertTrue(readUntil(client, 34).contains("mv 1,3,0.0/"));

			write(stranger, 415, "no-such-ticket");
			// An unknown ticket gets no frame 3 and the connection ends, so readUntil returns
			// null.
			assertNull(readUntil(stranger, 3));
		} finally {
			server.close();
		}
	}
}
