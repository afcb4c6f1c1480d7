package vallalia.triggers;

import vallalia.WiredTrigger;

/**
 * Counts the pulses while it is in a room and fires once when the count reaches its one param;
 * reset() starts the count again.
 */
public class WiredTimerTrigger extends WiredTrigger {
    public static final int PARAM_TIME = 0;

    private int elapsed;

    @Override
    protected int getInterface() {
        return 3;
    }

    @Override
    protected int getAmountOfParams() {
        return 1;
    }

    @Override
    protected boolean suppliesUser() {
        return false;
    }

    @Override
    public boolean requiresPulse() {
        return inRoom();
    }

    @Override
    protected void onPulse() {
        elapsed++;

        if (elapsed == getParam(PARAM_TIME)) {
            execute(null);
        }
    }

    public int getElapsedTime() {
        return elapsed;
    }

    public void reset() {
        elapsed = 0;
    }
}
