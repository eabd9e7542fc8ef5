package rxhttp.d0.d

import android.content.Context
import android.net.Uri
import java.io.OutputStream

// Opens the Uri for writing, appending when requested.
inline fun Uri.a(context: Context, append: Boolean = false): e_2<Uri> {
    // "wa" appends to existing content, while "w" may truncate it.
    val os = context.contentResolver.openOutputStream(this, if (append) "wa" else "w")
    // Throws when the provider returns no stream.
    return e_2(this, os!!)
}

fun <T> OutputStream.b(value: T): e_2<T> = e_2(value, this)
