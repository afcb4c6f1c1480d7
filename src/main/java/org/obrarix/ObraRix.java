package org.obrarix;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.obrarix.core.Logger;
import org.obrarix.items.ItemManager;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.CoreRequestHandlers;
import org.obrarix.sessions.Session;
import org.obrarix.storage.Database;

/**
 * The server. main() reads the properties file (the first argument, else obrarix.properties),
 * sets up the database, the modules and the item definitions, starts the room pulse and listens
 * for clients.
 */
public final class ObraRix {
	private static ObraRix instance;
	private final Database db;

	private ObraRix(Properties config) {
		this.db = new Database(config.getProperty("db.url"), config.getProperty("db.user"),
				config.getProperty("db.password", ""));
	}

	public static ObraRix getInstance() {
		return instance;
	}

	public Database getDb() {
		return this.db;
	}

	/**
	 * Connects the database, registers the core's client messages, loads the modules and then the
	 * item definitions, so that the modules' item classes are registered first. Listens on
	 * nothing.
	 */
	public static ObraRix setUp(Properties config) {
		instance = new ObraRix(config);
		CoreRequestHandlers.register();
		for (String name : config.getProperty("modules", "").split(",")) {
			if (!name.isBlank()) {
				loadModule(name.trim());
			}
		}
		ItemManager.getInstance().loadDefinitions();
		return instance;
	}

	private static void loadModule(String className) {
		try {
			Class<? extends Module> moduleClass = Class.forName(className).asSubclass(Module.class);
			moduleClass.getDeclaredConstructor().newInstance();
			ModuleInfo info = moduleClass.getAnnotation(ModuleInfo.class);
			Logger.getInstance().info(ObraRix.class.getSimpleName(), (info == null) ? "Loaded module " + className
					: String.format("Loaded module %s %s", info.name(), info.version()));
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalStateException("Cannot load module " + className, e);
		}
	}

	/**
	 * Accepts clients until the socket closes; each connection is a Session on its own thread.
	 */
	public void listen(ServerSocket server) throws IOException {
		Logger.getInstance().info(ObraRix.class.getSimpleName(), "Listening on " + server.getLocalSocketAddress());
		while (true) {
			Socket socket = server.accept();
			Session session = new Session(socket.getInputStream(), socket.getOutputStream());
			new Thread(session::run, "session-" + socket.getPort()).start();
		}
	}

	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		try (Reader reader = new FileReader(args.length > 0 ? args[0] : "obrarix.properties")) {
			config.load(reader);
		}
		ObraRix server = setUp(config);
		RoomManager.getInstance().start();
		server.listen(new ServerSocket(Integer.parseInt(config.getProperty("server.port", "30000")), 50,
				InetAddress.getByName(config.getProperty("server.host", "127.0.0.1"))));
	}
}
