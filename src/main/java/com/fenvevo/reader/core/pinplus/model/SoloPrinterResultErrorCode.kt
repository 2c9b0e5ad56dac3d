package com.fenvevo.reader.core.pinplus.model

/**
 * The comments below and the mapper tie each code to the step that failed.
 */
internal enum class SoloPrinterResultErrorCode {
    TIMEOUT_ERROR,

    CARD_READER_UNAVAILABLE,

    // Printer status did not return OK
    PRINTER_NOT_AVAILABLE,

    /**
     * Used when the transfer command itself did not return OK, before any printer status is read.
     */
    PRINTER_COMMUNICATION_ERROR,

    // Failed to print document
    PRINTER_FAILED_TO_PRINT,

    /**
     * Used for any reader-level error, keeping the reader error name as the message.
     */
    CARD_READER_ERROR,

    SOLO_PRINTER_FEATURE_DISABLED,
    INCOMPATIBLE_CARD_READER_SETUP,
}
