/*
 * Keeps an int bit set of states, changed by clearing and then setting masks.
 */
package com.synolin.utilities.util;

public class InstanceStateTrackerBase {
    public final static int STATE_CONSTRUCTED = 0;
    private volatile int state = STATE_CONSTRUCTED;

    public void setState (final int stateToSet, final int stateToClear) {
        // Set bits win over cleared ones: state 0b0110 with setState(0b0001, 0b0100) gives 0b0011.
        this.state = (this.state & ~stateToClear) | stateToSet;
    }

    public int getState (final int stateMask) {
        return this.state & stateMask;
    }

    public boolean isInState (final int outerStateMask, final int innerStateMask) {
        return getState(innerStateMask) >= outerStateMask;
    }
}
