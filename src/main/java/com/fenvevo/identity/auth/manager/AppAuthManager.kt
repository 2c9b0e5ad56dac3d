/*
 * Runs the AppAuth authorization-code flow for login, sign-up and migration, and answers token
 * queries from the stored AuthState. Each show method first fetches the service configuration from
 * the environment's auth URL and persists a new AuthState built from it. It then builds an
 * AuthorizationRequest and launches it with startActivityForResult. The caller must hand the
 * resulting intent to finalizeAuthorization. That method folds the authorization response into the
 * stored state and exchanges the code for tokens, folding the token response in too before passing
 * the access token to the callback. In the register-app variant the browser tab opens as a trusted
 * web activity and the request carries a kiosk flag.
 */
package com.fenvevo.identity.auth.manager

import android.app.Activity
import android.content.Intent
import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.base.network.model.ApiResponse
import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.auth.data.migration.PreAuthResponse
import com.fenvevo.identity.auth.helper.AuthErrorHelper
import com.fenvevo.identity.auth.tracking.IdentityObservabilityLogger
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse

/**
 * The `AppAuthManager` class implements the [AuthManager] interface, extending the functionality
 * of authentication processes by handling tasks such as initializing the Trusted Web Activities (TWAs),
 * performing authorization requests, and exchanging tokens for specific use cases such as sign-in and
 * sign-up flows. It integrates with various components like `AuthorizationService`, `AuthRepository`,
 * and other dependencies to perform essential authentication-related operations.
 *
 * @property authorizationService The `AuthorizationService` responsible for initiating authorization requests and handling responses.
 * @property repository The repository managing authentication state and configurations.
 * @property authErrorHelper Utility for handling and extracting errors during authentication flows.
 * @property authConfig Configuration details for authentication endpoints and parameters.
 * @property environmentHandler Manages environment-specific configurations such as URLs.
 * @property configProvider Provides application configurations and capabilities.
 */
class AppAuthManager @Inject constructor(
    private val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val identityObservabilityLogger: IdentityObservabilityLogger,
    private val authErrorHelper: AuthErrorHelper,
    private val authConfig: AuthConfig,
    private val environmentHandler: EnvironmentHandler,
    private val configProvider: ConfigProvider,
) : AuthManager {

    /**
     * Scopes attached to every request that getAuthorizationRequest builds.
     */
    private val scopes = listOf("openid", "offline", "classic")

    /**
     * In the register app, builds a Custom Tabs intent and sets the extra that asks the tab to
     * launch as a trusted web activity. Otherwise it uses AppAuth's default intent.
     */
    private fun createAuthIntent(authRequest: AuthorizationRequest): Intent =
        if (configProvider.isRegisterApp) {
            val intent =
                authorizationService.createCustomTabsIntentBuilder()
                    .build()
            intent.intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true)
            authorizationService.getAuthorizationRequestIntent(authRequest, intent)
        } else {
            authorizationService.getAuthorizationRequestIntent(authRequest)
        }

    /**
     * Asynchronous: the outcome reaches the callback only from inside the performTokenRequest
     * completion lambda, not when this method returns.
     */
    private fun exchangeToken(
        authorizationService: AuthorizationService,
        authorizationResponse: AuthorizationResponse,
        authorizationCallback: AuthorizationCallback,
    ) {
        Log.v(
            "exchangeToken() called with: authorizationService = $authorizationService, authorizationResponse = $authorizationResponse, authorizationCallback = $authorizationCallback",
        )

        // Builds the token request from the authorization response, which carries the
        // authorization code and the parameters of the original request.
        val tokenRequest = authorizationResponse.createTokenExchangeRequest()
        authorizationService.performTokenRequest(
            tokenRequest,
        ) { tokenResp, ex ->
            if (tokenResp != null) {
                Log.d("Authorization token exchange succeeded")
                // The state is persisted before onSuccess, so a callback that calls getCachedToken
                // or isAuthenticated already sees the new tokens. On failure the stored state is
                // left as it was.
                updateAuthState(tokenResp, ex)
                authorizationCallback.onSuccess(tokenResp.accessToken)
            } else {
                Log.e("Authorization token exchange failed, ex=$ex")
                authorizationCallback.onError(authErrorHelper.getLoginFlowErrorFromException(ex))
                identityObservabilityLogger.logFailedAuth(ex)
            }
        }
    }

    /**
     * Only the email is logged. The legacy token and password are passed straight to the
     * repository.
     */
    override suspend fun getMigrationHint(
        legacyToken: String?,
        legacyEmail: String?,
        legacyPassword: String?,
    ): ApiResponse<PreAuthResponse> {
        Log.v(
            "getMigrationHint() called with: legacyEmail=$legacyEmail",
        )
        return repository.getLoginMigrationHint(legacyToken, legacyEmail, legacyPassword)
    }

    /**
     * The prompt is chosen by isSignUp, so showSignUp sends prompt=create and the other flows send
     * prompt=login. A null prefillEmail leaves the login hint unset.
     */
    private fun getAuthorizationRequest(
        authConfiguration: AuthorizationServiceConfiguration,
        prefillEmail: String?,
        isSignUp: Boolean = false,
        preAuthHint: String? = null,
        uuid: UUID? = null,
    ): AuthorizationRequest {
        val builder =
            AuthorizationRequest
                .Builder(
                    authConfiguration,
                    authConfig.clientId,
                    ResponseTypeValues.CODE,
                    authConfig.getRedirectUri(),
                ).setScopes(scopes)
                .setLoginHint(prefillEmail)
                .setPrompt(if (isSignUp) PROMPT_CREATE else PROMPT_LOGIN)

        // For example, with a US English default locale, a hint and a uuid, the extras are
        // ui_locales=en_US, in_app=true, preauth_hint=<hint> and device_id=<uuid>. Kiosk_mode=true
        // is added only in the register app.
        val optionalParams =
            mutableMapOf(
                "ui_locales" to Locale.getDefault().toString(),
                "in_app" to "true",
            )
        preAuthHint?.let {
            optionalParams[PARAM_PRE_AUTH_HINT] = it
        }
        uuid?.let {
            optionalParams[DEVICE_ID] = it.toString()
        }
        if (configProvider.isRegisterApp) {
            optionalParams["kiosk_mode"] = "true"
        }
        builder.setAdditionalParameters(optionalParams)
        return builder.build()
    }

    private fun startAuthorization(
        activity: Activity,
        authorizationRequest: AuthorizationRequest,
    ) {
        Log.v("startAuthorization() called with: activity = $activity, authorizationRequest = $authorizationRequest")

        // Request code 34 marks the login and sign-up flows. showMigration uses 35, so the
        // activity's result handler can tell them apart.
        activity.startActivityForResult(
            createAuthIntent(authorizationRequest),
            34,
        )
    }

    /**
     * Expects the result intent of an activity started by one of the show methods. The result is
     * one of three outcomes: an exception, a response that leads on to the token exchange, or an
     * error when the intent carries neither.
     */
    override fun finalizeAuthorization(
        data: Intent,
        authorizationCallback: AuthorizationCallback,
    ) {
        Log.v("handleAuthorizationResult() called with: data = [$data]")

        val authResp = AuthorizationResponse.fromIntent(data)
        val ex = AuthorizationException.fromIntent(data)

        Log.d("Authorization response=$authResp" + "exception=$ex")
        // Runs before the branch, so an authorization exception is recorded in the stored
        // AuthState as well as a successful response.
        updateAuthState(authResp, ex)

        if (ex != null) {
            Log.e("Authentication failed, ex=$ex")
            authorizationCallback.onError(
                authErrorHelper.getLoginFlowErrorFromException(ex),
            )
            identityObservabilityLogger.logFailedAuth(ex)
        } else if (authResp != null) {
            // On this path the callback fires later, from exchangeToken's completion lambda.
            exchangeToken(authorizationService, authResp, authorizationCallback)
        } else {
            Log.e("Authentication response is null")
            authorizationCallback.onError(
                authErrorHelper.getLoginFlowErrorFromException(null),
            )
            identityObservabilityLogger.logFailedAuth()
        }
    }

    /**
     * Each of these queries re-reads the latest persisted AuthState, so they reflect whatever the
     * last update or clear wrote.
     */
    override fun getCachedToken(): String? {
        Log.v("getCachedToken() called")
        return repository.getLatestAuthState().accessToken
    }

    override fun isAuthenticated(): Boolean {
        Log.v("isAuthenticated() called")
        return repository.getLatestAuthState().isAuthorized
    }

    override fun needsTokenRefresh(): Boolean {
        Log.v("needsTokenRefresh() called")
        return repository.getLatestAuthState().needsTokenRefresh
    }

    override suspend fun showAuthorization(
        activity: Activity,
        prefillEmail: String?,
        uuid: UUID?,
    ) {
        Log.v("showAuthorization() called with: activity = $activity, prefillEmail = $prefillEmail")
        // The configuration is fetched on every call. The new AuthState holds only that
        // configuration, giving the later updates in finalizeAuthorization a state to attach
        // responses to.
        val authConfiguration = repository.fetchConfiguration(environmentHandler.authUrl)
        repository.persistAuthState(AuthState(authConfiguration))
        startAuthorization(
            activity,
            getAuthorizationRequest(
                authConfiguration,
                prefillEmail,
                uuid = uuid,
            ),
        )
    }

    /**
     * Differs from the login path in three ways: it sends the pre-auth hint instead of an email,
     * it bypasses startAuthorization and its logging, and it uses request code 35.
     */
    override suspend fun showMigration(activity: Activity, hint: String?, uuid: UUID?) {
        Log.v("showMigration() called with: activity = $activity, hint = $hint")
        val authConfiguration = repository.fetchConfiguration(environmentHandler.authUrl)
        repository.persistAuthState(AuthState(authConfiguration))
        activity.startActivityForResult(
            createAuthIntent(
                getAuthorizationRequest(
                    authConfiguration,
                    prefillEmail = null,
                    preAuthHint = hint,
                    uuid = uuid,
                ),
            ),
            35,
        )
    }

    /**
     * Same sequence as showAuthorization, but with no email prefill and with isSignUp set so the
     * server is asked to show account creation.
     */
    override suspend fun showSignUp(
        activity: Activity,
        uuid: UUID?,
    ) {
        Log.v("signUp() called with: activity = $activity")
        val authConfiguration = repository.fetchConfiguration(environmentHandler.authUrl)
        repository.persistAuthState(AuthState(authConfiguration))
        startAuthorization(
            activity,
            getAuthorizationRequest(
                authConfiguration,
                prefillEmail = null,
                isSignUp = true,
                uuid = uuid,
            ),
        )
    }

    /**
     * Later isAuthenticated and getCachedToken calls read from whatever state the repository keeps
     * after clearing.
     */
    override fun clear() {
        Log.v("clear() called")
        repository.clearAuthState()
    }

    /**
     * Read–modify–write on the persisted state. AuthState.update folds in the response or the
     * exception, and the result is saved back so the next getLatestAuthState sees it.
     */
    private fun updateAuthState(
        resp: AuthorizationResponse?,
        ex: AuthorizationException?,
    ) {
        Log.v("updateAuthState() called with: authResp = $resp, ex = $ex")
        val authState = repository.getLatestAuthState()
        authState.update(resp, ex)
        repository.persistAuthState(authState)
    }

    /**
     * Token-response overload of the same read–modify–write, used after a successful code
     * exchange.
     */
    private fun updateAuthState(
        resp: TokenResponse?,
        ex: AuthorizationException?,
    ) {
        Log.v("updateAuthState() called with: tokenResp = $resp, ex = $ex")
        val authState = repository.getLatestAuthState()
        authState.update(resp, ex)
        repository.persistAuthState(authState)
    }

    /**
     * Names of the prompt values and of the extra parameters sent in the authorization request.
     */
    companion object {
        private const val PARAM_PRE_AUTH_HINT = "preauth_hint"
        private const val PROMPT_CREATE = "create"
        private const val PROMPT_LOGIN = "login"
        private const val DEVICE_ID = "device_id"
    }
}
