/*
 * Base for tasks driven by a single RxJava subscription. start subscribes, stop disposes and
 * clears it, and restart runs stop and then start.
 */
package cz.pelraren.pexeso.core.service

import cz.pelraren.pexeso.core.App

import io.reactivex.rxjava3.disposables.Disposable

abstract class Subservice(private val tag: String) {

    private var disposable : Disposable? = null

    @Synchronized
    fun start() {
        App.log(tag, "-- start() --")
        // A start while already subscribed is ignored, so subscribe never runs twice without a
        // stop between.
        if (disposable == null) disposable = subscribe()
    }

    @Synchronized
    fun stop() {
        App.log(tag, "-- stop() --")
        disposable?.dispose()
        disposable = null
    }

    fun restart() {
        App.log(tag, "-- restart() --")
        stop()
        start()
    }

    protected abstract fun subscribe() : Disposable
}
