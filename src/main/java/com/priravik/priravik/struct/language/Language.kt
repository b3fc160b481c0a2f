package com.priravik.priravik.struct.language

/**
 * Languages the app treats specially, by the code the server knows them by.
 */
enum class Language(private val code: String) {
    RUSSIAN("ru");

    /**
     * The code the server knows the language by, here "ru".
     */
    fun code() = code
}
