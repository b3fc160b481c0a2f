/*
 * A generic type with no members; MobileCellInfo creates instances and hands them to its tasks.
 */
package ru.priravik.tools;

public class ResultHolder<T> {
}
