/*
 * Maps a numeric enter-tip status to EnterTipCommandStatusCode: seven listed values get their own
 * code, and any other value logs a warning and yields GENERIC_ERROR.
 */
package com.fenvevo.reader.core.pinplus.model

import com.fenvevo.android.logging.Log

object EnterTipCommandStatusCodeHelper {
    fun getStatusCode(status: Int): EnterTipCommandStatusCode {
        return when (status) {
            0 -> EnterTipCommandStatusCode.OK
            65534 -> EnterTipCommandStatusCode.TIMEOUT
            65526 -> EnterTipCommandStatusCode.NO_SPACE_LCD
            65530 -> EnterTipCommandStatusCode.BAD_COMMAND
            65451 -> EnterTipCommandStatusCode.BAD_PARAM
            65422 -> EnterTipCommandStatusCode.COMMAND_ABORTED
            65395 -> EnterTipCommandStatusCode.NO_CONFIG
            else -> EnterTipCommandStatusCode.GENERIC_ERROR.also {
                Log.w("Unable to retrieve status code. Falling back to $it")
            }
        }
    }
}
