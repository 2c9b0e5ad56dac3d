/*
 * Builds local backups: it picks the export folder from the chosen destination, lists the backups
 * in that folder, and writes an encrypted zip of the app's database files plus one preferences
 * file to a stream the caller supplies. makeExport first copies each source into the cache
 * directory, then zips only the copies that succeeded, so a failed file is recorded instead of
 * stopping the export. The returned list holds every file that could not be copied or zipped, and
 * an empty list means every entry was written.
 */
package cz.pelraren.shared.repo.backup

import android.content.Context
import android.net.Uri
import android.os.Environment
import cz.pelraren.shared.AppType
import cz.pelraren.shared.Logger
import cz.pelraren.shared.repo.Preferences
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlin.jvm.JvmStatic
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

object BackupUtils {

    private const val DIR_EXPORTS = "exports"
    private const val DIR_DOWNLOADS = "Downloads/exports"
    const val ZIP_PASSWORD_2 = "PeXeSo.4892"

    enum class ExportDestination {
        INTERNAL, EXTERNAL, CLOUD, NONE,
    }

    @JvmStatic
    fun getAvailableBackups(
            context: Context,
            preferences: Preferences,
    ): Array<File> {
        // listFiles returns null when the folder can't be read, and this turns that into an empty
        // array rather than an error.
        return getExportDirectory(context, preferences).listFiles() ?: arrayOf()
    }

    private fun getExportDirectory(
            context: Context,
            preferences: Preferences,
    ): File {
        // CLOUD and NONE throw, so callers may only ask for a folder when the destination is
        // INTERNAL or EXTERNAL.
        val exportDirectory: File = when (preferences.backupDestination) {
            ExportDestination.INTERNAL -> File(context.filesDir.toString() + "/" + DIR_EXPORTS)
            // A stored external path wins; without one, Downloads/exports under the shared
            // external storage root is used.
            ExportDestination.EXTERNAL ->
                preferences.externalStorageDirectory?.let { File(it) }
                        ?: File(Environment.getExternalStorageDirectory().toString() + "/" + DIR_DOWNLOADS)
            else -> throw IllegalStateException("Not supported solution yet")
        }

        // mkdir creates only the last folder level, so parent folders must already exist.
        if (!exportDirectory.exists()) {
            exportDirectory.mkdir()
        }

        return exportDirectory
    }

    @JvmStatic
    fun makeExport(
            context: Context,
            outputStream: OutputStream,
            appType: AppType,
    ): Single<ArrayList<File>> {

        // The databases and shared_prefs folders sit beside files in the app data folder, so
        // removing "/files" from filesDir gives their paths, e.g. /data/user/0/pkg/files becomes
        // /data/user/0/pkg/databases.
        val dbPath =
                (context.filesDir.toString() + "/databases").replace("/files", "")
        val prefPath =
                (context.filesDir.toString() + "/shared_prefs").replace("/files", "")
        // The work runs on subscribe, not when makeExport is called; if the database folder can't
        // be listed, the Single fails with IllegalStateException.
        return Single.fromCallable {

            val toZip =
                    ArrayList(listOf(*checkNotNull(File(dbPath).listFiles()) { "Can't list files in '$dbPath'" }))
            // Exactly one preferences file is added, chosen by app type.
            if (appType == AppType.BASIC) {
                toZip.add(File("${prefPath}/cz.ekobit.kalkulacka_preferences.xml"))
            } else {
                toZip.add(File("${prefPath}/cz.pelraren.pexeso_preferences.xml"))
            }

            val exportedFiles = ArrayList<File>()
            val filesToZip = ArrayList<File>()
            // Each file is copied into the cache directory under its own name, and the zip is
            // built from these copies.
            toZip.indices.forEach { fileIndex ->
                val source = toZip[fileIndex]
                val destination = File(context.cacheDir, toZip[fileIndex].name)
                try {
                    org.apache.commons.io.FileUtils.copyFile(source, destination)
                    filesToZip.add(destination)
                } catch (e: NullPointerException) {
                    exportedFiles.add(source)
                    Logger.logE(
                            "Can't copy source '$source' to destination '$destination': $e"
                    )
                } catch (e: IOException) {
                    exportedFiles.add(source)
                    Logger.logE(
                            "Can't copy source '$source' to destination '$destination': $e"
                    )
                }
            }

            // When no copy succeeded, nothing is written to the stream.
            if (filesToZip.isNotEmpty()) {
                val parameters = ZipParameters().apply {
                    isIncludeRootFolder = false
                    compressionMethod = CompressionMethod.DEFLATE
                    compressionLevel = CompressionLevel.ULTRA
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.ZIP_STANDARD
                }
                // Every entry is encrypted with standard zip encryption, using the password
                // constant.
                val zipOutputStream = ZipOutputStream(outputStream, ZIP_PASSWORD_2.toCharArray())
                filesToZip.indices.forEach { fileIndex ->
                    val file = filesToZip[fileIndex]
                    // One parameters object is reused, so only the entry name changes from one
                    // entry to the next.
                    parameters.fileNameInZip = file.name
                    try {
                        zipOutputStream.putNextEntry(parameters)
                        // Directories become empty entries and are not read.
                        if (file.isDirectory()) {
                            try {
                                zipOutputStream.closeEntry()
                            } catch (e: IOException) {
                                exportedFiles.add(file)
                                e.printStackTrace()
                            }
                            return@forEach
                        }
                        // A null resolver or a null stream makes the whole expression null, so the
                        // file is listed as not exported; after a full read, the entry is closed
                        // inside use.
                        if (context.contentResolver?.openInputStream(Uri.fromFile(file))
                                ?.use { inputStream ->
                                    var readLen: Int
                                    val readBuffer = ByteArray(8192)
                                    // Copies in 8192-byte chunks until read returns -1 at the end
                                    // of the stream.
                                    while (inputStream.read(readBuffer).also { readLen = it } != -1) {
                                        zipOutputStream.write(readBuffer, 0, readLen)
                                    }
                                    return@use zipOutputStream.closeEntry()
                                } == null) {
                            exportedFiles.add(file)
                        }
                    } catch (e: IOException) {
                        exportedFiles.add(file)
                        e.printStackTrace()
                    }
                }
                // Finishes the archive after all entries, including any that failed.
                zipOutputStream.close()
            }

            return@fromCallable exportedFiles
        }
    }
}
