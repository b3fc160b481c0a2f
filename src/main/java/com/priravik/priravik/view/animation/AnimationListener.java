/*
 * Callbacks for an animation's start, normal end and cancel.
 */
package com.priravik.priravik.view.animation;

public interface AnimationListener {
	void onStart();
	void onEnd();
	void onCancel();
}
