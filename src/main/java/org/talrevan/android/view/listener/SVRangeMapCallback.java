package org.talrevan.android.view.listener;

/**
 * Maps the raw step into [min, max]: min + step, never past max.
 */
public abstract class SVRangeMapCallback extends SVBaseCallback {
    private final int min;
    private final int max;

    public SVRangeMapCallback(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    protected int calRange(int step) {
        return Math.min(min + step, max);
    }
}
