package net.elvalia.stickerkeyboardlib.data

/**
 * A value with the state of its loading: nothing yet, loading (with a progress in percent and the
 * data known so far), loaded, or failed (with the data known so far).
 */
class DataResource<T> private constructor(
    val status: Status,
    val data: T?,
    val error: Throwable?,
    val progress: Int
) {
    enum class Status { NONE, LOADING, SUCCESS, ERROR }

    fun isLoading() = status == Status.LOADING
    fun isSuccess() = status == Status.SUCCESS
    fun isError() = status == Status.ERROR

    companion object {
        fun <T> none(): DataResource<T> = DataResource(Status.NONE, null, null, 0)
        fun <T> loading(data: T? = null, progress: Int = 0): DataResource<T> = DataResource(Status.LOADING, data, null, progress)
        fun <T> success(data: T): DataResource<T> = DataResource(Status.SUCCESS, data, null, 100)
        fun <T> error(error: Throwable, data: T? = null): DataResource<T> = DataResource(Status.ERROR, data, error, 0)
    }
}
