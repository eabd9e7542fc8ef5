package rxhttp.d0.b

import okhttp3.Response
import rxhttp.d0.d.e_2

/**
 * Subclasses fix T to the value paired with the stream.
 */
abstract class c_2<T> {
    // Creates the output target that the response is written to.
    abstract fun a(response: Response): e_2<T>
}
