/*
 * Maps a raw step through the subclass's calRange, then passes that result to step.
 */
package org.talrevan.android.view.listener;

public abstract class SVBaseCallback implements ISVCallback {
    public void call(int step){
        step(calRange(step));
    }

    protected abstract int calRange(int step);
}
