/*
 * Turns solo printer command results, or a card reader error, into a SoloPrinterResult. The result
 * is either Success or an Error carrying a name as its message and a SoloPrinterResultErrorCode.
 * Both status mappers check the transfer status first: any non-OK transfer gives
 * PRINTER_COMMUNICATION_ERROR with the transfer status name, whatever the printer code. The
 * printer code is read only after an OK transfer.
 */
package com.fenvevo.reader.core.pinplus.model

import com.fenvevo.reader.core.model.CardReaderError

internal object SoloPrinterResultMapper {

    /**
     * We parse the result of solo printing status which can, in fact, return
     * a lot of status codes, but only "OK" counts as success:
     * if printing status returned other than "OK" - then printer returned an error
     */
    fun getSoloPrinterPrintingStatusResult(
        transferCommandStatusCode: TransferCommandStatusCode,
        soloPrinterPrintingStatusCode: SoloPrinterPrintingStatusCode?
    ): SoloPrinterResult {
        val message = " getSoloPrinterPrintingStatusResult called with: " +
            "transferCommandStatusCode: = $transferCommandStatusCode, " +
            "soloPrinterPrintingStatusCode: = $soloPrinterPrintingStatusCode"
        if (transferCommandStatusCode != TransferCommandStatusCode.OK) {
            return SoloPrinterResult.Error(
                transferCommandStatusCode.name,
                errorCode = SoloPrinterResultErrorCode.PRINTER_COMMUNICATION_ERROR
            )
        }
        // A null printing status falls into else and is reported under the UNKNOWN name with
        // PRINTER_FAILED_TO_PRINT.
        return when (soloPrinterPrintingStatusCode) {
            SoloPrinterPrintingStatusCode.OK -> SoloPrinterResult.Success(
                soloPrinterPrintingStatusCode.name
            )
            else -> {
                SoloPrinterResult.Error(
                    errorMessage =
                    soloPrinterPrintingStatusCode?.name
                        ?: SoloPrinterPrintingStatusCode.UNKNOWN.name,
                    errorCode = SoloPrinterResultErrorCode.PRINTER_FAILED_TO_PRINT
                )
            }
        }
    }

    fun getSoloPrinterStatusResult(
        transferCommandStatusCode: TransferCommandStatusCode,
        soloPrinterStatusCode: SoloPrinterStatusCode?
    ): SoloPrinterResult {
        val message = " getSoloPrinterStatusResult called with: " +
            "transferCommandStatusCode: = $transferCommandStatusCode, " +
            "soloPrinterStatusCode: = $soloPrinterStatusCode"
        if (transferCommandStatusCode != TransferCommandStatusCode.OK) {
            return SoloPrinterResult.Error(
                transferCommandStatusCode.name,
                errorCode = SoloPrinterResultErrorCode.PRINTER_COMMUNICATION_ERROR
            )
        }
        // Any non-OK or null printer status gives PRINTER_NOT_AVAILABLE. The null fallback takes
        // its UNKNOWN name from SoloPrinterPrintingStatusCode.
        return when (soloPrinterStatusCode) {
            SoloPrinterStatusCode.OK -> SoloPrinterResult.Success(soloPrinterStatusCode.name)
            // Return an error for all other printer statuses
            else -> {
                SoloPrinterResult.Error(
                    errorMessage =
                    soloPrinterStatusCode?.name
                        ?: SoloPrinterPrintingStatusCode.UNKNOWN.name,
                    errorCode = SoloPrinterResultErrorCode.PRINTER_NOT_AVAILABLE
                )
            }
        }
    }

    /**
     * Every reader error becomes an Error with CARD_READER_ERROR, using the error's name as the
     * message.
     */
    fun mapReaderErrorToSoloPrinterResult(readerError: CardReaderError): SoloPrinterResult {
        val message = "mapReaderErrorToSoloPrinterResult called with: readerError: = $readerError"

        return SoloPrinterResult.Error(
            readerError.name,
            errorCode = SoloPrinterResultErrorCode.CARD_READER_ERROR
        )
    }
}
