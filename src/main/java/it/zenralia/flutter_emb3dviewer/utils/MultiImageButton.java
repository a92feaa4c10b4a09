/*
 * Image button that cycles through a set of drawables: setImages loads them and shows the first,
 * and each click shows the next one and reports its index to the optional listener. With a single
 * drawable, clicks and setState do nothing.
 */
package it.zenralia.flutter_emb3dviewer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public final class MultiImageButton extends AppCompatImageButton {

    private int state;
    private Drawable[] images;
    private OnStateChangedListener listener;
    /**
     * Stays 1 until setImages runs, so clicks and setState never read the still-null images array.
     */
    private int imageCount = 1;

    public MultiImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each click advances to the next image, wrapping around to the first.
        setOnClickListener(v -> {
            if (imageCount == 1) {
                return;
            }
            // With three images, state 2 becomes 3, which equals the count, so it resets to 0.
            if (++state == imageCount) {
                state = 0;
            }
            setImageDrawable(images[state]);
            if (listener != null) {
                listener.onStateChanged(state);
            }
        });
    }

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    public int getState() {
        return state;
    }

    /**
     * The array must be non-empty because images[0] is read at once.
     */
    public void setImages(Drawable[] imgs) {
        images = imgs;
        state = 0;
        imageCount = imgs.length;
        setImageDrawable(images[0]);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike a click, this never notifies the listener, and out-of-range values are ignored.
     */
    public void setState(int state) {
        if (imageCount == 1) {
            return;
        }
        if (state >= 0 && state < imageCount) {
            this.state = state;
            setImageDrawable(images[this.state]);
        }
    }
}
