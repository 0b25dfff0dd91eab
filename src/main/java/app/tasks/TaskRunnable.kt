/*
 * A Runnable that branches on an integer kind fixed at construction and casts its two untyped
 * arguments to the types that branch expects, so callers must pair each kind with matching
 * arguments.
 */
package app.tasks

import android.app.job.JobParameters
import android.util.Log
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

// Shared runnable: kind 1 reports a fragment strict-mode violation and rethrows it,
// any other kind finishes a scheduled job without rescheduling.
class TaskRunnable(val taskKind: Int, val firstArg: Any?, val secondArg: Any?) : Runnable {

    override fun run() {
        when (taskKind) {
            1 -> {
                // A null name is concatenated as the text "null" in the log message.
                val name: String? = firstArg as String?
                val violation: Violation = secondArg as Violation
                val strictModeState = FragmentStrictMode.b
                Log.e(
                    "FragmentStrictMode",
                    name + "Policy violation with PENALTY_DEATH in ", violation
                )
                throw violation
            }
            else -> {
                val schedulerState = JobInfoSchedulerService.b
                // A mismatched argument fails these casts with ClassCastException before
                // jobFinished runs.
                val s = firstArg as JobInfoSchedulerService
                val params = secondArg as JobParameters
                s.jobFinished(params, false)
                return
            }
        }
    }
}
