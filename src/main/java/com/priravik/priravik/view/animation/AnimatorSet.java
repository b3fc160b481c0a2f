package com.priravik.priravik.view.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs animations one after another or all at once. Null animations are left out, so an optional
 * step can be passed as null.
 */
public class AnimatorSet {

	public enum AnimationMode {
		SEQUENTIALLY, TOGETHER
	}

	private final AnimationMode mode;
	private final List<BaseAnimation> animations = new ArrayList<BaseAnimation>();
	/**
	 * nextIndex is the next animation to start in SEQUENTIALLY mode; finishedCount counts the ends
	 * heard since the last start.
	 */
	private int nextIndex;
	private int finishedCount;
	private boolean running;

	public AnimatorSet(AnimationMode mode, BaseAnimation... animations) {
		this.mode = mode;
		for (BaseAnimation animation : animations) {
			if (animation != null) {
				this.animations.add(animation);
				// Added before the animation's own start listeners, so the set hears every end.
				animation.addListener(new AnimationListenerAdapter() {
					@Override public void onEnd() {
						onAnimationEnd();
					}
				});
			}
		}
	}

	public synchronized void start() {
		// A start while running, or on an empty or released set, does nothing.
		if (running || animations.isEmpty()) {
			return;
		}
		running = true;
		finishedCount = 0;
		if (mode == AnimationMode.TOGETHER) {
			// nextIndex is set past the end, so onAnimationEnd never starts another animation in
			// this mode.
			nextIndex = animations.size();
			for (BaseAnimation animation : animations) {
				animation.start();
			}
		} else {
			nextIndex = 1;
			animations.get(0).start();
		}
	}

	/**
	 * Stops whatever is running; the animations not yet started are not started any more.
	 */
	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		for (BaseAnimation animation : animations) {
			animation.stop();
		}
	}

	/**
	 * Stops and cancels every animation, after which the set cannot be started again.
	 */
	public synchronized void cancel() {
		// Unlike stop, this runs even when the set is not running.
		running = false;
		for (BaseAnimation animation : animations) {
			animation.cancel();
		}
	}

	/**
	 * Drops the animations, so the map and markers they hold can be collected. The set is empty
	 * afterwards.
	 */
	public synchronized void release() {
		running = false;
		animations.clear();
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Ends heard after stop, cancel or release are ignored. The set is finished once as many ends
	 * as animations have come in.
	 */
	private synchronized void onAnimationEnd() {
		if (!running) {
			return;
		}
		finishedCount++;
		if (nextIndex < animations.size()) {
			animations.get(nextIndex++).start();
		} else if (finishedCount >= animations.size()) {
			running = false;
		}
	}
}
