/*
 * Declares a callback that receives one integer value per step.
 */
package org.talrevan.android.view.listener;

public interface ISVCallback {
    void step(int value);
}
