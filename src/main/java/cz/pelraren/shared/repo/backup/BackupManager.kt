/*
 * Moves backup archives between the device and the license server. Listing and uploading use the
 * stored license key. The API calls come back as Single values, and a download is saved to one
 * fixed cache file and wrapped as a DocumentFile. Local backups come from BackupUtils, and
 * timestamped file names are made readable.
 */
package cz.pelraren.shared.repo.backup

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import cz.pelraren.shared.FileUtils
import cz.pelraren.shared.Logger
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.repo.backup.dto.BackupListDto
import cz.pelraren.shared.repo.backup.dto.BackupUploadDto
import cz.pelraren.shared.repo.backup.dto.BackupUploadState
import cz.pelraren.shared.repo.license.remote.LicenseApiService
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

@Singleton
class BackupManager @Inject constructor(
    private val gson: Gson,
    private val licenseApiService: LicenseApiService,
    private val preferences: Preferences
) {
    fun downloadBackupList(): Single<Response<BackupListDto>> {
        // The key must be set: with a null key the !! throws here, when the method is called, not
        // through the Single.
        return licenseApiService.backupList(preferences.licenseKey!!)
    }

    fun downloadBackup(context: Context, url: String): Single<DocumentFile> {
        return licenseApiService.download(url)
            .flatMap { response ->
                if (response.isSuccessful) {
                    // error() throws; inside flatMap that becomes the Single's error, as does a
                    // non-2xx response below.
                    val body = response.body() ?: error("body is null")
                    val file = File(context.cacheDir, TEMP_IMPORT_FILE_NAME)

                    // Writing happens only on subscription; each download reuses the same cache
                    // file name.
                    Single.fromCallable {
                        FileUtils.saveInputStreamToFile(body.byteStream(), file)
                        DocumentFile.fromFile(file)
                    }
                } else {
                    error("download backup isn't successful")
                }
            }
    }

    fun uploadBackup(file: File, delete: Boolean): Single<BackupUploadState> {
        // The whole file is read into memory and the request is built when this method runs, not
        // when the Single is subscribed.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(FORM_DATA_PART_FILE, file.name, RequestBody.create(FileUtils.getMimeType(file.absolutePath)?.toMediaTypeOrNull(), FileUtils.fullyReadFileToBytes(file)))
            .addFormDataPart(FORM_DATA_PART_BACKUP, gson.toJson(BackupUploadDto(preferences.licenseKey!!, file.name, "", "PEXESO")))
            .build()

        return licenseApiService.backupCreate(requestBody).map { response ->
            val filename = file.absolutePath
            Logger.log("backup", "created file $filename")
            // Runs for any HTTP response, successful or not; if the call fails, map is skipped and
            // the file is kept.
            val wasSuccessfullyDeleted = if (delete) file.delete() else false
            BackupUploadState(response.isSuccessful, delete, wasSuccessfullyDeleted).also {
                Logger.log("backup", "deleted file $filename = ${it.deleted}")

            }
        }
    }

    fun getAvailableLocalBackupList(context: Context): Single<ArrayList<DocumentFile>> {
        return Single.fromCallable {
            BackupUtils.getAvailableBackups(context, preferences).mapTo(ArrayList()) {
                DocumentFile.fromFile(it!!)
            }
        }
    }

    fun readableTimestampFromBackupFileName(fileName: String?): String {
        if (fileName == null) {
            return "?"
        }

        // For "a_b_42.zip" group 2 is "42"; "a.zip" does not match and comes back unchanged.
        val matcher = Pattern.compile("(.+)_([0-9]+)\\.zip").matcher(fileName)
        if (matcher.matches()) {
            matcher.group(2)?.let {
                try {
                    // Digits are read as epoch milliseconds; a run longer than Long allows throws
                    // NumberFormatException and the name is returned as is.
                    return sdf.format(Date(it.toLong()))
                } catch (e: NumberFormatException) {
                    return fileName
                }
            }
        }

        return fileName
    }

    companion object {
        const val FORM_DATA_PART_FILE = "filename"
        const val FORM_DATA_PART_BACKUP = "backup"
        /**
         * With no time zone set, output follows the device default zone.
         */
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        private const val TEMP_IMPORT_FILE_NAME = "import.zip"
        /**
         * Points into a Pexeso folder under Downloads; %2f encodes the slash.
         */
        @JvmField
        val EXTERNAL_BACKUP_URI: Uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:${Environment.DIRECTORY_DOWNLOADS}%2fPexeso")
    }
}
