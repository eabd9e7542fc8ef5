// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: its Kotlin extensions, `life` and its minified name `c`.
@file:JvmName("KotlinExtension")

package com.rxjava.rxlife

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Flowable

/** Binds the stream to [owner]: it is disposed when the owner is destroyed. */
fun <T> Flowable<T>.life(owner: LifecycleOwner): FlowableLife<T> = this.`as`(RxLife.b<T>(owner))

/** [life] under its minified name. */
fun <T> Flowable<T>.c(owner: LifecycleOwner): FlowableLife<T> = life(owner)
