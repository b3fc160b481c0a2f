/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.priravik.priravik.model;

public class EmptyHolder {
}
