/*
 * Contract for an animated transform driven by a map of named RectBounds: transform starts it and
 * reports through the listener, transformBack reverses it, and reset clears state.
 */
package com.mitara.clock.transformer;

import com.mitara.clock.model.RectBounds;

import java.util.Map;

public interface Transformer {
    public boolean transform(Map<String, RectBounds> sourceInfo,
            TransformerListener transformerListener);

    public Map<String, RectBounds> getTransformSource();

    /**
     * fadeout or fadeout and transform back
     */
    public void transformBack(Map<String, RectBounds> destInfo,
            TransformerListener listener);

    public void reset();
}
