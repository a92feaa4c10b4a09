/*
 * Extends ImageButton so each click advances a state index through an array of drawables, wrapping
 * to zero, and reports the new state to an optional listener. numStates starts at 1, so clicks and
 * setState do nothing until setImages installs two or more images.
 */
package com.cyvirix.emb3d;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Image button that cycles through a set of images, one state per image, on each click.
 */
public class MultiImageButton extends ImageButton {

    public interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    private Drawable[] images;
    private int numStates;
    private int currentState;
    private OnStateChangedListener stateChangedListener;

    public MultiImageButton(Context context) {
        this(context, null);
    }

    public MultiImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentState = 0;
        numStates = 1;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numStates == 1) {
                    return;
                }

                // Wraps around: with three images, a click in state 2 makes it 3, equal to
                // numStates, so it resets to 0.
                currentState++;
                if (currentState == numStates) {
                    currentState = 0;
                }
                setImageDrawable(images[currentState]);

                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(currentState);
                }
            }
        });
    }

    public void setImages(Drawable[] imgs) {
        images = imgs;
        currentState = 0;
        numStates = images.length;
        // Needs a non-empty array; the state resets to 0 and the first image is shown.
        setImageDrawable(images[0]);
    }

    public void setState(int state) {
        if (numStates == 1) {
            return;
        }

        // Out-of-range values are ignored, and unlike a click, this path never notifies the
        // listener.
        if (state >= 0 && state < numStates){
            currentState = state;
            setImageDrawable(images[currentState]);
        }
    }

    public int getState() {
        return currentState;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.stateChangedListener = onStateChangedListener;
    }

}
