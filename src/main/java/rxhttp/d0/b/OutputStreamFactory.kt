package rxhttp.d0.b

import okhttp3.Response
import rxhttp.d0.d.OutputStreamWrapper

/**
 * Subclasses fix T to the value paired with the stream.
 */
abstract class OutputStreamFactory<T> {
    // Creates the output target that the response is written to.
    abstract fun getOutputStream(response: Response): OutputStreamWrapper<T>
}
