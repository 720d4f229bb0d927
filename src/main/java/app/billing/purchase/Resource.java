/*
 * Wraps a value with a load status and an optional error, the shape returned by SKU queries and
 * purchase flows. The Companion factories choose the status, and the static methods forward to
 * them. Success and loading always carry a null error, while error demands a non-null Throwable.
 * Callers read the state through isSuccess, isError and isLoading.
 */
package app.billing.purchase;

import com.elvalia.billinglib.Status;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Resource<T> {

    public static final Companion Companion = new Companion();

    public final Status status;

    public final T data;

    public final Throwable error;

    public final boolean isSuccess() {
        // Each predicate is a plain equality check on status.
        return this.status == Status.SUCCESS;
    }

    public final boolean isError() {
        return this.status == Status.ERROR;
    }

    public final boolean isLoading() {
        return this.status == Status.LOADING;
    }

    public Resource(Status status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    /**
     * The factory for Kotlin callers, who write Resource.loading(...): in Kotlin the nested class
     * named Companion hides the field of that name.
     */
    public static <T> Resource<T> success(T data) {
        return Companion.success(data);
    }

    public static <T> Resource<T> loading(T data) {
        return Companion.loading(data);
    }

    public static <T> Resource<T> error(T data, @NotNull Throwable error) {
        return Companion.error(data, error);
    }

    public static final class Companion {
        @NotNull
        public final <T> Resource<T> success(T data) {
            // Mask 4 tells the helper constructor to drop the error argument, so error is null
            // here.
            return new Resource(Status.SUCCESS, data, (Throwable)null, 4, (DefaultConstructorMarker)null);
        }

        @NotNull
        public final <T> Resource<T> loading(T data) {
            return new Resource(Status.LOADING, data, (Throwable)null, 4, (DefaultConstructorMarker)null);
        }

        @NotNull
        public final <T> Resource<T> error(T data, @NotNull Throwable error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            // Goes straight to the three-argument constructor so the given error is kept; data may
            // still be null.
            return new Resource(Status.ERROR, data, error);
        }
    }

    /**
     * Bit 4 of mask selects the default for error. With mask 4, (4 & 4) != 0, so error becomes
     * null; with mask 0 the passed error is kept. The marker is unused.
     */
    public Resource(Status status, Object data, Throwable error, int mask, DefaultConstructorMarker marker) {
        this(status, (T) data, (mask & 4) != 0 ? null : error);
    }

    public final T getData() {
        return this.data;
    }

    public final Throwable getError() {
        return this.error;
    }

    public final Status getStatus() {
        return this.status;
    }
}
