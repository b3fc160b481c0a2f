/*
 * Empty defaults, so a listener overrides only the callbacks it needs.
 */
package com.priravik.priravik.view.animation;

public abstract class AnimationListenerAdapter implements AnimationListener {

	@Override public void onStart () {
	}

	@Override public void onEnd () {
	}

	@Override public void onCancel () {
	}
}
