/*
 * Talks to the backup server in three ways: it lists the available backups and downloads a chosen
 * one with blocking Apache HttpClient calls, and it uploads a local backup file as a multipart
 * form through OkHttp and Retrofit. An upload starts in uploadBackupAsync(File). On a pool thread,
 * that method checks the licence key, picks the service branch or the plain branch from
 * SettingsOldActivity.isService(), fills a payload object and passes the file to
 * uploadNewBackupAsync, which queues the POST. The shared Gson PARSER is used both to read server
 * JSON and to write upload payloads. The class also acts as an APICallListener for
 * BackupPOSTRequest responses.
 */
package cz.pelraren.pexeso.core.client.backup;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BackupGetEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.BackupPOSTRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.StringUtils;
import cz.pelraren.shared.repo.backup.dto.BackupListDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class BackupApiCalls implements APICallListener {

    /**
     * Gson instance shared by list parsing and payload serialization. Its Date adapter reads
     * strings in the DATE_FORMAT_1 pattern. For any string that does not match, it logs the
     * problem and returns null, so one bad date does not fail the whole document. DATE_FORMAT_1 is
     * declared below but is only read when deserialize runs, so by then it is already initialized.
     */
    public static final Gson PARSER = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDeserializer<Date>() {
        public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return DATE_FORMAT_1.parse(json.getAsString());
            } catch (Exception e) {
                Logger.log("WRONG_BEHAVIOUR", " cannot parse given date");
                return null;
            }
        }
    }).create();
    public static final String LICENSE_BASE_URL = "http://backup-server.example/";
    private static final String BACKUP_ENDPOINT = LICENSE_BASE_URL + "backup.php";
    private static final String BACKUP_ENDPOINT2 = LICENSE_BASE_URL + "backup-servis.php";
    private static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static APICallManager mApiCallManager;

    /**
     * Handles only responses whose request is a BackupPOSTRequest and ignores all others. The
     * unchecked cast relies on that request type producing a Response of BackupGetEntity.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
        Logger.log("AHOJ");
        if (task.getRequest().getClass().equals(BackupPOSTRequest.class)) {
            handleResponse((Response<BackupGetEntity>) response, task, responseStatus);
        }
    }

    /**
     * An error response logs the status code and message, the error type and the server message,
     * then shows that message as a long toast. A success only logs the message of the response
     * object. The class check here repeats the caller's check, so a success coming from
     * onAPICallRespond always reaches the log line.
     */
    private void handleResponse(Response<BackupGetEntity> response, APICallTask task, ResponseStatus responseStatus) {
        String errorMessage;
        if (response.isError()) {
            errorMessage = response.getErrorMessage();
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + errorMessage);
            Toast.makeText(App.getContext(), errorMessage, Toast.LENGTH_LONG).show();
        } else if (task.getRequest().getClass().equals(BackupPOSTRequest.class)) {
            Logger.log(response.getResponseObject().getMessage());
        }
    }

    /**
     * Failures are not passed on; the task, status and exception are dropped after the fixed log
     * line.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
        Logger.log("AHOJ");
    }

    /**
     * Blocking GET whose query carries the stored licence key under the
     * ApiConstants.Key.LICENCE_KEY parameter; the body is parsed into BackupListDto. A network
     * failure or a parse failure returns null, so callers must handle null. Because the call
     * blocks, it has to run off the Android main thread.
     */
    public static BackupListDto getAvailableBackupsSync() {
        Logger.log("backup", "get available backups");

        HttpClient client = HttpClientBuilder.create().build();
        HttpGet httpGet = new HttpGet(BACKUP_ENDPOINT + "?" + ApiConstants.Key.LICENCE_KEY + "=" + PrefUtils.getLicenceKey());
        try {
            HttpResponse response = client.execute(httpGet);

            try {
                String body = EntityUtils.toString(response.getEntity());
                return PARSER.fromJson(body, BackupListDto.class);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(e);
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

        return null;
    }

    /**
     * fileId is used directly as the full download URL. The HTTP response is handed to
     * ExportUtils.saveZipFile, and whatever that returns is passed back; any exception gives null.
     */
    public static String loadBackupSync(String fileId) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(fileId);
            HttpResponse response = httpclient.execute(httpget);
            return ExportUtils.saveZipFile(response);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * new File throws only for a null path. In that case file stays null, and the File overload
     * logs and then returns without uploading.
     */
    public static void uploadBackupAsync(String backupFileName) {
        File file = null;
        try {
            file = new File(backupFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadBackupAsync(file);
    }

    /**
     * Behaves the same as uploadBackupAsync(String): it wraps the path and delegates to the File
     * overload.
     */
    public static void uploadBackupAsyncNull(String backupFileName) {
        File file = null;
        try {
            file = new File(backupFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadBackupAsync(file);
    }

    /**
     * Reads the whole file into memory, with the array sized from f.length() cast to int. If the
     * first read comes back short, the rest is read into tmpBuff and copied in at offset size -
     * remain. For example, with size 10 and a first read of 6, remain is 4, and the next 4 bytes
     * land at index 6. On an IOException the stream is closed and the partly filled array is
     * returned, with its unread tail left as zeros.
     */
    public static byte[] fullyReadFileToBytes(File f) {
        int size = (int) f.length();
        byte bytes[] = new byte[size];
        byte tmpBuff[] = new byte[size];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (IOException e) {
            try {
                if (fis != null) fis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Finds the extension in the path through MimeTypeMap and maps it to a MIME type. The result
     * is null when the extension has no known mapping.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

    /**
     * Builds a multipart form with the file bytes under "filename" and bodyTxt under "backup",
     * then queues a POST to the service path or the plain path depending on isService. The method
     * returns before any response arrives; the callbacks only log the result.
     */
    public static void uploadNewBackupAsync(final File file, String bodyTxt, final boolean isService) {
        Logger.log("backup", "upload new backup, file = " + file + ", body = " + bodyTxt + ", service = " + isService);

        CountDownLatch latch = new CountDownLatch(1);

        // This network interceptor runs for every network attempt. It deletes the local file, if
        // the file still exists, before sending the request. The upload is unaffected because the
        // bytes were already copied into the request body below, before any request runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        if (file.exists()) {
                            Boolean b = file.delete();
                        }
                        Log.d("TEST", "Infinite retry here.");
                        return chain.proceed(chain.request());
                    }
                })
                .build();


        // The part's content type comes from the file's extension through getMimeType.
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse(getMimeType(file.getAbsolutePath()));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The whole file is read into memory here, before the client sends anything.
        builder.addFormDataPart("filename", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, fullyReadFileToBytes(file)));
        builder.addFormDataPart("backup", bodyTxt);
        RequestBody requestBody = builder.build();

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(LICENSE_BASE_URL)
                    .client(client)
                    .build();

            // The paths in Service start with "/", so they resolve against the root of the host in
            // LICENSE_BASE_URL.
            Service mGitHubService = retrofit.create(Service.class);

            if (isService) {
                Call<ResponseBody> call = mGitHubService.postService(requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           retrofit2.Response<ResponseBody> response) {
                        try {
                            // For a non-2xx response body() can be null. Calling string() consumes
                            // the body, so it can be read only once.
                            if (response.body() != null)
                                Logger.log("API", response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Logger.log("API", response.message());

                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            } else {
                Call<ResponseBody> call = mGitHubService.postBackUp(requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           retrofit2.Response<ResponseBody> response) {
                        try {
                            Logger.log("API", response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Logger.log("API", response.message());

                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so several uploads can run at the same time instead of
     * queueing on the default serial executor. The finally block runs on every path, including the
     * early returns. Each call therefore clears the export temp directory and resets the service
     * flag, even when nothing is uploaded.
     */
    public static void uploadBackupAsync(final File backupFileName) {
        Logger.log("backup", "upload backup " + backupFileName);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A null file, from a failed path conversion, ends the task here; the finally
                    // cleanup still runs.
                    if (backupFileName == null) return null;

                    Logger.log("backup", "is service " + SettingsOldActivity.isService());
                    if (SettingsOldActivity.isService()) {
                        UploadBackupEntity backupEntity = new UploadBackupEntity();
                        // getAdminPassword never returns null: it returns either a generated
                        // password or the string "null". So the check below always sets a value.
                        String heslo = getAdminPassword();
                        if (heslo != null)
                            backupEntity.setHeslo(heslo);
                        if (backupFileName != null)
                            backupEntity.setFileName(URLEncoder.encode(backupFileName.getName()));

                        String licence = PrefUtils.getLicenceKey();
                        // A missing, empty or "debug" licence uploads nothing.
                        if (licence == null || licence.isEmpty() || "debug".equals(licence)) {
                            return null;
                        }
                        // In the service branch every value is URL-encoded before it is stored in
                        // the payload.
                        backupEntity.setLicence(URLEncoder.encode(licence));
                        backupEntity.setUploadText(URLEncoder.encode(""));
                        backupEntity.setBackup(URLEncoder.encode("PEXESO"));
                        backupEntity.setAndroidVersion(URLEncoder.encode(Build.VERSION.RELEASE + ""));
                        backupEntity.setPexesoVersion(URLEncoder.encode("2.3.23"));

                        backupEntity.setDeviceName(URLEncoder.encode(Build.BRAND + "/" + Build.MODEL));
                        backupEntity.setHwid(URLEncoder.encode(PrefUtils.getFakeHwid()));
                        // If reading the screen size fails, the field stays null. GsonBuilder
                        // without serializeNulls then leaves that key out of the JSON.
                        try {
                            backupEntity.setScreenSize(URLEncoder.encode(Coordinator.getSizeOfScreen2().toString()));
                        } catch (Exception e) {
                        }

                        backupEntity.setType(URLEncoder.encode(CenterOfHelpFragment.getsType()));
                        backupEntity.setDescription(URLEncoder.encode(CenterOfHelpFragment.getsDescription()));

                        String bodyJson = PARSER.toJson(backupEntity);
                        uploadNewBackupAsync(backupFileName, PARSER.toJson(""), true);
                    } else {
                        UploadBackupRequest backupEntity = new UploadBackupRequest();
                        if (backupFileName != null) backupEntity.setFileName(backupFileName.getName());

                        String licence = PrefUtils.getLicenceKey();
                        if (licence == null || licence.isEmpty() || "debug".equals(licence)) {
                            return null;
                        }
                        backupEntity.setLicence(licence);
                        backupEntity.setUploadText("");
                        backupEntity.setBackup("PEXESO");

                        String bodyJson = PARSER.toJson(backupEntity);
                        // bodyJson is already JSON, and serializing it again turns it into a
                        // quoted JSON string. For example, {"licence":"K"} is sent as
                        // "{\"licence\":\"K\"}" in the "backup" part.
                        uploadNewBackupAsync(backupFileName, PARSER.toJson(bodyJson), false);
                    }
                } catch (Exception | Error e) {
                    Logger.log(e);

                } finally {
                    ExportUtils.cleanTmpDirectory();
                    SettingsOldActivity.setService(false);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Works only when LoginFragment.isGreatUser() is set, and it clears that flag first, so each
     * time the flag is set at most one user is created. It creates a user named "Backup" with a
     * generated password and full permissions, stores it in AppStorage, adds it to AppCache and
     * returns the password. Otherwise it returns the literal string "null".
     */
    private static String getAdminPassword() {
        if (LoginFragment.isGreatUser()) {
            LoginFragment.setGreatUser(false);

            User user = new User();
            user.setName("Backup");
            String heslo = genPasword();
            user.setEncryptedPassword(heslo);
            user.setFullPermissions();
            AppStorage.UserHandler.createOrUpdate(user);
            AppCache.UserHandler.add(user);
            return heslo;
        } else {
            return "null";
        }
    }

    /**
     * Each candidate is three digits drawn from 1 to 9, which gives 729 possible values. A new
     * candidate is drawn until StringUtils.verifyNewPassword, given the candidate and
     * AppCache.UserHandler::iIsDB, returns null.
     */
    private static String genPasword() {
        String newPass = null;

        while (newPass == null) {

            int codePoints = 3;

            char[] availableCodePoints = "123456789".toCharArray();

            StringBuilder password = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < codePoints; ++i) {
                password.append(availableCodePoints[random.nextInt(availableCodePoints.length)]);
            }

            User userExists = StringUtils.INSTANCE.verifyNewPassword(password.toString(), AppCache.UserHandler::iIsDB);
            if (userExists == null) {
                newPass = password.toString();
            }
        }
        return newPass;
    }

    /**
     * The Key values are the parameter names used on the wire. LICENCE_KEY builds the list query,
     * and FILE and BACKUP match the form part names written out literally in uploadNewBackupAsync.
     */
    public static final class ApiConstants {
        public static final class Value {

        }

        public static final class Key {
            public static final String LICENCE_KEY = "licence";
            public static final String FILE = "filename";
            public static final String BACKUP = "backup";
        }
    }

    /**
     * Both calls take and return raw OkHttp bodies. Retrofit's built-in converters handle these
     * types, so the Retrofit built here needs no converter factory.
     */
    interface Service {

        @POST("/backup.php")
        Call<ResponseBody> postBackUp(@Body RequestBody routeBody);

        @POST("/backup-service.php")
        Call<ResponseBody> postService(@Body RequestBody routeBody);
    }
}
