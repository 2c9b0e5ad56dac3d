/*
 * Zips the app's .logcat log files and uploads the archive through the backup manager, publishing
 * loading, success or error to the UI through a StateFlow. Only one Rx subscription is held: send
 * and cancel dispose the earlier one, and onCleared disposes it when the view model is destroyed.
 * It can also reset the stored trial start timestamp to zero.
 */
package cz.pelraren.shared.main.secret

import android.content.Context
import androidx.lifecycle.ViewModel
import cz.pelraren.shared.FileUtils
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.repo.Result
import cz.pelraren.shared.repo.backup.BackupManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class SecretViewModel @Inject constructor(
    private val backupManager: BackupManager,
    private val preferences: Preferences
) : ViewModel() {

    /**
     * Current send pipeline, kept so it can be disposed; null until the first send.
     */
    private var disposable: Disposable? = null
    /**
     * Null means no send has started yet.
     */
    private val _result = MutableStateFlow<Result<String>?>(null)
    val result: StateFlow<Result<String>?>
        get() = _result

    override fun onCleared() {
        disposable?.dispose()
    }

    fun expireTrial() {
        preferences.trialStartTimestamp = 0
    }

    fun send(context: Context, saveInExternalStorage: Boolean) {
        // A second send abandons any upload still running.
        disposable?.dispose()

        disposable =
            Single.fromCallable { createLogsArchive(saveInExternalStorage, context) }
                .subscribeOn(Schedulers.io())
                .flatMap { backupManager.uploadBackup(it, false) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Set when subscribed, before the archive is built on the io scheduler.
                    _result.value = Result.loading()
                }
                .subscribe({ response ->
                    if (!response.isSuccessful) {
                        // An unsuccessful response reports a fixed message rather than the
                        // response details.
                        _result.value = Result.error<String>("Error")
                        return@subscribe
                    }

                    _result.value = Result.success("")
                }, {
                    // Failures from zipping or uploading both arrive here.
                    _result.value = Result.error(it)
                })
    }

    // Zips the .logcat files from the app's logs directory into logs.zip
    private fun createLogsArchive(saveInExternalStorage: Boolean, context: Context): File {
        // Despite its name this is the zip file itself, written to storage root or the app's
        // downloads folder.
        val directory = if (saveInExternalStorage) {
            File(
                android.os.Environment.getExternalStorageDirectory(),
                "logs.zip"
            )
        } else {
            File(
                context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS),
                "logs.zip"
            )
        }

        val sourceDirectory = File(context.filesDir.absolutePath, "logs")
        FileUtils.zipFiles(sourceDirectory, directory) { it.path.endsWith(".logcat") }

        return directory
    }

    fun cancel() {
        disposable?.dispose()
        // An empty error moves observers out of the loading state.
        _result.value = Result.error("")
    }
}
