/*
 * Packs a status with optional data, error and message; the factories fill only the fields each
 * status uses, so errors carry no data.
 */
package cz.pelraren.shared.repo

data class Result<T>(
    val status: Status,
    val data: T?,
    val error: Throwable?,
    val message: String?) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        fun <T> success(data: T?, error: Throwable? = null, message: String? = null): Result<T> {
            return Result(Status.SUCCESS, data, error, message)
        }

        fun <T> error(error: Throwable? = null): Result<T> {
            // The message is copied from the throwable, so it is null when no error is given.
            return Result(Status.ERROR, null, error, error?.message)
        }

        fun <T> error(message: String, error: Throwable? = null): Result<T> {
            return Result(Status.ERROR, null, error, message)
        }

        fun <T> loading(data: T? = null): Result<T> {
            return Result(Status.LOADING, data, null, null)
        }
    }
}
