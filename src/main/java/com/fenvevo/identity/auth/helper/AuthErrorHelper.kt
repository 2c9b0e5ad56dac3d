/*
 * Translates AppAuth failures into the module's LoginFlowError and TokenError types by comparing
 * the input with AppAuth's predefined error constants, falling back to a generic error when none
 * match.
 */
package com.fenvevo.identity.auth.helper

import com.fenvevo.identity.auth.data.network.model.LoginFlowError
import com.fenvevo.identity.auth.data.network.model.TokenError
import javax.inject.Inject
import net.openid.appauth.AuthorizationException

internal open class AuthErrorHelper @Inject constructor() {
    /**
     * Null or any unlisted exception yields GenericError.
     */
    open fun getLoginFlowErrorFromException(ex: AuthorizationException?): LoginFlowError {
        return when (ex) {
            AuthorizationException.GeneralErrors.NETWORK_ERROR -> LoginFlowError.NetworkError
            AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR -> LoginFlowError.InvalidToken
            else -> LoginFlowError.GenericError
        }
    }

    fun getTokenErrorFromException(throwable: Throwable?): TokenError {
        return when {
            throwable == AuthorizationException.GeneralErrors.NETWORK_ERROR -> TokenError.NetworkError
            // Client and invalid-request failures both count as unrecoverable; other throwables,
            // even non-AppAuth ones, become GenericError.
            throwable == AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR -> TokenError.UnrecoverableError
            throwable == AuthorizationException.TokenRequestErrors.INVALID_REQUEST -> TokenError.UnrecoverableError
            else -> TokenError.GenericError
        }
    }
}
