/*
 * Declares a nested TracingWakeLock type with a setReferenceCounted(boolean) method inside the
 * manager class.
 */
package kr.co.solvemex.messenger.helper.power;

import java.util.concurrent.atomic.AtomicInteger;

public class TracingPowerManager {

    static {
        new AtomicInteger(0);
    }

    public class TracingWakeLock {
        public void setReferenceCounted(boolean value) {
            throw null;
        }
    }
}
