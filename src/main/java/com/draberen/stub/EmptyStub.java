/*
 * Declares an empty final class with no fields or methods.
 */
package com.draberen.stub;

public final class EmptyStub {
}
