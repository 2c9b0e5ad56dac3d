/*
 * Forwards reader events, metrics and exceptions to the injected observability provider. Events
 * and metrics pass every tag value through observabilityStringValueOrEmpty before being wrapped in
 * LogEvent or LogMetric. Exceptions are written to the local log and also to the exception logger.
 * Firmware download reporting builds its own tag map from the saved reader type, the step and an
 * optional elapsed time. It then goes through logEvent, so those tags get the same value handling.
 */
package com.fenvevo.merchant.reader.monitoring.reader

import com.fenvevo.android.logging.Log
import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import javax.inject.Inject

class ReaderObservabilityAdapter @Inject constructor(
    @param:ReaderObservability private val observabilityProvider: ObservabilityProvider,
    private val readerPreferencesManager: ReaderPreferencesManager,
) : ReaderObservabilityAdapterApi {

    override fun logEvent(
        name: String,
        tags: Map<String, String>
    ) {
        observabilityProvider.eventLogger.logEventSupport(
            LogEvent(
                name = name,
                tags = tags.mapValues { (_, value) ->
                    observabilityStringValueOrEmpty(value = value)
                }
            )
        )
    }

    override fun logException(
        message: String
    ) {
        // The message goes to the local log first, then to the exception logger. LogException is
        // built from an error, so the message is wrapped in an IllegalStateException.
        Log.e(message)
        observabilityProvider.exceptionLogger.logExceptionSupport(
            LogException(
                error = IllegalStateException(message)
            )
        )
    }

    override fun logFirmwareDownloadEvent(
        step: Step,
        startDownloadTime: Long?
    ) {
        val tags = buildMap {
            put(READER_TYPE, readerPreferencesManager.getSavedReaderType().name)
            // Elapsed time is tagged only when a start time is given. Adding 500 ms before
            // dividing by 1000 rounds to the nearest second, so 1,700 ms becomes 2 and 1,400 ms
            // becomes 1.
            startDownloadTime?.let { startTime ->
                val downloadTime = sanitizeDownloadTime(
                    downloadTime = (System.currentTimeMillis() - startTime + 500).toInt() / 1000
                )
                put(DOWNLOAD_TIME, downloadTime.toString())
            }
            // Each firmware event carries the reader type and the step, and carries the download
            // time only when a start time was passed.
            put(STEP, step.name)
        }
        logEvent(
            name = EVENT_DOWNLOAD_FIRMWARE,
            tags = tags
        )
    }

    override fun logMetric(
        name: String,
        tags: Map<String, String>
    ) {
        observabilityProvider.metricLogger.logMetricSupport(
            LogMetric(
                name = name,
                tags = tags
                    .mapValues { (_, value) ->
                        observabilityStringValueOrEmpty(value = value)
                    }
            )
        )
    }

    private fun sanitizeDownloadTime(downloadTime: Int): Int {
        // Caps the reported seconds at 60, so a 90 s download is tagged as 60.
        return downloadTime.coerceAtMost(MAX_DOWNLOAD_TIME_IN_SECOND)
    }

    companion object {
        const val READER_TYPE = "reader_type"

        private const val DOWNLOAD_TIME = "download_time"
        private const val STEP = "step"
        private const val EVENT_DOWNLOAD_FIRMWARE = "download_firmware"

        private const val MAX_DOWNLOAD_TIME_IN_SECOND = 60
    }
}
