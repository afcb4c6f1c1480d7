/*
 * Contract for objects that write their own contents into a given server message.
 */
package org.obrarix.communication;

public interface SerializableObject {
    public void serialize(ServerMessage serverMessage);
}
