/*
 * Declares an empty final class with no fields or methods.
 */
package com.draberen.updater;

public final class EmptyStub2 {
}
