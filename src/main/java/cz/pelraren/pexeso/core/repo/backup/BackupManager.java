/*
 * Moves backup archives between the device and a remote backup server. Each remote operation is
 * wrapped in Single.fromCallable, so nothing runs until subscription and any thrown exception
 * reaches the subscriber as an error. Each operation also builds its own Retrofit client against
 * the same base URL. Listing sends the licence key, and downloading streams an archive into a
 * cache file. Uploading posts the archive with JSON metadata, then deletes the local copy. Helpers
 * list local archives and turn archive names into readable dates.
 */
package cz.pelraren.pexeso.core.repo.backup;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.client.backup.AvailableBackupsResponse;
import cz.pelraren.pexeso.core.client.backup.BackupApiCalls;
import cz.pelraren.pexeso.core.client.backup.UploadBackupRequest;
import cz.pelraren.pexeso.core.di.RestModule;
import cz.pelraren.pexeso.core.repo.backup.remote.BackupApiService;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BackupManager {

    /**
     * Shared formatter for displaying backup timestamps, using the REST date pattern and the
     * device locale.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat(RestModule.INSTANCE.getDATE_FORMAT(), Locale.getDefault());
    /**
     * Document-provider URI for a Pexeso folder inside the primary storage's Downloads directory.
     * The "%2f" is the URL-encoded slash before the folder name.
     */
    public static final Uri EXTERNAL_BACKUP_URI = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + Environment.DIRECTORY_DOWNLOADS + "%2fPexeso");

    /**
     * Every download is written to this one cache file, so each download overwrites the previous
     * one.
     */
    private static final String TEMP_IMPORT_FILE_NAME = "import.zip";
    private static final String REMOTE_BASE_URL = "https://backup-server.example/";

    public BackupManager() {
    }

    public Single<Response<AvailableBackupsResponse>> downloadBackupList() {
        return Single.fromCallable(() -> {
            String licenceKey = PrefUtils.getLicenceKey();
            // Gson uses the REST date pattern so that date fields in the list response can be
            // parsed.
            final Gson gson = new GsonBuilder().setDateFormat(RestModule.INSTANCE.getDATE_FORMAT()).create();

            // execute() runs synchronously on the subscribing thread. The raw Response is
            // returned, so a non-2xx status reaches the caller as a Response rather than as an
            // error.
            return new Retrofit.Builder()
                .baseUrl(REMOTE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(BackupApiService.class)
                .list(licenceKey)
                .execute();
        });
    }

    public Single<DocumentFile> downloadBackup(Context context, String backupUrl) {
        return Single.fromCallable(() -> {
            // No converter is registered because the raw ResponseBody is copied byte for byte.
            Response<ResponseBody> response = new Retrofit.Builder()
                .baseUrl(REMOTE_BASE_URL)
                .build()
                .create(BackupApiService.class)
                .download(backupUrl)
                .execute();

            File file = new File(context.getCacheDir(), TEMP_IMPORT_FILE_NAME);
            // An unsuccessful Retrofit response has a null body(), so a failed download surfaces
            // as an IOException error instead of an empty file.
            saveResponseToFile(response, file);
            return DocumentFile.fromFile(file);
        });
    }

    public Single<ExportUploadState> uploadBackup(File file) {
        return Single.fromCallable(() -> {
            String licenceKey = PrefUtils.getLicenceKey();
            UploadBackupRequest uploadBackupRequest = new UploadBackupRequest();

            uploadBackupRequest.setFileName(file.getName());
            uploadBackupRequest.setLicence(licenceKey);
            uploadBackupRequest.setUploadText("");
            uploadBackupRequest.setBackup("PEXESO");

            // The MIME type of the file part is derived from the file path by
            // BackupApiCalls.getMimeType.
            MediaType mediaType = MediaType.parse(BackupApiCalls.getMimeType(file.getAbsolutePath()));
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The form has two parts. "filename" carries the whole file read into memory, and
            // "backup" carries the metadata request serialised to JSON.
            multipartBuilder.addFormDataPart("filename", file.getName(), RequestBody.create(
                mediaType, BackupApiCalls.fullyReadFileToBytes(file)));
            multipartBuilder.addFormDataPart("backup", BackupApiCalls.PARSER.toJson(uploadBackupRequest));
            final MultipartBody multipartBody = multipartBuilder.build();

            // create and execute an upload backup call
            Response<ResponseBody> response = new Retrofit.Builder()
                .baseUrl(REMOTE_BASE_URL)
                .build()
                .create(BackupApiService.class)
                .backup(multipartBody)
                .execute();

            String absolutePath = file.getAbsolutePath();
            App.log("backup", "created file " + absolutePath);

            // the local file is deleted whatever the upload result was
            ExportUploadState state = new ExportUploadState();
            // This is true for any 2xx status; the response body is not inspected.
            state.uploaded = response.isSuccessful();
            state.deleted = file.delete();

            App.log("backup", "deleted file " + absolutePath + " = " + state.deleted);
            return state;

        });
    }

    public Single<ArrayList<DocumentFile>> getAvailableLocalBackupList() {
        // Wraps each file from ExportUtils.getAvailableBackups in a DocumentFile, keeping the
        // array order.
        return Single.fromCallable(() -> Arrays
            .stream(ExportUtils.getAvailableBackups())
            .map(file -> DocumentFile.fromFile(file))
            .collect(Collectors.toCollection(ArrayList::new))
        );
    }

    /**
     * Copies the body into the file in 4096-byte chunks. Try-with-resources closes the response
     * stream.
     */
    public void saveResponseToFile(Response<ResponseBody> response, File file) throws IOException {

        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response body is null");
        }

        try (InputStream inputStream = body.byteStream()) {

            final byte[] buffer = new byte[4096];
            int read;
            FileOutputStream outputStream = new FileOutputStream(file);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();

        } catch (IOException e) {
            // Any read or write failure is rethrown with the target path in the message; the
            // original exception is not attached as the cause.
            throw new IOException("can't save response to file '" + file.getAbsolutePath() + "'");
        }
    }

    /**
     * Converts backup-filename into human readable timestamp (e.g. from "pexeso_backup_1234.zip" into a date formatted by {@link #sdf})
     */
    public String readableTimestampFromBackupFileName(String name) {
        if (name == null) {
            return "?";
        } else {
            // The greedy (.+) group makes the last underscore before the digits the separator. For
            // example, "my_backup_1700.zip" gives group 2 = "1700", which becomes 1700 ms after
            // the epoch.
            Pattern p = Pattern.compile("(.+)_([0-9]+)\\.zip");
            Matcher m = p.matcher(name);
            boolean matches = m.matches();
            if (matches) {
                String timestampText = m.group(2);

                if (timestampText != null) {
                    try {
                        // A digit run too long for a long throws NumberFormatException, which is
                        // swallowed so the name is returned as is.
                        long ts = Long.parseLong(timestampText);
                        return sdf.format(new Date(ts));
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        // Names that do not match the pattern also come back unchanged.
        return name;
    }
}
