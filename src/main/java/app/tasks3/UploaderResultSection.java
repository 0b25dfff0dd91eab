/*
 * Captures an uploader and context so a SynchronizationGuard can run one Uploader call later and
 * receive its value back from a(), rather than null.
 */
package app.tasks3;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

// Critical section returning the result of an Uploader call for the context.
// `kind` selects which:
//   0 = Uploader.b
//   1 = Uploader.d
public final class UploaderResultSection implements SynchronizationGuard.CriticalSection {

    public final int kind;
    public final Uploader uploader;
    public final TransportContext context;

    public UploaderResultSection(Uploader uploader, TransportContext context, int kind) {
        this.kind = kind;
        this.uploader = uploader;
        this.context = context;
    }

    @Override
    public final Object a() {
        // Only 0 picks Uploader.b; every other kind, not just 1, falls to Uploader.d, so kind 7
        // runs Uploader.d.
        switch (kind) {
            case 0: return Uploader.b(uploader, context);
            default: return Uploader.d(uploader, context);
        }
    }
}
