/*
 * Each instance is built for one of two roles, and the four shared final fields hold different
 * types per role: the Uploader constructor fills payload, extra and sessionData with an Uploader,
 * an Iterable and a TransportContext, while the String constructor fills them with two Strings and
 * a StaticSessionData. Each method casts the fields back to its own role's types, so calling the
 * other role's method throws ClassCastException.
 */
package app.tasks3;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

// Serves two uses, depending on the constructor:
//   - as a CriticalSection: a() → Uploader.e(uploader, iterable, context, time)
//   - as a DeferredHandler: c(Provider) → CrashlyticsNativeComponent.c(first, second, time, sessionData)
public final class CrashlyticsSessionTask implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {

    /**
     * Uploader in the uploader role, first String in the session role.
     */
    public final Object payload;
    public final Object extra;
    public final Object sessionData;
    public final long timestamp;

    public CrashlyticsSessionTask(Uploader uploader, Iterable iterable, TransportContext context, long startDateMillis) {
        this.payload = uploader;
        this.extra = iterable;
        this.sessionData = context;
        this.timestamp = startDateMillis;
    }

    @Override
    public final Object a() {
        Uploader.e((Uploader) payload, (Iterable) extra, (TransportContext) sessionData, this.timestamp);
        return null;
    }

    @Override
    public final void c(Provider provider) {
        String str = (String) payload;
        String str2 = (String) extra;
        long j = this.timestamp;
        StaticSessionData staticSessionData = (StaticSessionData) sessionData;
        // The native component is obtained from the provider only when this handler runs, then
        // receives the four captured values.
        CrashlyticsNativeComponent crashlyticsNativeComponent = (CrashlyticsNativeComponent) provider.get();
        crashlyticsNativeComponent.c(str, str2, j, staticSessionData);
    }

    public CrashlyticsSessionTask(String first, String second, long timestamp, StaticSessionData staticSessionData) {
        this.payload = first;
        this.extra = second;
        this.timestamp = timestamp;
        this.sessionData = staticSessionData;
    }
}
