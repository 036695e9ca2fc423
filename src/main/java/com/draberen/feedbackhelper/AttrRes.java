/*
 * Declares an empty holder class with no attribute identifiers defined.
 */
package com.draberen.feedbackhelper;

public final class AttrRes {
}
