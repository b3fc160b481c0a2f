/*
 * Contract for any object that can supply a text label through getLabel.
 */
package com.priravik.priravik.model;

public interface Labeled {
    String getLabel();
}
