package rxhttp.d0.d

import java.io.OutputStream

// Pairs a value with the output stream that writes to it.
data class OutputStreamWrapper<T>(private val result: T, private val os: OutputStream) {

    fun getOs(): OutputStream = os

    fun getResult(): T = result

    /**
     * Prints both fields without their names.
     */
    override fun toString(): String = "($result, $os)"
}
