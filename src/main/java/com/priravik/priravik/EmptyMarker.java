/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.priravik.priravik;

public final class EmptyMarker {
}
