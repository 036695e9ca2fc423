package com.draberen.moreapps;

/**
 * Dimension resource ids.
 */
public final class DimenRes {

    /**
     * Dimension id for item icon size; the value must match the packaged resources.
     */
    public static final int item_icon_size = 2131558401;
}
