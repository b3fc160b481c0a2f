/*
 * Keeps a host string and a set of host strings in a private shared-preferences file, behind plain
 * getters and setters. Each stored property is a delegate from bindToPreference. The delegate
 * reads the saved value once through getValue when the Prefs object is built, and after that it
 * serves reads from memory. Assigning a property fires the delegate's afterChange, which writes
 * the new value back under the same key with an asynchronous editor apply. The inner writer
 * classes repeat that write step with the value type fixed in advance.
 */
package com.priravik.priravik.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class Prefs(private val sharedPreferences: SharedPreferences) {

    /**
     * Opens the preferences file named "priravik" in private mode, so only this app can read it.
     */
    constructor(context: Context) : this(context.getSharedPreferences("priravik", Context.MODE_PRIVATE))

    /**
     * Starts from the stored "host" entry, or from the empty string when nothing is saved. This
     * initializer can read preferences because constructor properties such as sharedPreferences
     * are assigned before body initializers run.
     */
    private var storedHost: String by bindToPreference(KEY_HOST, "")

    private var storedHosts: MutableSet<String> by bindToPreference(KEY_HOSTS, mutableSetOf())

    fun getHost(): String = storedHost

    fun setHost(host: String) {
        storedHost = host
    }

    /**
     * Returns the in-memory set itself. Only assigning through setHosts saves a change, because
     * adding to the returned set does not trigger afterChange.
     */
    fun getHosts(): Set<String> = storedHosts

    /**
     * toMutableSet builds a new set, so later changes to the caller's collection do not reach the
     * stored value. Every call writes to the preferences, even when the contents are equal.
     */
    fun setHosts(hosts: Set<String>) {
        storedHosts = hosts.toMutableSet()
    }

    // Each writer stores the new value in the shared preferences under its key, by its fixed value type.
    inner class RawStringPrefWriter<T>(private val owner: Any?, initialValue: T, private val key: String): ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            with(getPreferences()) {
                // String::class is a constant receiver, so the when below always takes the String
                // branch and casts newValue to String.
                with(String::class) {
                    when (this) {
                        // The androidx edit extension runs the block on a fresh editor and then
                        // applies it asynchronously.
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
            with(getPreferences()) {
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
            with(getPreferences()) {
                // The receiver here is Boolean::class, so only the putBoolean branch runs and
                // newValue must be a Boolean.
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
            with(getPreferences()) {
                // Set::class always selects putStringSet, so newValue must be a set of strings.
                with(Set::class) {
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

    fun getPreferences(): SharedPreferences = sharedPreferences

    /**
     * Dispatches on the requested class to the matching typed getter. A null defValue falls back
     * to that type's zero: 0, false, 0f, 0L or an empty set. For example, getValue("n",
     * Int::class, null) on a missing key yields 0. Only the String branch passes null through, so
     * only that branch can return null. Any other class throws UnsupportedOperationException.
     */
    fun <T : Any> getValue(name: String, type: KClass<T>, defValue: T?): T? {

        return when (type) {
            String::class -> {
                getPreferences().getString(name, defValue as? String) as T?
            }
            Int::class -> {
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
        // The starting value is read once, here, and the non-null assertion throws if getValue
        // returns null. For storedHost with nothing saved, getString("host", "") returns "", so
        // the delegate starts at "".
        return object : ObservableProperty<T>(getValue(key, T::class, default)!!) {
            /**
             * ObservableProperty calls this after every assignment and does not compare values, so
             * assigning an equal value writes it again.
             */
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                // T is reified, so T::class is the concrete class at the call site, and it picks
                // the put call that matches the stored type.
                when (T::class) {
                    String::class -> getPreferences().edit().apply {
                        putString(key, newValue as String)
                        // Inside the scope block the receiver is the editor, so this apply() is
                        // Editor.apply. It updates the in-memory preferences at once and queues
                        // the disk write.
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

    companion object {
        /**
         * These are the keys the two delegated properties are saved under. Renaming them leaves
         * data saved under the old names unread.
         */
        private const val KEY_HOST = "host"
        private const val KEY_HOSTS = "hosts"
    }
}
