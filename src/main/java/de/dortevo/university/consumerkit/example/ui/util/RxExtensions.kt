/*
 * Adapts RxJava 2 subscriptions so that results reach an Activity's UI thread, for Maybe,
 * Flowable, Observable, Single and Completable sources. Only the callbacks are moved to the UI
 * thread with runOnUiThread; upstream work stays on its own scheduler. The caller owns the
 * returned Disposable.
 */
package de.dortevo.university.consumerkit.example.ui.util

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Passes a null error handler, so an error still causes a post to the UI thread but nothing runs
 * there.
 */
fun <T> Maybe<T>.subscribeUiThread(
    activity: Activity,
    onSuccess: (T) -> Unit
): Disposable = subscribeUiThread(activity, onSuccess, null)

fun <T> Maybe<T>.subscribeUiThread(
    activity: Activity,
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)?
): Disposable = subscribe({
    activity.runOnUiThread { onSuccess.invoke(it) }
}, {
    activity.runOnUiThread { onError?.invoke(it) }
})

fun <T> Flowable<T>.subscribeUiThread(
    activity: Activity,
    onSuccess: (T) -> Unit
): Disposable = subscribeUiThread(activity, onSuccess, null)

fun <T> Flowable<T>.subscribeUiThread(
    activity: Activity,
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)?
): Disposable = subscribe({
    // A Flowable can emit many items, and each one gets its own runnable on the UI thread.
    activity.runOnUiThread { onSuccess.invoke(it) }
}, {
    activity.runOnUiThread { onError?.invoke(it) }
})

@JvmOverloads
fun <T> Observable<T>.subscribeUiThread(
    activity: Activity,
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({
    activity.runOnUiThread { onSuccess.invoke(it) }
}, {
    activity.runOnUiThread { onError?.invoke(it) }
})

@JvmOverloads
fun <T> Single<T>.subscribeUiThread(
    activity: Activity,
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({
    activity.runOnUiThread { onSuccess.invoke(it) }
}, {
    activity.runOnUiThread { onError?.invoke(it) }
})

/**
 * There is no error consumer, so RxJava passes any error to its global error handler.
 */
fun Completable.subscribeUiThread(
    activity: Activity,
    action: () -> Unit
): Disposable = subscribe {
    activity.runOnUiThread { action.invoke() }
}
