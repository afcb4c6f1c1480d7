package org.obrarix.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One connection, shared by the whole server. SQL errors come out as unchecked
 * exceptions, so callers need no try/catch of their own.
 */
public final class Database {
	private final Connection connection;

	public Database(String url, String user, String password) {
		try {
			this.connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot connect to " + url + ": " + e.getMessage(), e);
		}
	}

	public synchronized void execute(String sql, Object... params) {
		try (PreparedStatement st = prepare(sql, Statement.NO_GENERATED_KEYS, params)) {
			st.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/**
	 * Runs an INSERT and returns the id it generated, or 0 where it generated none.
	 */
	public synchronized int insert(String sql, Object... params) {
		try (PreparedStatement st = prepare(sql, Statement.RETURN_GENERATED_KEYS, params)) {
			st.executeUpdate();
			try (ResultSet keys = st.getGeneratedKeys()) {
				return keys.next() ? keys.getInt(1) : 0;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	public synchronized DatabaseResult query(String sql, Object... params) {
		try {
			PreparedStatement st = prepare(sql, Statement.NO_GENERATED_KEYS, params);
			return new DatabaseResult(st, st.executeQuery());
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	private PreparedStatement prepare(String sql, int keys, Object... params) throws SQLException {
		PreparedStatement st = this.connection.prepareStatement(sql, keys);
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
		return st;
	}
}
