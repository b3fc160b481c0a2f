/*
 * Runs an animation by posting a start runnable to a Handler, and tells listeners about each start
 * and cancel. Subclasses supply the handler and runnables through the protected setters; the tick
 * runnable is only stored here for their use. A running flag gates start and stop so each takes
 * effect once per run, and both lock on this object. Listeners are notified from a copy of the
 * list, so a callback may remove itself.
 */
package com.priravik.priravik.view.animation;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAnimation implements Animatable {

	private List<AnimationListener> listeners;
	private AtomicBoolean running;
	private Handler handler;
	private Runnable startRunnable;
	private Runnable tickRunnable;
	private Runnable endRunnable;
	private int duration;

	public BaseAnimation() {
		this(null, null, null, null);
	}

	/**
	 * The arguments come in the order start, end, tick, which differs from the order the setters
	 * are called.
	 */
	public BaseAnimation(Handler handler, Runnable startRunnable, Runnable endRunnable, Runnable tickRunnable) {
		setHandler(handler);
		setStartRunnable(startRunnable);
		setTickRunnable(tickRunnable);
		setEndRunnable(endRunnable);

		setRunning(false);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override public int getDuration() {
		return this.duration;
	}

	@Override
	public void start() {
		synchronized (this) {
			if (!isRunning()) {
				Runnable startRunnable = getStartRunnable();
				Handler handler = getHandler();

				// Without both a handler and a start runnable, start does nothing and the
				// animation stays not running.
				if (handler != null && startRunnable != null) {

					setRunning(true);
					handler.post(startRunnable);

					List<AnimationListener> listeners = new ArrayList<AnimationListener>(getListeners());
					for (AnimationListener listener : listeners) {
						if (listener != null) {
							listener.onStart();
						}
					}
				}
			}
		}
	}

	@Override public void stop() {
		synchronized (this) {
			if (isRunning()) {
				Runnable startRunnable = getStartRunnable();
				Runnable endRunnable = getEndRunnable();
				Handler handler = getHandler();
				if (handler != null && startRunnable != null) {
					// Removes a pending post of the start runnable; a start runnable that reposts
					// itself is removed the same way, which ends further runs.
					handler.removeCallbacks(startRunnable);
				}
				if (endRunnable != null) {
					// The end runnable runs synchronously on the calling thread, before listeners
					// hear onCancel.
					endRunnable.run();
				}

				setRunning(false);

				List<AnimationListener> listeners = new ArrayList<AnimationListener>(getListeners());
				for (AnimationListener listener : listeners) {
					if (listener != null) {
						// stop reports onCancel, not onEnd, so handlers that act at the end of a
						// run are skipped.
						listener.onCancel();
					}
				}
			}
		}
	}

	@Override public synchronized void cancel() {
		try {
			stop();
			// Listeners are cleared only after stop, so they still receive onCancel first.
			getListeners().clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Handler handler = getHandler();
			if (handler != null) {
				// A null token removes every callback and message on this handler, not just this
				// animation's.
				handler.removeCallbacksAndMessages(null);
			}
		}
	}

	@Override
	public void addListener(AnimationListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<AnimationListener>();
		}
		// Null is ignored and duplicates are judged by equals, so each listener is stored once.
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(AnimationListener listener) {
		if (this.listeners != null) {
			this.listeners.remove(listener);
		}
	}

	public List<AnimationListener> getListeners() {
		if (this.listeners == null) {
			// A fresh empty list is returned when none were added, so changes made to that result
			// are lost.
			return new ArrayList<AnimationListener>();
		} else {
			return this.listeners;
		}
	}

	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	protected Handler getHandler() {
		return this.handler;
	}

	protected void setStartRunnable(Runnable startRunnable) {
		this.startRunnable = startRunnable;
	}

	protected Runnable getStartRunnable() {
		return this.startRunnable;
	}

	protected void setEndRunnable(Runnable endRunnable) {
		this.endRunnable = endRunnable;
	}

	protected Runnable getEndRunnable() {
		return this.endRunnable;
	}

	protected void setTickRunnable(Runnable tickRunnable) {
		this.tickRunnable = tickRunnable;
	}

	protected Runnable getTickRunnable() {
		return this.tickRunnable;
	}

	protected void setRunning(boolean running) {
		// The AtomicBoolean is created on the first call, which is the constructor's
		// setRunning(false).
		if (this.running == null) {
			this.running = new AtomicBoolean(running);
		} else {
			this.running.set(running);
		}
	}

	public boolean isRunning() {
		return this.running != null && this.running.get();
	}
}
