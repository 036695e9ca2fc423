/*
 * Holds integer identifiers for four slide-in and slide-out animations, assigned in the static
 * initializer, so they are not compile-time constants and callers read them at runtime.
 */
package com.draberen.feedbackhelper;

public final class AnimRes {
    public static final int feedback_slide_in_from_left;
    public static final int feedback_slide_in_from_right;
    public static final int feedback_slide_out_to_left;
    public static final int feedback_slide_out_to_right;

    static {
        feedback_slide_in_from_left = 2130968590;
        feedback_slide_in_from_right = 2130968591;
        feedback_slide_out_to_left = 2130968592;
        feedback_slide_out_to_right = 2130968593;
    }
}
