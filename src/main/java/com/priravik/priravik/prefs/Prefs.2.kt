package com.priravik.priravik.prefs

import android.content.SharedPreferences
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class Prefs(private val sharedPreferences: SharedPreferences) {

    fun getPreferences(): SharedPreferences = sharedPreferences

    /**
     * Any type not listed below throws UnsupportedOperationException.
     */
    fun <T : Any> getValue(name: String, type: KClass<T>, defValue: T?): T? {

        return when (type) {
            String::class -> {
                getPreferences().getString(name, defValue as? String) as T?
            }
            Int::class -> {
                // A null default falls back to 0, false, 0f or 0L for the primitive types, so only
                // the String branch can return null.
                getPreferences().getInt(name, defValue?.let { it as Int } ?: 0) as T?
            }
            Boolean::class -> {
                getPreferences().getBoolean(name, defValue?.let { it as Boolean } ?: false) as T?
            }
            Float::class -> {
                getPreferences().getFloat(name, defValue?.let { it as Float } ?: 0f) as T?
            }
            Long::class -> {
                getPreferences().getLong(name, defValue?.let { it as Long } ?: 0L) as T?
            }
            Set::class -> {
                getPreferences().getStringSet(name, defValue?.let { it as MutableSet<String> }
                        ?: mutableSetOf<String>()) as T?
            }

            else -> throw UnsupportedOperationException("Not yet implemented")
        }

    }

    // Delegate that writes every newly assigned value back to the preferences under the given key.
    inline fun <reified T : Any> bindToPreference(key: String, default: T): ReadWriteProperty<Any?, T> {
        // The stored value is read once, when the delegate is created. Later writes to this key
        // made directly through the preferences are not seen by the property.
        return object : ObservableProperty<T>(getValue(key, T::class, default)!!) {
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                // This runs after every assignment, even when the value is unchanged. apply()
                // commits the write asynchronously.
                when (T::class) {
                    String::class -> getPreferences().edit().apply {
                        putString(key, newValue as String)
                        apply()
                    }
                    Int::class -> getPreferences().edit().apply {
                        putInt(key, newValue as Int)
                        apply()
                    }
                    Boolean::class -> getPreferences().edit().apply {
                        putBoolean(key, newValue as Boolean)
                        apply()
                    }
                    Float::class -> getPreferences().edit().apply {
                        putFloat(key, newValue as Float)
                        apply()
                    }
                    Long::class -> getPreferences().edit().apply {
                        putLong(key, newValue as Long)
                        apply()
                    }
                    Set::class -> getPreferences().edit().apply {
                        putStringSet(key, newValue as MutableSet<String>)
                        apply()
                    }
                    else -> throw UnsupportedOperationException("Not yet implemented")
                }
            }
        }
    }

}
