package org.obrarix.users;

import java.util.Arrays;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

public final class User {
	public int id;
	public String username, motto, figure, gender;
	/**
	 * The fuse rights, e.g. fuse_is_any_room_owner, from the comma-separated rights column.
	 */
	public List<String> rights;

	/**
	 * @return the user whose SSO ticket this is, or null for an unknown ticket.
	 */
	public static User loadBySsoTicket(String ticket) {
		User user = null;
		DatabaseResult rs = ObraRix.getInstance().getDb().query("SELECT * FROM users WHERE sso_ticket = ?", ticket);
		if (rs.row()) {
			user = new User();
			user.id = rs.getInt("id");
			user.username = rs.getString("username");
			user.motto = rs.getString("motto");
			user.figure = rs.getString("figure");
			user.gender = rs.getString("gender");
			user.rights = Arrays.asList(rs.getString("rights").split("\\s*,\\s*"));
		}
		rs.release();
		return user;
	}
}
