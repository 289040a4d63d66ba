package com.galnolix.sugeng.utils.notch

import java.lang.reflect.Method

object SystemPropertiesReader {
    private val getMethod: Method?

    init {
        // The lookup runs once when the object is first used; if the class or method is missing,
        // getMethod stays null and get always returns def.
        getMethod = findGetMethod(loadClass2("android.os.SystemProperties"))
    }

    private fun loadClass2(className: String): Class<*>? {
        return try {
            // Tries the current loader first, then the system class loader; null if neither finds
            // the class.
            Class.forName(className)
        } catch (e1: ClassNotFoundException) {
            try {
                ClassLoader.getSystemClassLoader().loadClass(className)
            } catch (e2: ClassNotFoundException) {
                null
            }
        }
    }

    private fun findGetMethod(cls: Class<*>?): Method? {
        if (cls == null) {
            return null
        }
        try {
            return cls.getMethod("get", String::class.java)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Returns the trimmed value of the system prop defined through [key]. If it is empty or any problem occurs, returns [def].
     *
     * @param key key to get its prop.
     * @param def value to return if any problem occurs.
     *
     * @return the value for [key] or [def].
     */
    fun get(key: String, def: String?): String? {
        try {
            // A non-String or null result becomes null here and then falls back to def, just like
            // an empty value.
            val value = (getMethod?.invoke(null, key) as? String)?.trim()
            return if (value.isNullOrEmpty()) def else value
        } catch (e: Exception) {
            return def
        }
    }
}
