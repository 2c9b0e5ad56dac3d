/*
 * Hands out access tokens through a callback, using AppAuth to refresh them when needed. getToken
 * starts a coroutine on the IO dispatcher. That coroutine takes a shared mutex, reads the latest
 * AuthState from the repository and turns performActionWithFreshTokens into a suspending call with
 * a timeout. On success it saves the state, passes the token to the callback and releases the
 * mutex. Failure paths go through handleFailure, which reports the error and also releases the
 * mutex, so refreshes run one after another.
 */
package com.fenvevo.identity.auth.token

import com.fenvevo.android.logging.Log
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.auth.data.network.model.TokenError
import com.fenvevo.identity.auth.di.IdentityModuleInjectionManager
import com.fenvevo.identity.auth.helper.AuthErrorHelper
import com.fenvevo.identity.auth.tracking.IdentityObservabilityLogger
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService

open class AppAuthTokenProvider @Inject internal constructor(
    private val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val identityObservabilityLogger: IdentityObservabilityLogger,
    private val authErrorHelper: AuthErrorHelper,
    coroutinesDispatcherProvider: CoroutinesDispatcherProvider
) : TokenProvider {

    private val coroutineScope: CoroutineScope =
        CoroutineScope(coroutinesDispatcherProvider.io)

    // Only one token refresh runs at a time; released on success or in handleFailure
    private val mutex = Mutex()

    /**
     * Turns the throwable into a TokenError and tells the callback before releasing the lock. An
     * UnrecoverableError also triggers the module-wide invalid-token handler. The caller must hold
     * the mutex, because Mutex.unlock throws when it is not locked.
     */
    private fun handleFailure(
        callback: TokenCallback,
        throwable: Throwable
    ) {
        Log.v("Negotiation for fresh tokens failed, ex = $throwable")
        val tokenError =
            authErrorHelper.getTokenErrorFromException(
                throwable
            )
        callback.onError(tokenError)
        if (tokenError is TokenError.UnrecoverableError) {
            Log.d("Unrecoverable token error, calling handler")
            IdentityModuleInjectionManager.getInstance()
                .invalidTokenHandler.onInvalidToken()
        }
        Log.dAndCrashTracker("Unlocking lock")
        mutex.unlock()
        identityObservabilityLogger.logTokenRefreshResult(
            false,
            throwable
        )
    }

    open fun getAuthState(): AuthState {
        return repository.getLatestAuthState()
    }

    override fun getToken(callback: TokenCallback) {
        Log.dAndCrashTracker("getToken() called with: callback = $callback, this=$this")

        // Sends exceptions thrown inside the launched coroutine, such as one from getAuthState, to
        // handleFailure so the lock is still released.
        val exceptionHandler =
            CoroutineExceptionHandler { _, exception ->
                Log.dAndCrashTracker("Exception when refreshing token")
                handleFailure(callback, exception)
            }

        coroutineScope.launch(exceptionHandler) {
            Log.dAndCrashTracker("Locking lock")
            // A second getToken call suspends here until the refresh in progress unlocks, so
            // callbacks are served one refresh at a time.
            mutex.lock()
            val authState = getAuthState()
            // Read before the refresh so the result can be compared with it below.
            val initialToken = authState.accessToken

            val result = withTimeout(REFRESH_TOKEN_CALL_TIMEOUT) {
                // The AppAuth callback resumes with a Result instead of throwing, so a refresh
                // error is handled by the isFailure branch below.
                suspendCancellableCoroutine { cont ->
                    authState.performActionWithFreshTokens(
                        authorizationService
                    ) { accessToken: String?, idToken: String?, ex: AuthorizationException? ->
                        Log.dAndCrashTracker("Token refresh finished")
                        if (ex != null) {
                            Log.d("Failure when refreshing token")
                            cont.resume(Result.failure(ex))
                        } else {
                            Log.dAndCrashTracker("Success when refreshing token")
                            cont.resume(Result.success(accessToken))
                        }
                    }
                    // Runs when the waiting coroutine is cancelled, for example when withTimeout
                    // expires, and reports that as a failure.
                    cont.invokeOnCancellation {
                        Log.dAndCrashTracker("Cancellation when refreshing token")
                        handleFailure(
                            callback,
                            it
                                ?: Exception("Cancellation when refreshing token")
                        )
                    }
                }
            }

            if (result.isFailure) {
                // Wraps the AuthorizationException in a new Exception before it is mapped to a
                // TokenError.
                handleFailure(callback, Exception(result.exceptionOrNull()))
            } else {
                Log.dAndCrashTracker("Negotiation for fresh tokens succeeded")

                val newToken = result.getOrNull()
                // Saved because performActionWithFreshTokens can update the tokens inside
                // authState itself.
                updateAuthState(authState)
                callback.onSuccess(newToken)

                Log.dAndCrashTracker("Unlocking lock")
                mutex.unlock()
                // Success is logged only when the token changed. If the cached token was still
                // valid, the same string comes back and nothing is logged.
                if (initialToken != newToken) {
                    Log.dAndCrashTracker("Token has changed")
                    identityObservabilityLogger.logTokenRefreshResult(
                        true,
                        null
                    )
                }
            }
        }
    }

    open fun updateAuthState(authState: AuthState) {
        repository.persistAuthState(authState)
    }

    companion object {
        /**
         * In milliseconds, as withTimeout expects, so this is two minutes.
         */
        internal const val REFRESH_TOKEN_CALL_TIMEOUT = 120_000L
    }
}
