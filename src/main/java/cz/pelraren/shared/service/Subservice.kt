/*
 * Holds at most one Rx subscription, created by a subclass in subscribe(); synchronized start()
 * and stop() share that handle, and restart() calls stop() then start().
 */
package cz.pelraren.shared.service

import cz.pelraren.shared.Logger
import io.reactivex.rxjava3.disposables.Disposable

abstract class Subservice(
    private val tag: String
) {

    private var disposable: Disposable? = null

    @Synchronized
    fun start() {
        Logger.log(tag, "-- start() --")
        // Repeated start() calls reuse the held subscription instead of subscribing again.
        if (disposable == null) {
            disposable = subscribe()
        }
    }

    @Synchronized
    fun stop() {
        Logger.log(tag, "-- stop() --")
        disposable?.dispose()
        disposable = null
    }

    fun restart() {
        Logger.log(tag, "-- restart() --")
        stop()
        start()
    }

    protected abstract fun subscribe(): Disposable

}
