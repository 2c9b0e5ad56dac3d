package com.fenvevo.identity.auth.helper

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Small gateway that delays work via a [ScheduledExecutorService].
 */
internal class TaskScheduler(
    private val executor: ScheduledExecutorService,
) {

    /**
     * Schedules [block] to run after [delay] milliseconds and returns
     * the corresponding [ScheduledFuture].
     */
    fun schedule(delay: Long, block: () -> Unit): ScheduledFuture<*> = executor.schedule(
        { block() },
        delay,
        TimeUnit.MILLISECONDS,
    )
}
