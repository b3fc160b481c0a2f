package com.priravik.priravik.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class Prefs {

    // Each writer stores the new value in the shared preferences under its key, by its fixed value type.
    inner class RawStringPrefWriter<T>(private val owner: Any?, initialValue: T, private val key: String): ObservableProperty<T>(initialValue) {
        /**
         * Runs after every assignment, even when the new value equals the old one, so each set
         * causes a write.
         */
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            with(getSharedPreferences()) {
                // The receiver is fixed to String::class, so only the String branch is taken; T
                // must be String, and any other type or a null value makes the cast throw.
                with(String::class) {
                    when (this) {
                        // The edit block from core-ktx calls apply(), so memory is updated at once
                        // and the disk write happens asynchronously.
                        String::class -> edit { putString(key, newValue as String)}
                        Int::class -> edit { putInt(key, newValue as Int)}
                        Boolean::class -> edit { putBoolean(key, newValue as Boolean)}
                        Float::class -> edit { putFloat(key, newValue as Float)}
                        Long::class -> edit { putLong(key, newValue as Long)}
                        Set::class -> edit{ putStringSet(key, newValue as MutableSet<String>)}
                        else -> throw UnsupportedOperationException("Not yet implemented")
                    }
                }
            }
        }
    }

    inner class StringPrefWriter<T>(private val owner: Any?, initialValue: T, private val key: String): ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            with(getSharedPreferences()) {
                // Same fixed String::class dispatch as RawStringPrefWriter, so only putString
                // runs.
                with(String::class) {
                    when (this) {
                        String::class -> edit { putString(key, newValue as String)}
                        Int::class -> edit { putInt(key, newValue as Int)}
                        Boolean::class -> edit { putBoolean(key, newValue as Boolean)}
                        Float::class -> edit { putFloat(key, newValue as Float)}
                        Long::class -> edit { putLong(key, newValue as Long)}
                        Set::class -> edit{ putStringSet(key, newValue as MutableSet<String>)}
                        else -> throw UnsupportedOperationException("Not yet implemented")
                    }
                }
            }
        }
    }

    inner class BooleanPrefWriter<T>(private val owner: Any?, initialValue: T, private val key: String): ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            with(getSharedPreferences()) {
                // Fixed to Boolean::class, so newValue must be a non-null Boolean or the cast
                // throws.
                with(Boolean::class) {
                    when (this) {
                        String::class -> edit { putString(key, newValue as String)}
                        Int::class -> edit { putInt(key, newValue as Int)}
                        Boolean::class -> edit { putBoolean(key, newValue as Boolean)}
                        Float::class -> edit { putFloat(key, newValue as Float)}
                        Long::class -> edit { putLong(key, newValue as Long)}
                        Set::class -> edit{ putStringSet(key, newValue as MutableSet<String>)}
                        else -> throw UnsupportedOperationException("Not yet implemented")
                    }
                }
            }
        }
    }

    inner class SetPrefWriter<T>(private val owner: Any?, initialValue: T, private val key: String): ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            with(getSharedPreferences()) {
                // Fixed to Set::class, so every value is written as a string set.
                with(Set::class) {
                    when (this) {
                        String::class -> edit { putString(key, newValue as String)}
                        Int::class -> edit { putInt(key, newValue as Int)}
                        Boolean::class -> edit { putBoolean(key, newValue as Boolean)}
                        Float::class -> edit { putFloat(key, newValue as Float)}
                        Long::class -> edit { putLong(key, newValue as Long)}
                        // Generic types are erased, so this cast checks only that the value is a
                        // Set; non-String elements are not caught here.
                        Set::class -> edit{ putStringSet(key, newValue as MutableSet<String>)}
                        else -> throw UnsupportedOperationException("Not yet implemented")
                    }
                }
            }
        }
    }

}
