/*
 * Reads and writes MigrationTrialInfo as a JSON object with the keys timestamp and
 * requiredDaysBeforeNextTrial. It hands each value to the Long and Int adapters that Moshi
 * supplies.
 */
package com.fenvevo.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class MigrationTrialInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MigrationTrialInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("timestamp",
        "requiredDaysBeforeNextTrial")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "timestamp")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "requiredDaysBeforeNextTrial")

    override fun fromJson(reader: JsonReader): MigrationTrialInfo {
        var timestamp: Long? = null
        var requiredDaysBeforeNextTrial: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key. For -1 the key
            // and its value are skipped, so unknown fields are ignored.
            when (reader.selectName(options)) {
                // An explicit JSON null for either field throws at once instead of being treated
                // as absent.
                0 -> timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp",
                    "timestamp", reader)
                1 -> requiredDaysBeforeNextTrial = intAdapter.fromJson(reader) ?:
                throw unexpectedNull("requiredDaysBeforeNextTrial",
                    "requiredDaysBeforeNextTrial", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is reported only after the whole object has been read. When a key appears
        // twice, the last value wins.
        return MigrationTrialInfo(
            timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader), requiredDaysBeforeNextTrial =
                requiredDaysBeforeNextTrial ?: throw missingProperty("requiredDaysBeforeNextTrial",
                    "requiredDaysBeforeNextTrial", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MigrationTrialInfo?) {
        // Null is rejected here; the message tells callers to wrap the adapter with nullSafe() to
        // write nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("requiredDaysBeforeNextTrial")
        intAdapter.toJson(writer, value_.requiredDaysBeforeNextTrial)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MigrationTrialInfo").append(')')
    }
}
