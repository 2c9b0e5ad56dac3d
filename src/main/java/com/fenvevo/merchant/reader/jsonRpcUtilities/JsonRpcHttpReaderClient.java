/*
 * Sends JSON-RPC calls as synchronous HTTP POST requests over OkHttp and turns each reply into a
 * JSONObject or a JsonRpcException. The constructor derives a base client from the injected one
 * and adds a proxy in proxy mode. Each doJSONRequest call then derives a per-call client from that
 * base, picks a read timeout and interceptors by URL and method, and adds device and client
 * headers. Results and failures of the HTTP call are logged through JsonRpcLogger, and certificate
 * failures are also reported to analytics.
 */
package com.fenvevo.merchant.reader.jsonRpcUtilities;

import android.os.Build;
import android.text.TextUtils;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.identitylib.network.LoginInterceptor;
import com.fenvevo.merchant.reader.models.OrderModel;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.network.ScreenAndReaderCommandsInterceptor;
import com.fenvevo.merchant.reader.tracking.AppMonitoringTracking;
import com.fenvevo.merchant.reader.util.StringUtils;
import com.fenvevo.merchant.reader.util.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.cert.CertificateException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcHttpReaderClient extends JsonRpcReaderClient {

  /**
   * Read timeout in milliseconds for calls that match none of the special cases in doJSONRequest.
   */
  private static final int TIMEOUT_WAIT_FOR_DATA_MS_DEFAULT = 10000;

  private static final String AUTHORIZATION_KEY = "Authorization";
  private static final String CONTENT_TYPE_JSON = "application/json";
  private static final MediaType MEDIA_TYPE_JSON = MediaType.parse(CONTENT_TYPE_JSON + "; charset=utf-8");
  private static final int JSON_INDENTATION_SPACES = 3;

  /**
   * Computed once, when the class loads, so the SDK flag and the OS release are read at that
   * moment and ReaderModuleCoreState must already be usable.
   */
  private static final String USER_AGENT_NAME = (ReaderModuleCoreState.Instance().isSDK() ? "sumupsdk" : "sumup") + "/" + "4.3.0" + " android/" + Build.VERSION.RELEASE;

  private final OkHttpClient mHttpClient;
  private final Analytics mAnalyticsTracker;
  private final ReaderObservabilityAdapterApi mObservabilityAdapter;
  private final JsonRpcLogger mJsonRpcLogger;
  private final DeviceInformation mDeviceInformation;

  @Inject
  public JsonRpcHttpReaderClient(Analytics analyticsTracker,
      ReaderObservabilityAdapterApi observabilityAdapter,
      JsonRpcLogger jsonRpcLogger,
      OkHttpClient httpClient, DeviceInformation deviceInformation) {
    mAnalyticsTracker = analyticsTracker;
    mObservabilityAdapter = observabilityAdapter;
    mJsonRpcLogger = jsonRpcLogger;
    mDeviceInformation = deviceInformation;

    // newBuilder copies the injected client's settings, so the proxy below applies only to this
    // class's client and leaves the injected one unchanged.
    OkHttpClient.Builder httpCLientBuilder = httpClient.newBuilder();

    if (ReaderModuleCoreState.isProxyMode()) {
      int port = Utils.asInt(StringUtils.getAltString("", "8888"));
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("", port));
      httpCLientBuilder.proxy(proxy);
    }

    mHttpClient = httpCLientBuilder.build();
  }

  /**
   * @param inputJSON response whose "result" value is checked
   * @return true if the "result" value is a JSON object, a JSON array, "ok" or a boolean.
   */
  public static boolean resultIsValidJSON(JSONObject inputJSON) {
    // The checks run in a fixed order: parse as an object, then as an array, then compare with
    // "ok" in any case, then look up a boolean. Only the last step can clear the flag. For
    // example, a result of "OK" fails both parses and returns true at the third step.
    boolean result = true;
    String subResultString = jsonUtil.getString(inputJSON, "result");
    try {
      new JSONObject(subResultString);
    } catch (JSONException json_exc) {
      try {
        new JSONArray(subResultString);
      } catch (JSONException json_exc2) {
        if ("ok".equalsIgnoreCase(subResultString)) {
          return true;
        }
        try {
          // A null from the lookup, which is the default passed here, or a ClassCastException
          // marks the result as invalid.
          Boolean subResultBool = jsonUtil.getBool(inputJSON, "result", null);
          if (subResultBool == null) {
            result = false;
          }
        } catch (ClassCastException ex) {
          result = false;
        }

      }
    }

    return result;
  }

  @Override
  public JSONObject doJSONRequest(JSONObject jsonToPipe, String urlMethod, String jsonMethod, String urlServer, String authheader) throws JsonRpcException {

    // A fresh builder per call means the read timeout and interceptors set below apply to this
    // request only. The timeouts are 60 s for the hardware URL, then 160000 ms for payment or
    // checkout, then 20000 ms for auth, and 10000 ms otherwise. Because the hardware URL is
    // checked first, a payment call to that server still gets 60 s.
    OkHttpClient.Builder httpClientBuilder = mHttpClient.newBuilder();

    // Device headers come from DeviceInformation. In SDK mode the client id and version name are
    // fixed strings instead of the host app's values.
    Request.Builder requestBuilder = new Request.Builder()
        .url(urlServer + urlMethod)
        .addHeader("Content-Type", CONTENT_TYPE_JSON)
        .addHeader("Accept", CONTENT_TYPE_JSON)
        .addHeader("User-Agent", USER_AGENT_NAME)
        .addHeader("x-sumup-device-id", mDeviceInformation.getDeviceId())
        .addHeader("x-sumup-device-model", mDeviceInformation.getDeviceModel())
        .addHeader("x-sumup-device-manufacturer", mDeviceInformation.getDeviceManufacturer())
        .addHeader("x-sumup-device-system-name", mDeviceInformation.getDeviceName())
        .addHeader("x-sumup-device-system-version", mDeviceInformation.getSystemVersion())
        .addHeader("x-sumup-client-id", ReaderModuleCoreState.Instance().isSDK() ? "com.fenvevo.merchant.reader.sdk" : mDeviceInformation.getBundleIdentifier())
        .addHeader("x-sumup-client-version-code", Integer.toString(mDeviceInformation.getAppVersionCode()))
        .addHeader("x-sumup-client-version-name", ReaderModuleCoreState.Instance().isSDK() ? "4.3.0" : mDeviceInformation.getAppVersionName())
        .addHeader("Accept-Language", Locale.getDefault().toString());

    if (authheader != null) {
      requestBuilder.addHeader(AUTHORIZATION_KEY, authheader);
    }

    // The transaction id is read from the shared OrderModel singleton on every call, and a null or
    // empty id skips the header.
    String clientUniqueTransactionId = OrderModel.Instance().getClientUniqueTransactionId();

    if (!TextUtils.isEmpty(clientUniqueTransactionId))
      requestBuilder = requestBuilder.addHeader("X-Transaction-Id", clientUniqueTransactionId);

    // Hardware calls, payments and auth calls get longer read timeouts
    if (urlServer.contains(ReaderModuleCoreState.getHardwareUrl()))
      httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
    else if (urlMethod.equals("payment") || jsonMethod.equals("checkout"))
      httpClientBuilder.readTimeout(160000, TimeUnit.MILLISECONDS);
    else if (urlMethod.equals("auth"))
      httpClientBuilder.readTimeout(20000, TimeUnit.MILLISECONDS);
    else
      httpClientBuilder.readTimeout(TIMEOUT_WAIT_FOR_DATA_MS_DEFAULT, TimeUnit.MILLISECONDS);

    // Interceptors run in the order they are added, so the login interceptor, present only for the
    // login method, runs after the commands interceptor.
    httpClientBuilder.addInterceptor(new ScreenAndReaderCommandsInterceptor(mObservabilityAdapter, ReaderModuleCoreState.getHardwareUrl()));

    if (jsonMethod.equals("login")) {
      Interceptor interceptor = new LoginInterceptor();
      httpClientBuilder.addInterceptor(interceptor);
    }

    OkHttpClient httpClient = httpClientBuilder.build();

    String json = jsonToPipe.toString();

    RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
    Request request = requestBuilder
        .post(body)
        .build();

    Response httpResponse = null;
    Exception jsonParseException = null;
    JSONObject jsonResponse = null;
    String response = null;

    try {
      httpResponse = httpClient.newCall(request).execute();
      if (httpResponse.code() == 515) { // 515 is server maintenance custom code
        JsonRpcException e = new JsonRpcException("Server Maintenance");
        e.setErrorCode(515);

        mJsonRpcLogger.logCubeResult(urlServer, httpResponse.code(), jsonToPipe, null, e.getErrorCode());

        throw e;
      }

      // A body that is not JSON leaves jsonResponse null and keeps the parse exception for
      // logging, instead of failing at once.
      response = httpResponse.body().string();

      try {
        jsonResponse = new JSONObject(response);
      } catch (Exception e) {
        jsonParseException = e;
      }

      // Validate response JSON
      if (jsonResponse == null || (jsonResponse.has("result") && !resultIsValidJSON(jsonResponse))) {
        // When parsing worked but the result failed validation there is no parse exception, so
        // JSONException.class is logged in its place. A JSON object with no result key skips
        // validation and is returned as is.
        mJsonRpcLogger.logCubeResultFromJsonResponse(urlServer, httpResponse.code(), jsonToPipe, jsonParseException == null ? JSONException.class : jsonParseException.getClass(), jsonResponse);

        throw new JsonRpcException(Utils.getString(R.string.sumup_error_unexpected_response));
      }

      mJsonRpcLogger.logCubeResultFromJsonResponse(urlServer, httpResponse.code(), jsonToPipe, null, jsonResponse);

    } catch (IOException e) {
      // Check for certificate exception
      if ((e.getCause() instanceof CertificateException) || (e instanceof SSLException)) {
        Log.e("Certificate exception!", e.getClass().getSimpleName());
        String errorCauseMessage = e.getClass().getSimpleName() + ": " + e.getMessage();

        // Certificate problems appear either as an SSLException or as an IOException caused by a
        // CertificateException. Both get their own message and an analytics event, and no HTTP
        // status is logged.
        AppMonitoringTracking.trackCertificateExceptionCaught(mAnalyticsTracker, errorCauseMessage);
        JsonRpcException jsonRpcException = new JsonRpcException(Utils.getString(R.string.sumup_app_certificate_error), e);

        mJsonRpcLogger.logCubeResult(urlServer, null, jsonToPipe, e.getClass(), jsonRpcException.getErrorCode());

        throw jsonRpcException;

      }

      // The IO flag separates transport failures from the unexpected-response errors thrown
      // elsewhere in this method.
      JsonRpcException jsonRpcException = new JsonRpcException(Utils.getString(R.string.sumup_error_io), e);
      jsonRpcException.setIOException(true);

      mJsonRpcLogger.logCubeResult(urlServer, null, jsonToPipe, IOException.class, null);

      throw jsonRpcException;
    } catch (Exception e) {

      // A JsonRpcException raised inside the try has already been logged before its throw, so it
      // passes through unchanged. Any other exception is wrapped as an unexpected response and
      // logged with its class.
      if (e instanceof JsonRpcException) {
        throw (JsonRpcException) e;
      } else {
        JsonRpcException jsonRpcException = new JsonRpcException(Utils.getString(R.string.sumup_error_unexpected_response), e);

        mJsonRpcLogger.logCubeResult(urlServer, null, jsonToPipe, e.getClass(), null);
        throw jsonRpcException;
      }
    }
    // Reached only when the response parsed and passed validation, so the value is never null
    // here.
    return jsonResponse;
  }

}
