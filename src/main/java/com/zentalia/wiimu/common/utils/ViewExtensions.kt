package com.zentalia.wiimu.common.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/*
 * The names under which the common module's views call the helpers of ViewUtils.kt,
 * ViewBindingUtils and ResourceUtils.
 */

fun View.setVisible() = visible()

fun View.setVisibleIf(visible: Boolean) = visibleIf(visible)

fun View.setGoneIf(gone: Boolean) = goneIf(gone)

@JvmName("setGoneIfOf")
fun setGoneIf(view: View, gone: Boolean) = view.goneIf(gone)

/** Sets the given margins; a side passed as -1 stays as it is. */
fun View.setMargins(left: Int = -1, top: Int = -1, right: Int = -1, bottom: Int = -1) =
    setMargin(left, top, right, bottom)

fun View.getTopMargin(): Int = topMargin

fun View.getHeightWithMargin(): Int = heightMargin

/** The size in pixels of a dimension resource. */
fun getDimensionPixelSize(dimenRes: Int): Int = ResourceUtils.getDimensionPixelSize2(dimenRes)

/** This dimension resource id in pixels. */
fun Int.dimensionPixelSize2(): Int = ResourceUtils.getDimensionPixelSize2(this)

fun <T> createLazy(initializer: () -> T): Lazy<T> = lazyUnsafe(initializer)

fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazyUnsafe(initializer)

/** Inflates the ViewBinding that the class c (a view or page) names as its type argument. */
fun <Binding : ViewBinding> inflateBinding(
    c: Class<*>?,
    inflater: LayoutInflater?,
    parent: ViewGroup?,
    attachToParent: Boolean
): Binding = ViewBindingUtils.inflate(c, inflater, parent, attachToParent)

/** As inflateBinding, without a parent. */
fun <Binding : ViewBinding> inflateDetachedBinding(c: Class<*>?, inflater: LayoutInflater?): Binding =
    ViewBindingUtils.inflate(c, inflater)

/** Sets this list up with the adapter (see RecyclerAdapterHelper). */
fun androidx.recyclerview.widget.RecyclerView.createAdapterHelper(
    adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>
): com.zentalia.wiimu.common.widget.rv.RecyclerAdapterHelper = WidgetFactory.createAdapterHelper(this, adapter)
