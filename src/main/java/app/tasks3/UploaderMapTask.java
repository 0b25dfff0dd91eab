package app.tasks3;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Map;

// Critical section that passes the uploader and items to an Uploader call and returns null.
// `kind` selects which:
//   0 = Uploader.g with an Iterable
//   1 = Uploader.c with a Map
public final class UploaderMapTask implements SynchronizationGuard.CriticalSection {

    public final int kind;
    public final Uploader uploader;
    public final Object items;

    /**
     * items must be an Iterable for kind 0 and a Map for any other kind, or the cast in a()
     * throws.
     */
    public UploaderMapTask(Uploader uploader, Object items, int kind) {
        this.kind = kind;
        this.uploader = uploader;
        this.items = items;
    }

    @Override
    public final Object a() {
        switch (kind) {
            case 0: Uploader.g(uploader, (Iterable) items); break;
            default: Uploader.c(uploader, (Map) items); break;
        }
        // Both branches return null to the guard.
        return null;
    }
}
