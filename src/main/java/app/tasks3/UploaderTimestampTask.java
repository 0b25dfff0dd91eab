/*
 * Captures an uploader, context and long time value so a SynchronizationGuard can run the
 * Uploader.f call later as a critical section.
 */
package app.tasks3;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

// Critical section that passes the uploader, context and time to Uploader.f and returns null.
public final class UploaderTimestampTask implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;
    public final TransportContext context;
    public final long time;

    public UploaderTimestampTask(Uploader uploader, TransportContext context, long time) {
        this.uploader = uploader;
        this.context = context;
        this.time = time;
    }

    @Override
    public final Object a() {
        // The time is forwarded exactly as given to the constructor, never read from a clock here.
        Uploader.f(uploader, this.context, this.time);
        return null;
    }
}
