package vallalia.triggers;

import vallalia.WiredTrigger;

import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * Fires when a user enters the room; where its text is set, only for the user of that name.
 */
public class WiredUserEntersRoomTrigger extends WiredTrigger {
    @Override
    protected int getInterface() {
        return 7;
    }

    @Override
    protected int getAmountOfParams() {
        return 0;
    }

    @Override
    protected boolean suppliesUser() {
        return true;
    }

    /**
     * On Session.onRoomEnter: executes each such trigger in the room the user entered.
     */
    public static final class RoomEnterHook implements EventListener {
        @Override
        public boolean onEvent(Object... args) {
            final Session session = (Session) args[0];
            final RoomUser user = session.getRoomUser();

            for (final Item item : session.getRoom().getAllItems()) {
                if (item instanceof WiredUserEntersRoomTrigger) {
                    final String name = ((WiredUserEntersRoomTrigger) item).getText();

                    if (name.isEmpty() || name.equalsIgnoreCase(session.getUser().username)) {
                        ((WiredUserEntersRoomTrigger) item).execute(user);
                    }
                }
            }

            return true;
        }
    }
}
