package vallalia.triggers;

import vallalia.WiredTrigger;

import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

/**
 * Fires when a user says a line that holds its text, in any case.
 */
public class WiredUserSaysPhraseTrigger extends WiredTrigger {
    @Override
    protected int getInterface() {
        return 0;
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
     * On Session.onChat: executes each such trigger in the speaker's room whose phrase the line
     * holds.
     */
    public static final class ChatHook implements EventListener {
        @Override
        public boolean onEvent(Object... args) {
            final Session session = (Session) args[0];
            final String text = ((String) args[1]).toLowerCase();

            for (final Item item : session.getRoom().getAllItems()) {
                if (item instanceof WiredUserSaysPhraseTrigger) {
                    final String phrase = ((WiredUserSaysPhraseTrigger) item).getText();

                    if (!phrase.isEmpty() && text.contains(phrase.toLowerCase())) {
                        ((WiredUserSaysPhraseTrigger) item).execute(session.getRoomUser());
                    }
                }
            }

            return true;
        }
    }
}
