/*
 * A CoordinatorLayout behavior that keeps a FrameLayout above a Snackbar. Any SnackbarLayout is
 * treated as a dependency, and each time that view moves or resizes the child is shifted up by the
 * part of the Snackbar currently on screen.
 */
package com.priravik.priravik.ui.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class SnackDependentBehavior extends CoordinatorLayout.Behavior<FrameLayout> {
	/**
	 * Конструктор поведения, получающий параметры из XML
	 */
	public SnackDependentBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
		// Проверяем, что зависимостью является Snackbar, а не что-то ещё
		return dependency instanceof Snackbar.SnackbarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Сдвигаемся по Y вверх вслед за Snackbar
            float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
            child.setTranslationY(translationY);
            return true;
        }
        return false;
	}
}
