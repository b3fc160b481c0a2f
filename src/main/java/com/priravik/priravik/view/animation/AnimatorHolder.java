/*
 * Wraps one animation so its duration can be set in a chain. getAnimator fails loudly when the
 * holder is empty.
 */
package com.priravik.priravik.view.animation;

public class AnimatorHolder<T extends BaseAnimation> {
    private T animator;

    public AnimatorHolder(T animator) {
        setAnimator(animator);
    }

    /**
     * With no animator set this changes nothing and still returns the holder.
     */
    public AnimatorHolder<T> setDuration(int duration) {
        T animator = peekAnimator();
        if (animator != null) {
            animator.setDuration(duration);
            setAnimator(animator);
        }
        return this;
    }

    public T getAnimator() {
        T animator = peekAnimator();
        if (animator == null) {
            // Throws instead of returning null, so callers need no null check.
            throw new NullPointerException("No animator");
        }
        return animator;
    }

    protected T peekAnimator() {
        return animator;
    }

    protected void setAnimator(T animator) {
        this.animator = animator;
    }
}
