/*
 * Serializable holder for a dialog's title, message and three button labels, carried through a
 * Bundle.
 */
package com.priravik.priravik.ui.widgets;

import java.io.Serializable;

public class DialogInfo implements Serializable {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String neutralText;
}
