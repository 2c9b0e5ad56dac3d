/*
 * Sends each Timber log call to a java.util.logging logger that writes rotating files under the
 * app's files directory, in a line format similar to logcat. log maps the Android priority to a
 * logging Level, and format builds the text line. CustomFormatter writes that text unchanged, so
 * the timestamp and the newline come only from format.
 */
package cz.pelraren.shared

import android.content.Context
import android.util.Log
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

class FileLoggingTree(context: Context) : Timber.DebugTree() {
    private val logger: CustomLogger = CustomLogger()
    /**
     * Indexed directly by Android priority constants: VERBOSE (2) gives "V/" through ASSERT (7),
     * which gives "WTF/"; indices 0 and 1 are placeholders.
     */
    private val priorityPrefixes = arrayOf("?/", "?/", "V/", "D/", "I/", "W/", "E/", "WTF/")
    private val dateFormat: SimpleDateFormat

    /**
     * prevTs and prevDateTimeString cache the last formatted timestamp, so lines logged within the
     * same millisecond reuse it instead of formatting the date again.
     */
    @Volatile
    private var prevTs: Long = 0

    @Volatile
    private var prevDateTimeString: String

    init {
        logger.level = Level.ALL
        if (!logger.handlers.iterator().hasNext()) {
            val baseDir = context.filesDir.absolutePath
            val logDir = File(baseDir, "logs")
            if (logDir.isDirectory || logDir.mkdir()) {
                // The %g generation number gives log.0.logcat to log.2.logcat; each file is capped
                // at about 1,000,000 bytes, and append=false starts fresh each time the handler is
                // created.
                val logFile = FileHandler(baseDir + "/logs/log.%g.logcat", 1000000, 3, false)
                logFile.formatter = CustomFormatter()
                logger.addHandler(logFile)
            }
        }
        dateFormat = SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US)
        // Passing null resets the JVM default time zone to the system one before it is read, so
        // timestamps follow the device's current zone.
        TimeZone.setDefault(null)
        dateFormat.timeZone = TimeZone.getDefault()
        prevDateTimeString = ""
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level: Level = fromPriorityToLevel(priority)
        logger.log(level, format(priority, tag, message))
        if (t != null) {
            logger.log(level, "", t)
        }
    }

    private fun format(priority: Int, tag: String?, message: String): String {
        val ts = System.currentTimeMillis()
        if (prevTs == ts) {
            return "$prevDateTimeString " + priorityPrefixes[priority] + (tag
                ?: "") + ": " + message + "\n"
        }
        prevTs = ts
        prevDateTimeString = dateFormat.format(Date())
        return "$prevDateTimeString " + priorityPrefixes[priority] + (tag
            ?: "") + ": " + message + "\n"
    }

    private fun fromPriorityToLevel(priority: Int): Level {
        return when (priority) {
            // Every priority maps to some Level and the logger level is ALL, so no call is
            // filtered out by level.
            Log.VERBOSE -> Level.FINER
            Log.DEBUG -> Level.FINE
            Log.INFO -> Level.INFO
            Log.WARN -> Level.WARNING
            Log.ERROR, Log.ASSERT -> Level.SEVERE
            else -> Level.FINEST
        }
    }

    private class CustomLogger : Logger(FileLoggingTree::class.java.simpleName, null)
    private class CustomFormatter : Formatter() {
        override fun format(record: LogRecord): String {
            return record.message
        }
    }
}
