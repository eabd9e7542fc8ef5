/*
 * Encrypts and decrypts request payloads with AES in CBC mode and PKCS7 padding, carried as Base64
 * text. Both directions take their key and IV from BaseHeader: the key is the hex MD5 of the
 * secret key, and the IV is the bytes of the nonce.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.EncryptUtils

object CryptoHelper {
    fun encrypt(data: String): String {
        val iv = BaseHeader.getNonce().toByteArray()
        // The 32-character hex digest gives 32 key bytes, so AES runs with a 256-bit key.
        val key = EncryptUtils.encryptMD5ToString(BaseHeader.getSecretKey().toByteArray())
        // A null result from the library turns into an empty string rather than an exception.
        val encryptData = EncryptUtils.encryptAES2Base64(
            data.toByteArray(),
            key.toByteArray(),
            "AES/CBC/PKCS7Padding",
            iv
        ) ?: return ""
        return String(encryptData)
    }

    fun decrypt(data: String): String {
        val iv = BaseHeader.getNonce().toByteArray()
        val key = EncryptUtils.encryptMD5ToString(BaseHeader.getSecretKey().toByteArray())
        val encryptData = EncryptUtils.decryptBase64AES(
            data.toByteArray(),
            key.toByteArray(),
            "AES/CBC/PKCS7Padding",
            iv
        ) ?: return ""
        return String(encryptData)
    }
}
