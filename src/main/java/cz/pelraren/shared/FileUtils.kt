/*
 * Provides static file helpers: reading a whole file into memory, looking up a MIME type from a
 * URL's extension, copying a stream to a file, and zipping selected files from one directory. Each
 * method opens and closes its own output streams. saveInputStreamToFile leaves the input stream
 * open when close is false.
 */
package cz.pelraren.shared

import android.webkit.MimeTypeMap
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {

    /**
     * Allocates the array from the file length, truncated to Int, and keeps reading until it is
     * full; for size 10 with a first read of 6, the loop reads the remaining 4 into tmpBuff and
     * copies them to offset 6.
     */
    fun fullyReadFileToBytes(f: File): ByteArray {
        val size = f.length().toInt()
        val bytes = ByteArray(size)
        val tmpBuff = ByteArray(size)
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(f)
            var read = fis.read(bytes, 0, size)
            if (read < size) {
                var remain = size - read
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain)
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read)
                    remain -= read
                }
            }
        } catch (e: IOException) {
            // A failed read is ignored; the bytes read so far are returned
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return bytes
    }

    fun getMimeType(url: String?): String? {
        var type: String? = null
        // For "img/photo.png" the extension is "png", which the platform map turns into
        // "image/png"; an unknown extension yields null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            val mime = MimeTypeMap.getSingleton()
            type = mime.getMimeTypeFromExtension(extension)
        }
        return type
    }

    @Throws(IOException::class)
    fun saveInputStreamToFile(inputStream: InputStream, outputFile: File, close: Boolean = true) {
        val buffer = ByteArray(4096) // Buffer for reading input stream
        var bytesRead: Int
        // Opening the output truncates any existing file, and use closes it even when a read or a
        // write fails.
        FileOutputStream(outputFile).use { fileOutputStream ->
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                fileOutputStream.write(buffer, 0, bytesRead)
            }
        }
        if (close) {
            inputStream.close()
        }
    }

    @Throws(IOException::class)
    fun zipFiles(dir: File, outputFile: File, filter: (File) -> Boolean) {
        FileOutputStream(outputFile).use { fos ->
            ZipOutputStream(fos).use { zos ->
                val buffer = ByteArray(8192)
                // listFiles returns null when dir is not a readable directory, which leaves an
                // empty archive. Entries are stored flat under the bare file name, and each
                // putNextEntry ends the previous entry.
                dir.listFiles { file -> filter(file) }?.forEach { file ->
                    zos.putNextEntry(ZipEntry(file.name))
                    FileInputStream(file).use { fis ->
                        BufferedInputStream(fis).use {
                            var count: Int
                            while (it.read(buffer, 0, buffer.size).also { count = it } != -1) {
                                zos.write(buffer, 0, count)
                            }
                        }
                    }
                }
            }
        }
    }
}
