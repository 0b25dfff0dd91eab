/*
 * Captures a scheduler, transport context and event at construction so a SynchronizationGuard can
 * later run DefaultScheduler.c with them inside its critical section.
 */
package app.transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

// Critical section that passes the scheduler, context and event to DefaultScheduler.c
// and returns null.
public final class SchedulerCriticalSection implements SynchronizationGuard.CriticalSection {

    public final DefaultScheduler scheduler;
    public final TransportContext context;
    public final EventInternal event;

    public SchedulerCriticalSection(DefaultScheduler scheduler, TransportContext context, EventInternal event) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public final Object a() {
        // The fields are read into locals and passed unchanged; a() produces no value of its own,
        // so the guard always receives null.
        TransportContext transportContext = this.context;
        EventInternal eventInternal = this.event;
        DefaultScheduler.c(scheduler, transportContext, eventInternal);
        return null;
    }
}
