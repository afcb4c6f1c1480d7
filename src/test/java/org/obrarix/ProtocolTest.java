package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.util.ChatUtil;
import org.obrarix.util.SecurityUtil;

class ProtocolTest {
	@Test
	void intsAndStringsSurviveTheWireFormat() {
		int[] values = { 0, 1, 3, 4, -1, 255, 4096, -70000, Integer.MAX_VALUE };
		StringBuilder body = new StringBuilder();
		for (int value : values) {
			body.append(ServerMessage.encodeVL64(value));
		}
		body.append(ServerMessage.encodeB64(5, 2)).append("hello");
		ClientMessage msg = new ClientMessage(75, body.toString());
		for (int value : values) {
			assertEquals(value, msg.popInt());
		}
		assertEquals("hello", msg.popStr());
		assertEquals("H", ServerMessage.encodeVL64(0));
		assertEquals("I", ServerMessage.encodeVL64(1));

		ServerMessage reply = new ServerMessage(34);
		reply.appendStr('/');
		reply.appendStr(2);
		reply.appendStr(1.5f);
		reply.appendBool(true);
		reply.append('x');
		assertEquals("@b/\u00022\u00021.5\u0002Ix\u0001", new String(reply.getBytes(), StandardCharsets.ISO_8859_1));
		reply.init(3);
		assertEquals("@C\u0001", new String(reply.getBytes(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void wallPositionsAreRebuiltOrRefused() {
		assertEquals(":w=3,2 l=9,63 r", SecurityUtil.checkWallPosition(":w=03,2 l=9,63 r"));
		assertEquals(":w=0,1 l=-4,7 l", SecurityUtil.checkWallPosition(":w=0,1 l=-4,7 l"));
		assertNull(SecurityUtil.checkWallPosition(":w=3,2 l=9,63 x"));
		assertNull(SecurityUtil.checkWallPosition(":w=3,2 l=9,63 r'; --"));
		assertNull(SecurityUtil.checkWallPosition("w=3,2 l=9 r"));
	}

	@Test
	void chatGesturesComeFromTheSmileys() {
		assertEquals(0, ChatUtil.getChatGesture("hello"));
		assertEquals(1, ChatUtil.getChatGesture("hi :D"));
		assertEquals(2, ChatUtil.getChatGesture("oh :("));
		assertEquals(3, ChatUtil.getChatGesture("grr >:("));
		assertEquals(4, ChatUtil.getChatGesture("wow :O"));
	}

	@Test
	void rotationsFollowTheEightDirections() {
		int[][] steps = { { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 } };
		for (int rotation = 0; rotation < 8; rotation++) {
			assertEquals(rotation, RotationCalculator.calcAvatarMoveDirection(5, 5, 5 + steps[rotation][0], 5 + steps[rotation][1]));
		}
		assertEquals(2, RotationCalculator.calculateDirection(0, 3, 6, 2));
	}
}
