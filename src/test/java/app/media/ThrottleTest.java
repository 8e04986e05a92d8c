package app.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The click throttle that every screen's buttons pass through: one shared clock for both gates.
public class ThrottleTest {

    @Test
    public void secondClickInsideTheIntervalIsHeldBack() {
        // A last time of 0 lies far in the past, so the first acquire passes and stamps the clock.
        Throttle.lastTime = 0;
        assertTrue(Throttle.tryAcquire());
        assertFalse(Throttle.tryAcquire());
        assertTrue(Throttle.isBlocked());
        // Both gates read the shared clock, so the short gate is closed right after a long
        // acquire.
        assertFalse(Throttle.tryAcquireShort());

        // After 300 ms the long gate still blocks but the short one passes. So the short interval
        // is at most 300 ms and the long one is over 300 ms.
        Throttle.lastTime = System.currentTimeMillis() - 300;
        assertTrue(Throttle.isBlocked());
        assertTrue(Throttle.tryAcquireShort());

        // After 700 ms the long gate passes again, so its interval is at most 700 ms.
        Throttle.lastTime = System.currentTimeMillis() - 700;
        assertTrue(Throttle.tryAcquire());
    }
}
