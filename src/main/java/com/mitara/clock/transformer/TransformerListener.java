/*
 * Callbacks for the start and end of a transform, with a cancellation flag.
 */
package com.mitara.clock.transformer;

public interface TransformerListener {
    public void onTransformStart();

    public void onTransformFinish(boolean canceled);
}
