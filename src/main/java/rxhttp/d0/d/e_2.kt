package rxhttp.d0.d

import java.io.OutputStream

// Pairs a value with the output stream that writes to it.
data class e_2<T>(private val a: T, private val b: OutputStream) {

    fun a(): OutputStream = b

    fun b(): T = a

    /**
     * Prints both fields without their names.
     */
    override fun toString(): String = "($a, $b)"
}
