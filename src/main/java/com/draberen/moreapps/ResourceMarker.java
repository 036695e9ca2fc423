/*
 * Declares an empty final class with no fields or methods.
 */
package com.draberen.moreapps;

public final class ResourceMarker {
}
