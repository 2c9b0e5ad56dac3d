/*
 * Forwards observability events, exceptions and metrics to pythia.log. Each path merges the log's
 * own parameters with the context's domain and default modifiers, flattens them to raw values,
 * runs them through PythiaExporterLogMapper and stamps the log domain. Events keep their mapped
 * level, exceptions are logged as ERROR, and metrics are logged as INFO with their properties
 * carried on a single CounterMetric.
 */
package com.fenvevo.base.analytics.observability.exporters

import com.fenvevo.observabilitylib.core.ExportContext
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.exporter.EventExporter
import com.fenvevo.observabilitylib.core.exporter.ExceptionExporter
import com.fenvevo.observabilitylib.core.exporter.MetricExporter
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import com.fenvevo.observabilitylib.util.toMap
import com.fenvevo.pythia.kit.CounterMetric
import com.fenvevo.pythia.kit.LogLevel
import com.fenvevo.pythia.kit.Metric
import com.fenvevo.pythia.kit.Pythia
import javax.inject.Inject

class PythiaExporter @Inject constructor(
    private val pythia: Pythia,
    private val pythiaExporterLogMapper: PythiaExporterLogMapper,
) : MetricExporter, ExceptionExporter, EventExporter {

    override suspend fun export(logEvent: LogEvent, exportContext: ExportContext) {
        logPythia(
            logLevel = logEvent.level.mapToPythia(),
            logName = logEvent.name,
            properties = createPythiaParameters(exportContext, logEvent.parameters),
        )
    }

    /**
     * The log name is the exception's name, or else the error's message. If both are null, nothing
     * is logged.
     */
    override suspend fun export(logException: LogException, exportContext: ExportContext) {
        (logException.name ?: logException.error.message)?.let { exception ->
            logPythia(
                logLevel = LogLevel.ERROR,
                logName = exception,
                properties = createPythiaParameters(
                    exportContext = exportContext,
                    logParameters = logException.parameters,
                ),
            )
        }
    }

    /**
     * Properties go only into the CounterMetric, so the top-level properties stay at the empty
     * default.
     */
    override suspend fun export(logMetric: LogMetric, exportContext: ExportContext) {
        logPythia(
            logLevel = LogLevel.INFO,
            logName = logMetric.name,
            metrics = createPythiaMetrics(logMetric, exportContext, logMetric.parameters),
        )
    }

    private fun createPythiaMetrics(
        logMetric: LogMetric,
        exportContext: ExportContext,
        parameters: Map<String, LogParameterValue>,
    ): List<CounterMetric> {
        return listOf(
            CounterMetric(
                name = logMetric.name,
                properties = createPythiaParameters(
                    exportContext = exportContext,
                    logParameters = parameters,
                ),
            ),
        )
    }

    private fun createPythiaParameters(
        exportContext: ExportContext,
        logParameters: Map<String, LogParameterValue>,
    ): Map<String, String> {
        val allParams = getAllParameters(
            exportContext = exportContext,
            logParameters = logParameters,
        )
            .mapValues { it.value.rawValue }

        val mappedParams = pythiaExporterLogMapper.mapParams(allParams).toMutableMap()
        // This key is set after mapping, so log_domain always holds the context's domain and
        // overrides any same-named key from the parameters or the mapper.
        mappedParams[LOG_DOMAIN_KEY] = exportContext.logDomain.value

        return mappedParams
    }

    private fun getAllParameters(
        exportContext: ExportContext,
        logParameters: Map<String, LogParameterValue>,
    ): Map<String, LogParameterValue> {
        val domainModifiers = exportContext.domainModifiers.toMap()
        val defaultModifiers = exportContext.defaultModifiers.toMap()

        // On duplicate keys the right-hand map wins. If a log parameter and a default modifier
        // both set "screen", the default modifier's value is exported, and a domain modifier
        // likewise overrides the log's own value.
        return logParameters + domainModifiers + defaultModifiers
    }

    private fun logPythia(
        logLevel: LogLevel,
        logName: String,
        properties: Map<String, String> = HashMap(),
        metrics: List<Metric> = emptyList(),
    ) {
        // values is always a fresh empty map; all data travels in properties or metrics.
        pythia.log(
            logLevel = logLevel,
            event = logName,
            values = HashMap(),
            properties = properties,
            metrics = metrics,
        )
    }

    /**
     * The when is used as an expression and must be exhaustive, so any new library level stops
     * compilation until it is mapped here.
     */
    private fun com.fenvevo.observabilitylib.tracking.event.LogLevel.mapToPythia(): LogLevel {
        return when (this) {
            com.fenvevo.observabilitylib.tracking.event.LogLevel.INFO -> LogLevel.INFO
            com.fenvevo.observabilitylib.tracking.event.LogLevel.ERROR -> LogLevel.ERROR
        }
    }

    companion object {
        private const val LOG_DOMAIN_KEY = "log_domain"
    }
}
