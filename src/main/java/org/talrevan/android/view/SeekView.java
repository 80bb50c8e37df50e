package org.talrevan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.talrevan.android.view.listener.SVBaseCallback;

/**
 * A horizontal slider over [min, max]. Each change of position, by the user or by code, passes
 * the raw step (the position counted from min, starting at 0) to the callback's call.
 */
public class SeekView extends SeekBar {

    private SVBaseCallback mCallback;

    public SeekView(Context context) {
        super(context);
        setUp();
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCallback != null) {
                    mCallback.call(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets the range to [min, max] and the position to progress.
     */
    public void init(int min, int progress, int max) {
        setMax(max - min);
        setProgress(progress - min);
    }

    public void setSVCallback(SVBaseCallback callback) {
        mCallback = callback;
    }
}
