/*
 * A generic server reply that holds a status code, a typed result and an optional message.
 */
package com.galsaza.utils.cloudRequest.rxhttp

data class Response<T>(val code: Int, val result: T, val message: String?)
