/*
 * Contract for an animation that can be started, stopped, canceled and observed.
 */
package com.priravik.priravik.view.animation;

public interface Animatable {
	void start();
	void stop();
	void cancel();

	int getDuration();
	void addListener(AnimationListener listener);
}
