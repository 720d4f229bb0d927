package com.elvalia.homepagelib.deeplink

import com.elvalia.deeplinklib.model.DeepLinkResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Deep links opened from the stories, for whoever listens. */
object DeepLinkEvents {
    private val subject = PublishSubject.create<DeepLinkResult>()

    fun publish(deepLinkResult: DeepLinkResult) {
        subject.onNext(deepLinkResult)
    }

    fun observe(): Observable<DeepLinkResult> = subject
}
