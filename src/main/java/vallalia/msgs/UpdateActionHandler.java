package vallalia.msgs;

import vallalia.WiredAction;

import org.obrarix.communication.ClientMessage;

/**
 * As the other wired dialogs, with the delay (in pulses) last.
 */
public final class UpdateActionHandler extends UpdateWiredHandler<WiredAction> {
    public UpdateActionHandler() {
        super(WiredAction.class);
    }

    @Override
    protected void readExtra(WiredAction item, ClientMessage request) {
        item.setDelay(request.popInt());
    }
}
