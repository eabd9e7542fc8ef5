package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.EncryptUtils

object CryptoHelper {
    fun encrypt(data: String): String {
        val iv = BaseHeader.getNonce().toByteArray()
        val key = EncryptUtils.i(BaseHeader.getSecretKey().toByteArray())
        val encryptData = EncryptUtils.b(
            data.toByteArray(),
            key.toByteArray(),
            "AES/CBC/PKCS7Padding",
            iv
        ) ?: return ""
        return String(encryptData)
    }

    fun decrypt(data: String): String {
        val iv = BaseHeader.getNonce().toByteArray()
        val key = EncryptUtils.i(BaseHeader.getSecretKey().toByteArray())
        val encryptData = EncryptUtils.e(
            data.toByteArray(),
            key.toByteArray(),
            "AES/CBC/PKCS7Padding",
            iv
        ) ?: return ""
        return String(encryptData)
    }
}
