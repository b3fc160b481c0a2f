/*
 * Scales a view up and down in an endless back-and-forth loop, and later returns it to the scale
 * it had when this object was built, either at once or through a short reset animation. Two
 * ValueAnimators do the work, each writing its value to both scaleX and scaleY. The pulsing and
 * resetting flags cover the gap between posting a start to the view and the animator actually
 * running. Animators are created only on API 11 and above, so below that start and stop calls find
 * nothing to run. After release no call touches the view again.
 */
package com.priravik.priravik.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class PulseAnimator {

    /**
     * Scale restored by stop; read from the view at construction on API 11 and above, otherwise
     * 1.0.
     */
    private float baseScale;
    private float startScale;
    private float endScale;
    /**
     * Full pulse cycle in milliseconds; each leg of the loop takes half of it.
     */
    private int duration;

    private View view;
    private ValueAnimator pulseAnimator;
    private ValueAnimator resetAnimator;

    /**
     * Set when a pulse start is posted and cleared by stop or when the pulse animator ends, so
     * isPulsing reports true before the posted start has run.
     */
    private boolean pulsing;
    /**
     * Same role as pulsing, for the reset animation.
     */
    private boolean resetting;

    public PulseAnimator(View node, float startScale, float endScale, int duration) {
        this.view = node;

        if (Build.VERSION.SDK_INT >= 11) {
            this.baseScale = node.getScaleX();
        } else {
            this.baseScale = 1.0f;
        }
        this.startScale = startScale;
        this.endScale = endScale;
        this.duration = duration;

        pulsing = false;
        resetting = false;

        if (Build.VERSION.SDK_INT >= 11) {
            createAnimators();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void start() {
        // Requests a pulse as a restart, with no stop delay.
        restartPulse(true, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void stopDelayed(int delay) {
        restartPulse(false, delay);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void restartPulse(boolean restart, int stopDelay) {
        // Returns early while a pulse is active, unless this is a restart whose start was posted
        // but whose animator is not yet running; in that case the idle animator is canceled and
        // the pulse is posted again.
        if (isPulsing()) {
            if (!restart || !pulsing) {
                return;
            }
            if (pulseAnimator == null || pulseAnimator.isRunning()) {
                return;
            }
        }

        if (pulsing && pulseAnimator != null && !pulseAnimator.isRunning()) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
        }

        startPulse();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void stopSmoothly() {
        // Ends the loop and animates back to baseScale rather than snapping.
        stop(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void stop(boolean immediate) {
        if (isPulsing()) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            // Cleared right away so a pulse start still waiting in the view's queue sees the flag
            // and does not run.
            pulsing = false;

            if (immediate) {
                View view = getView();
                if (view != null) {
                    view.setScaleX(baseScale);
                    view.setScaleY(baseScale);
                }
            } else {
                // Animates from the current scale back to baseScale over getResetDuration.
                startReset();
            }
        } else if (isResetting() && immediate) {
            if (resetAnimator != null) {
                resetAnimator.cancel();
            }

            View view = getView();
            if (view != null) {
                view.setScaleX(baseScale);
                view.setScaleY(baseScale);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isPulsing() {
        // True while the animator runs or while a start is posted but not yet run; false after
        // release and below API 11, because the animator is then null.
        return pulseAnimator != null && (pulseAnimator.isRunning() || pulsing);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isResetting() {
        return resetAnimator != null && (resetAnimator.isRunning() || resetting);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }
        // Dropping the view also makes getResetDuration fall back to the pulse leg duration.
        pulseAnimator = null;
        resetAnimator = null;
        view = null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void createAnimators() {
        // Create pulse animation
        pulseAnimator = ValueAnimator.ofFloat(startScale, endScale);
        // Example: a duration of 1000 gives legs of 500 ms.
        pulseAnimator.setDuration(getPulseDuration());
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float value = (Float) animator.getAnimatedValue();
                View view = getView();
                if (view != null) {
                    view.setScaleX(value);
                    view.setScaleY(value);
                }
            }
        });
        // REVERSE with INFINITE repeats plays the range forward, then backward, forever; only
        // cancel ends it.
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                View view = getView();
                if (view != null && pulseAnimator != null) {
                    // The first leg starts from whatever scale the view has now, so a restart
                    // during a reset does not jump.
                    pulseAnimator.setFloatValues(view.getScaleX(), startScale);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pulsing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (pulseAnimator != null) {
                    // After the first leg the range becomes endScale to startScale for every later
                    // leg.
                    pulseAnimator.setFloatValues(endScale, startScale);
                }
            }
        });

        // Create reset animation
        resetAnimator = ValueAnimator.ofFloat(1f, 1f);
        resetAnimator.setDuration(getResetDuration());
        resetAnimator.setInterpolator(new LinearInterpolator());
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float value = (Float) animator.getAnimatedValue();
                View view = getView();
                if (view != null) {
                    view.setScaleX(value);
                    view.setScaleY(value);
                }
            }
        });
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel too, so the flag clears either
                // way.
                resetting = false;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void startPulse() {
        final View view = getView();
        if (view != null) {
            pulsing = true;
            // Posting runs the start on the view's thread; the pulsing check inside lets a stop
            // issued in between prevent it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (pulseAnimator != null && pulsing) {
                        pulseAnimator.setFloatValues(view.getScaleX(), startScale);
                        pulseAnimator.start();
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void startReset() {
        final View view = getView();
        if (view != null) {
            resetting = true;
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (resetAnimator != null) {
                        // Starts from the current scale so the reset continues smoothly from
                        // wherever the pulse stopped.
                        resetAnimator.setFloatValues(view.getScaleX(), baseScale);
                        resetAnimator.start();
                    }
                }
            });
        }
    }

    protected View getView() {
        return view;
    }

    protected int getPulseDuration() {
        return this.duration / 2;
    }

    protected int getResetDuration() {
        View view = getView();
        if (view != null) {
            // Uses the platform's short animation time from system resources; once the view is
            // released it falls back to the pulse leg duration.
            return view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        }

        return getPulseDuration();
    }
}
