/*
 * Captures an uploader, context and attempt number at construction so a SynchronizationGuard can
 * later run the Uploader.h call as a critical section; all fields are final, so repeated a() calls
 * repeat the same call.
 */
package app.tasks3;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

// Critical section that passes the uploader, context and attempt number to Uploader.h
// and returns null.
public final class UploaderCriticalSection implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;
    public final TransportContext context;
    public final int attemptNumber;

    public UploaderCriticalSection(Uploader uploader, TransportContext context, int attemptNumber) {
        this.uploader = uploader;
        this.context = context;
        this.attemptNumber = attemptNumber;
    }

    @Override
    public final Object a() {
        Uploader.h(uploader, this.context, this.attemptNumber);
        return null;
    }
}
