/*
 * Checks that Router creates a component at most once per class name and ignores a class name that
 * cannot be loaded. It also checks that Router serves services by key and drops a service once its
 * component is unregistered. CountingLike counts its onCreate calls, adds its service in onCreate
 * and removes it in onStop.
 */
package applicationlike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class CountingLike implements IApplicationLike {
        /**
         * Static so the count spans the instances Router creates; after two registrations of the
         * same name it must still be 1.
         */
        static int created;
        static final Object SERVICE = new Object();

        @Override
        public void onCreate() {
            created++;
            Router.getInstance().addService("CountingBiz", SERVICE);
        }

        @Override
        public void onStop() {
            Router.getInstance().removeService("CountingBiz");
        }
    }

    @Test
    public void registersAComponentOnceAndHandsOutItsServiceByKey() {
        String name = CountingLike.class.getName();
        Router.registerComponent(name);
        Router.registerComponent(name);
        // A class name that cannot be loaded must not throw and must add nothing.
        Router.registerComponent("applicationlike.NoSuchApplicationLike");

        assertEquals(1, CountingLike.created);
        assertSame(CountingLike.SERVICE, Router.getInstance().getService("CountingBiz"));
        assertNull(Router.getInstance().getService("NoSuchBiz"));

        // Only onStop removes CountingBiz, so a null lookup afterwards shows that unregistering
        // ran it.
        Router.unregisterComponent(name);
        assertNull(Router.getInstance().getService("CountingBiz"));
    }
}
