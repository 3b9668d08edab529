package com.synolin.utilities.android.ui;

/**
 * Contain information about lifecycle of UI element.
 */
public class UILifecycleStateTrackerBase {
    /**
     * UI element is created.
     */
    public final static int STATE_CONSTRUCTED = 0x00;

    private volatile int state = STATE_CONSTRUCTED;

    /**
     * Set new state of UILifecycle. Previous state bits in mask are cleared, the others are retained.
     * @param state
     * @param mask
     */
    public void setState(int state, int mask) {
        // Bits of state outside mask are ORed in too. E.g. state 0110, mask 0011, new 0001 gives
        // 0101.
        this.state = ((~mask) & (this.state)) | state;
    }

    /**
     * Get state by mask.
     * @param mask information that we want to know about object.
     * @return states by this mask.
     */
    public int getState(int mask) {
        return state & mask;
    }

    /**
     * Whether UI element state is equal to or greater than required.
     * @param stateRequired required state of UI element
     * @param mask
     * @return logical value, true state value equals or more than needed, otherwise - false.
     */
    public boolean isInState(int stateRequired, int mask) {
        // Numeric comparison of the masked bits, so values within one mask must be ordered.
        return getState(mask) >= stateRequired;
    }
}
