/*
 * Its run() copies one static int field into a local variable and then returns, producing nothing
 * else.
 */
package app.tasks3;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

// Runnable that only reads AlarmManagerSchedulerBroadcastReceiver.a.
public final class AlarmIdLogger implements Runnable {

    @Override
    public final void run() {
        int value = AlarmManagerSchedulerBroadcastReceiver.a;
    }
}
