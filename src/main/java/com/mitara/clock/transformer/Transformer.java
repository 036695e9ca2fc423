package com.mitara.clock.transformer;

import java.util.Map;

/**
 * Implementations animate from the bounds in sourceInfo and report progress through the listener.
 */
public interface Transformer {
    /**
     * The boolean result tells whether the transform started.
     */
    public boolean transform(Map<String, ExtRect> sourceInfo,
            TransformerListener transformerListener);

    public Map<String, ExtRect> getTransformSource();

    /**
     * fadeout or fadeout and transform back
     */
    public void transformBack(Map<String, ExtRect> destInfo,
            TransformerListener listener);

    /**
     * Returns the transformer to its initial state.
     */
    public void reset();
}
