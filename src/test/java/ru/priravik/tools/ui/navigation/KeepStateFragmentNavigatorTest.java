/*
 * Runs a NavController over a two-destination graph served by KeepStateFragmentNavigator and
 * checks each step. Leaving a destination detaches its fragment rather than removing it, and the
 * shown fragment is attached and made the primary navigation fragment. Fragments are tagged with
 * their destination id, and popping or navigating back returns the same instances. A second
 * navigator restored from the first one's saved state must pop that back stack the same way.
 */
package ru.priravik.tools.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.fragment.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepStateFragmentNavigatorTest {

    /**
     * Public static classes with no-arg constructors, so they can be created from the class name
     * set on each destination.
     */
    public static class FirstFragment extends Fragment {
    }

    public static class SecondFragment extends Fragment {
    }

    @Test
    public void fragmentsAreDetachedAndAttachedAndKeptAcrossBackNavigation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
        FragmentManager manager = activity.getSupportFragmentManager();

        NavController controller = new NavController(activity);
        KeepStateFragmentNavigator navigator = new KeepStateFragmentNavigator(activity, manager, containerId);
        controller.getNavigatorProvider().addNavigator(navigator);
        // The provider files a navigator under its @Navigator.Name, so this proves the class is
        // registered under the name "fragment".
        assertSame(navigator, controller.getNavigatorProvider().getNavigator("fragment"));

        // NavController adds its own NavGraphNavigator when built, so the graph takes that one.
        NavGraph graph = new NavGraph(controller.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
        graph.setId(100);
        graph.addDestination(destination(navigator, 1, FirstFragment.class));
        graph.addDestination(destination(navigator, 2, SecondFragment.class));
        graph.setStartDestination(1);
        // setGraph navigates to start destination 1, whose fragment is then found under the tag
        // "1".
        controller.setGraph(graph);

        Fragment first = manager.findFragmentByTag("1");
        assertTrue(first instanceof FirstFragment);
        assertFalse(first.isDetached());

        Bundle args = new Bundle();
        args.putString("key", "value");
        controller.navigate(2, args);
        Fragment second = manager.findFragmentByTag("2");
        // Leaving 1 only detaches it: the instance stays in the manager with its state, ready to
        // be attached again.
        assertTrue(first.isDetached());
        assertFalse(second.isDetached());
        assertEquals("value", second.requireArguments().getString("key"));
        assertSame(second, manager.getPrimaryNavigationFragment());
        assertEquals(2, controller.getCurrentDestination().getId());

        assertTrue(controller.popBackStack());
        // assertSame shows that popping re-attaches the existing instance instead of creating a
        // new one.
        assertSame(first, manager.findFragmentByTag("1"));
        assertFalse(first.isDetached());
        assertTrue(second.isDetached());
        assertSame(first, manager.getPrimaryNavigationFragment());
        assertEquals(1, controller.getCurrentDestination().getId());

        controller.navigate(2);
        // The detached second fragment is found by its tag and reused.
        assertSame(second, manager.findFragmentByTag("2"));
        assertFalse(second.isDetached());
        assertTrue(first.isDetached());

        KeepStateFragmentNavigator restored = new KeepStateFragmentNavigator(activity, manager, containerId);
        // A new navigator has an empty back stack until it takes the saved state; the restored
        // stack, 1 then 2, lets its pop detach 2 and re-attach 1.
        restored.onRestoreState(navigator.onSaveState());
        assertTrue(restored.popBackStack());
        assertFalse(first.isDetached());
        assertTrue(second.isDetached());
    }

    private static FragmentNavigator.Destination destination(KeepStateFragmentNavigator navigator, int id, Class<? extends Fragment> fragmentClass) {
        FragmentNavigator.Destination destination = navigator.createDestination();
        destination.setId(id);
        destination.setClassName(fragmentClass.getName());
        return destination;
    }
}
