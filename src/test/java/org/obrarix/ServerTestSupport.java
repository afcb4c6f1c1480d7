package org.obrarix;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/**
 * Sets the server up once, on a database of its own (obrarix_test, made anew from schema.sql)
 * with the modules of obrarix.properties, and gives the tests users, rooms, items and clients.
 */
public abstract class ServerTestSupport {
	private static final AtomicInteger names = new AtomicInteger();
	private static boolean ready;

	@BeforeAll
	static synchronized void setUpServer() throws Exception {
		if (ready) {
			return;
		}
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
				Statement st = c.createStatement();
				InputStream schema = ServerTestSupport.class.getResourceAsStream("/schema.sql")) {
			st.execute("DROP DATABASE IF EXISTS obrarix_test");
			st.execute("CREATE DATABASE obrarix_test");
			st.execute("USE obrarix_test");
			st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
		Properties config = new Properties();
		try (Reader reader = new FileReader("obrarix.properties")) {
			config.load(reader);
		}
		config.setProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/obrarix_test");
		ObraRix.setUp(config);
		ready = true;
	}

	/**
	 * A new user with its own SSO ticket ("ticket-" + its name); returns its id.
	 */
	protected static int createUser(String rights) {
		String name = "user" + names.incrementAndGet();
		return ObraRix.getInstance().getDb().insert(
				"INSERT INTO users (username, figure, rights, sso_ticket) VALUES (?, 'hd-180-1', ?, ?)", name, rights,
				"ticket-" + name);
	}

	protected static int createRoom(int ownerId, String model) {
		return ObraRix.getInstance().getDb().insert("INSERT INTO rooms (owner_id, name, model) VALUES (?, 'Test', ?)",
				ownerId, model);
	}

	/**
	 * An item of the definition in the room at (x, y) or, with room 0, in the owner's inventory.
	 */
	protected static int createItem(int definitionId, int ownerId, int roomId, int x, int y, float z, String data) {
		return ObraRix.getInstance().getDb().insert(
				"INSERT INTO items (definition_id, owner_id, room_id, x, y, z, state, data) VALUES (?, ?, ?, ?, ?, ?, '0', ?)",
				definitionId, ownerId, roomId, x, y, z, data);
	}

	protected static String queryString(String sql, Object... params) {
		DatabaseResult rs = ObraRix.getInstance().getDb().query(sql, params);
		String value = rs.row() ? rs.getString("v") : null;
		rs.release();
		return value;
	}

	protected static RoomInstance loadedRoom(int roomId) {
		return RoomManager.getInstance().getRoomInstance(roomId);
	}

	protected static void pulse(int times) {
		for (int i = 0; i < times; i++) {
			RoomManager.getInstance().pulse();
		}
	}

	/**
	 * Encodes a client message body: ints as VL64, strings with their Base64 length.
	 */
	protected static String body(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (value instanceof String) {
				sb.append(ServerMessage.encodeB64(((String) value).length(), 2)).append(value);
			} else {
				sb.append(ServerMessage.encodeVL64((Integer) value));
			}
		}
		return sb.toString();
	}

	protected static Client login(int userId) {
		Client client = new Client();
		client.send(415, "ticket-" + queryString("SELECT username AS v FROM users WHERE id = ?", userId));
		client.clear();
		return client;
	}

	/**
	 * A session on an in-memory connection: what it sends is kept as frames, an id and a body each.
	 */
	protected static final class Client {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		public final Session session = new Session(InputStream.nullInputStream(), out);

		public void send(int id, Object... values) {
			session.handle(new ClientMessage(id, body(values)));
		}

		public List<String[]> frames() {
			List<String[]> frames = new ArrayList<String[]>();
			for (String frame : out.toString(StandardCharsets.ISO_8859_1).split("\u0001")) {
				if (frame.length() >= 2) {
					frames.add(new String[] { Integer.toString(ClientMessage.decodeB64(frame.substring(0, 2))),
							frame.substring(2) });
				}
			}
			return frames;
		}

		public List<Integer> ids() {
			List<Integer> ids = new ArrayList<Integer>();
			for (String[] frame : frames()) {
				ids.add(Integer.parseInt(frame[0]));
			}
			return ids;
		}

		/**
		 * The body of the last frame with the id, or null.
		 */
		public String last(int id) {
			String body = null;
			for (String[] frame : frames()) {
				if (frame[0].equals(Integer.toString(id))) {
					body = frame[1];
				}
			}
			return body;
		}

		public void clear() {
			out.reset();
		}
	}
}
