/*
 * Wraps one query's open Statement and its ResultSet so callers can read rows by column name with
 * no checked exceptions, since each SQLException is rethrown as an IllegalStateException. The
 * cursor starts before the first row, so row() must return true before any getter is called. The
 * caller must call release() once reading is done.
 */
package org.obrarix.storage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The rows of one query, read by column name. release() frees it.
 */
public final class DatabaseResult {
	/**
	 * Kept only so release() can close it; by JDBC rules, closing a Statement also closes its
	 * current ResultSet.
	 */
	private final Statement statement;
	private final ResultSet rs;

	DatabaseResult(Statement statement, ResultSet rs) {
		this.statement = statement;
		this.rs = rs;
	}

	/**
	 * Moves to the next row; false at the end.
	 */
	public boolean row() {
		try {
			return this.rs.next();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getInt(String column) {
		try {
			// By JDBC rules, an SQL NULL comes back as 0 here, so a NULL column cannot be told
			// apart from a stored 0.
			return this.rs.getInt(column);
		} catch (SQLException e) {
			throw new IllegalStateException(column, e);
		}
	}

	public String getString(String column) {
		try {
			return this.rs.getString(column);
		} catch (SQLException e) {
			throw new IllegalStateException(column, e);
		}
	}

	public float getFloat(String column) {
		try {
			return this.rs.getFloat(column);
		} catch (SQLException e) {
			throw new IllegalStateException(column, e);
		}
	}

	public byte getByte(String column) {
		try {
			return this.rs.getByte(column);
		} catch (SQLException e) {
			throw new IllegalStateException(column, e);
		}
	}

	public void release() {
		try {
			// Closes the Statement, which also closes rs, so no getter may be called after this.
			this.statement.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
