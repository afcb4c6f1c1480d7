package vallalia;

import java.util.ArrayList;
import java.util.List;

import vallalia.addons.WiredRandomActionAddon;
import vallalia.addons.WiredUnusedActionAddon;

import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

/**
 * <h2>Wired Trigger</h2>
 * <p/>
 * <p>Wired Triggers are "starting points" for 'wired furniture'. Triggers are activated by various events such as users
 * clicking a switch, ending a Game, or entering a Room. When a Wired Trigger is activated, it will evaluate
 * every Wired Condition stacked on its tile, and then execute the Wired Action stacked on it. If no Condition is
 * present, the Action will be executed instantly.</p>
 */

public abstract class WiredTrigger extends WiredItem {
    private long lastTime;
    private int nextUnusedAction;

    protected abstract boolean suppliesUser();

    /**
     * Evaluate the surrounding environment of this trigger and execute the connected wired action.
     */
    public final void execute(RoomUser user) {
        // Ignore activations that follow the previous one too closely
        if (System.currentTimeMillis() - lastTime < RoomInstance.PULSE_INTERVAL) {
            return;
        }

        lastTime = System.currentTimeMillis();
        flash();

        final List<Item> items = this.getStackedItems();

        boolean useRandomAction = false;
        boolean useUnusedAction = false;

        for (final Item item : items) {
            if (item instanceof WiredCondition) {
                final WiredCondition condition = (WiredCondition) item;

                if (condition.evaluate(user)) {
                    condition.flash();
                } else {
                    return;
                }
            } else if (item instanceof WiredRandomActionAddon) {
                useRandomAction = true;
                continue;
            } else if (item instanceof WiredUnusedActionAddon) {
                useUnusedAction = true;
                continue;
            }
        }

        if (useRandomAction || useUnusedAction) {
            final List<WiredAction> actions = new ArrayList<WiredAction>(2);

            for (final Item item : items) {
                if (item instanceof WiredAction) {
                    actions.add((WiredAction) item);
                }
            }

            if (useRandomAction) {
                final WiredAction random = GameUtil.getRandomElement(actions);

                executeAction(random, user);
            } else if (!actions.isEmpty()) {
                executeAction(actions.get(nextUnusedAction++ % actions.size()), user);
            }
        } else {
            for (final Item item : items) {
                if (item instanceof WiredAction) {
                    final WiredAction action = (WiredAction) item;

                    executeAction(action, user);
                }
            }
        }
    }

    /**
     * Wrapper method to execute actions and flash them accordingly.
     *
     * @param action the action to execute
     * @param user   user involved, can be null
     */
    private void executeAction(final WiredAction action, final RoomUser user) {
        if ( action != null && (user != null || !action.requiresUser()) ) {
            action.flash();

            if (action.getDelay() == 0) {
                action.execute(user);
            } else {
                action.execute(user, action.getDelay());
            }
        }
    }

    public List<WiredItem> getIncompatibleActions() {
        final List<WiredItem> incompatible = new ArrayList<WiredItem>(0);

        if (!suppliesUser()) {
            for (final Item item : this.getStackedItems()) {
                if (!(item instanceof WiredAction))
                    continue;

                final WiredAction action = (WiredAction)item;

                if (action.requiresUser()) {
                    incompatible.add(action);
                }
            }

            return incompatible;
        } else {
            return incompatible;
        }
    }

    @Override
    public ServerMessage serializeDialog() {
        final List<Item> selected = getSelectedItems();
        final List<WiredItem> conflicts = getIncompatibleActions();

        final ServerMessage msg = new ServerMessage(EServerMessage.WIRED_FURNI_TRIGGER);
        msg.appendBool(false);

        msg.appendInt(SELECT_LIMIT);
        msg.appendInt(selected.size());

        for (final Item item : selected) {
            msg.appendInt(item.id);
        }

        msg.appendInt(definition.displayId);

        msg.appendInt(id);
        msg.appendStr(getText());

        msg.appendInt(getParams().length);

        for (final int param : getParams()) {
            msg.appendInt(param);
        }

        msg.appendInt(getSelectionType());

        msg.appendInt(getInterface());
        msg.appendInt(conflicts.size());

        for (final WiredItem item : conflicts) {
            msg.appendInt(item.definition.displayId);
        }

        msg.appendStr("");

        return msg;
    }
}
