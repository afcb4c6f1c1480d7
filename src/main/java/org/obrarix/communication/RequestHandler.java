/*
 * Contract for handling one client request within a session by writing into the supplied response.
 */
package org.obrarix.communication;

import org.obrarix.sessions.Session;

public interface RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response);
}
