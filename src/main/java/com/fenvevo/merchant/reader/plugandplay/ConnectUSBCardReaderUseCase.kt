/*
 * Connects a USB card reader by driving the setup controller and waiting on event-bus callbacks
 * until the reader returns its device info. invoke toggles solo USB mode, then makes up to two
 * attempts, each a suspended coroutine limited to 30 seconds. Each attempt stores its
 * continuation, subscribes and starts the cable connection. The subscriber methods then move the
 * flow from USB connection to device scan, reader ready and device info request.
 * resumeAndUnsubscribe ends the attempt with success or failure and clears the shared
 * continuation, so late events resume nothing.
 */
package com.fenvevo.merchant.reader.plugandplay

import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.cardreader.events.CardReaderDeviceInfoEvent
import com.fenvevo.merchant.reader.cardreader.events.CardReaderErrorEvent
import com.fenvevo.merchant.reader.cardreader.events.CardReaderReadyEvent
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController
import com.fenvevo.merchant.reader.events.UsbConnectionEvent
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent
import com.fenvevo.reader.core.Devices.CardReaderDevice
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice
import com.fenvevo.reader.core.model.ConnectionMode
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class ConnectUSBCardReaderUseCase @Inject constructor(
    private val cardReaderSetupController: CardReaderSetupController,
    private val toggleSoloUsbModeUseCase: ToggleSoloUsbModeUseCase,
    private val eventBusWrapper: EventBusWrapper,
) {
    /**
     * Holds the waiting attempt. When it is null, resumeAndUnsubscribe has nothing to resume and
     * only unregisters.
     */
    private var continuation: CancellableContinuation<Result<Boolean>>? = null

    private suspend fun doConnectUSBCardReader(): Result<Boolean> =
        suspendCancellableCoroutine { cont ->
            this.continuation = cont
            // Registration follows storing the continuation, so a handler that fires at once
            // already has something to resume. A failed registration is only logged, and the
            // attempt then ends by timeout.
            subscribe()
            cardReaderSetupController.apply {
                setConnectionMode(ConnectionMode.CABLE)
                forgetSelectedReaderType()
                onUsbInterfaceSelected()
            }
            // Runs when withTimeoutOrNull cancels the attempt, so the subscription does not
            // outlive it.
            continuation?.invokeOnCancellation {
                unSubscribe()
            }
        }

    private fun sendGetDeviceInfoCommand(cardReader: CardReaderDevice) {
        when (cardReader) {
            is PinPlusReaderDevice -> {
                // The reply arrives as CardReaderDeviceInfoEvent, which completes the attempt
                // successfully.
                cardReader.deviceInfo()
            }
            else -> {
                // Only PinPlusReaderDevice can be asked for device info, so any other reader type
                // fails the current attempt.
                Log.e("Card reader is not a PinPlusReaderDevice")
                resumeAndUnsubscribe(
                    Result.failure(Exception("Card reader is not a PinPlusReaderDevice"))
                )
            }
        }
    }


    private fun startDeviceScan() =
        cardReaderSetupController.startDeviceScan(connectionMode = ConnectionMode.CABLE, autoConnect = false)

    private fun subscribe() {
        try {
            eventBusWrapper.register(this)
        } catch (e: EventBusException) {
            Log.e("Failed to register event bus: ${e.message}")
        }
    }

    private fun unSubscribe() {
        try {
            eventBusWrapper.unregister(this)
        } catch (e: EventBusException) {
            Log.e("Failed to unregister event bus: ${e.message}")
        }
        continuation = null
    }

    /**
     * Connects to the USB card reader it allows having a grace period to connect solo USB device
     */
    suspend operator fun invoke(): Result<Boolean> {
        toggleSoloUsbModeUseCase()

        repeat(MAX_CONNECTION_ATTEMPTS) { attempt ->
            val result = withTimeoutOrNull(CONNECTION_TIMEOUT) {
                doConnectUSBCardReader()
            }

            // A failed Result is treated like a timeout and leads to the next attempt. The
            // specific error is not passed back to the caller.
            if (result != null && result.isSuccess) return result
            // Clears the subscription and continuation before the next attempt registers again.
            unSubscribe()
        }

        // Reached after both attempts time out or fail, at most about 60 seconds in total.
        return Result.failure(Exception("Exceeded max connection attempts"))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardReaderError(event: CardReaderErrorEvent) {
        resumeAndUnsubscribe(
            Result.failure(Exception("Card reader error"))
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardReaderReady(event: CardReaderReadyEvent) {
        val cardReader = event.device
        sendGetDeviceInfoCommand(cardReader)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceInfoReceived(event: CardReaderDeviceInfoEvent) {
        resumeAndUnsubscribe(Result.success(true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUSBConnectionEvent(event: UsbConnectionEvent) {
        startDeviceScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUSBConnectionFailedEvent(event: UsbConnectionFailedEvent) {
        resumeAndUnsubscribe(
            Result.failure(Exception("Solo USB connection failed"))
        )
    }

    private inline fun resumeAndUnsubscribe(result: Result<Boolean>) {
        // The empty cancellation handler drops the result if the coroutine was already cancelled
        // when it is resumed.
        continuation?.resume(result) { }
        unSubscribe()
    }

    private companion object {
        /**
         * Each attempt waits at most 30,000 ms before withTimeoutOrNull gives up and returns null.
         */
        @Deprecated("Should be removed once the grace period is over")
        const val CONNECTION_TIMEOUT = 30 * 1000L
        @Deprecated("Should be remove the retry once the grace period is over")
        const val MAX_CONNECTION_ATTEMPTS = 2

    }
}
