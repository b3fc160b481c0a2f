/*
 * Drives an animation on the main thread by reposting a ticker every 16 ms. Each run calls the
 * tick runnable, then measures the time since the first run. Once the duration has passed, it
 * clears the running flag and tells listeners onEnd. The constructor replaces the handler and
 * start runnable it is given with a main-looper handler and the ticker.
 */
package com.priravik.priravik.view.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public abstract class TimedAnimation extends BaseAnimation {

	private long startTime;
	private long elapsedTime;

	public TimedAnimation() {
		this(null, null, null, null);
	}

	public TimedAnimation(Handler handler, Runnable startRunnable, Runnable endRunnable, Runnable tickRunnable) {
		super(handler, startRunnable, endRunnable, tickRunnable);
		// These overwrite the handler and start runnable passed in; the end and tick runnables are
		// kept.
		setHandler(new Handler(Looper.getMainLooper()));
		setStartRunnable(createTicker());
		setStartTime(0);
		setElapsedTime(0);
	}

	protected void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	protected long getStartTime() {
		return this.startTime;
	}

	protected long getElapsedTime() {
		return this.elapsedTime;
	}

	protected void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	// Runs the tick runnable about every 16 ms until the duration has passed
	protected Runnable createTicker() {
		return new Runnable() {
			@Override
			public void run() {
				// A start time of 0 means the run has not started, so the first run stamps the
				// clock.
				if (getStartTime() <= 0) {
					setStartTime(SystemClock.uptimeMillis());
				}

				Runnable tickRunnable = getTickRunnable();
				Handler handler = getHandler();

				if (handler == null || tickRunnable == null) {
					return;
				}

				tickRunnable.run();
				// Measured after the tick, so each tick sees the elapsed time of the previous run.
				setElapsedTime(SystemClock.uptimeMillis() - getStartTime());
				// Example: a 500 ms duration gives roughly 32 ticks before onEnd.
				if (getElapsedTime() <= getDuration()) {
					handler.postDelayed(this, 16);
				} else {
					setRunning(false);
					// Reset so that a later start times a fresh run.
					setStartTime(0);
					setElapsedTime(0);

					List<AnimationListener> listeners = new ArrayList<AnimationListener>(getListeners());
					for (AnimationListener listener : listeners) {
						if (listener != null) {
							listener.onEnd();
						}
					}
				}
			}
		};
	}
}
