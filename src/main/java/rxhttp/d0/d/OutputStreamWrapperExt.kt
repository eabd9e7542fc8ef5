/*
 * Pairs output streams with the value they belong to, either by opening a content Uri through the
 * ContentResolver or by wrapping an already open stream.
 */
package rxhttp.d0.d

import android.content.Context
import android.net.Uri
import java.io.OutputStream

// Opens the Uri for writing, appending when requested.
inline fun Uri.toWrapper(context: Context, append: Boolean = false): OutputStreamWrapper<Uri> {
    // "wa" opens the Uri for appending and "w" for writing; a null stream from the resolver fails
    // at the assertion below.
    val os = context.contentResolver.openOutputStream(this, if (append) "wa" else "w")
    return OutputStreamWrapper(this, os!!)
}

fun <T> OutputStream.toWrapper(value: T): OutputStreamWrapper<T> = OutputStreamWrapper(value, this)
