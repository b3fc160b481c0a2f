/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.priravik.priravik.util

import android.annotation.SuppressLint
import java.security.MessageDigest

object CryptographyHelper {

    @SuppressLint("DefaultLocale")
    fun calculateMD5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(str.toByteArray())
        // Each byte becomes two hex digits, so the 16-byte digest always gives 32 characters.
        return bytes.joinToString("") { String.format("%02x", it) }
    }
}
