/*
 * Maps an input and a start time to a float.
 */
package com.mitara.clock.drag;

public interface FloatInterpolator {
    public abstract float getInterpolation(float v, long startTime);
}
