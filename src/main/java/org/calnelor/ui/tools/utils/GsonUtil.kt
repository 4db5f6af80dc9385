/*
 * Gathers Gson-based conversion helpers. convert and toDataClass copy a value into another type by
 * serialising it to JSON and parsing that back with a reified TypeToken. The String.convert
 * overloads parse with a lenient Gson that leaves HTML characters unescaped.
 */
package org.calnelor.ui.tools.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

val gson: Gson = Gson()
inline fun <I, reified O> I.convert(): O = gson.run {
    val json = gson.toJson(this@convert)
    fromJson<O>(json, object : TypeToken<O>() {}.type)
}



fun Any?.toJson(): String {
    // A new Gson is built on every call.
    val gson = GsonBuilder().setLenient().disableHtmlEscaping().create()
    return gson.toJson(this)
}

@Throws(JsonSyntaxException::class)
inline fun < T> String.convert(cls : Class<T>): T = getGsonNew().fromJson(this@convert, cls)
@Throws(JsonSyntaxException::class)
inline fun < T> String.convert(cls : Type): T = getGsonNew().fromJson(this@convert, cls);


fun <T> T.serializeToMap(): Map<String, String> {

    val json = gson.toJson(this)
    return gson.fromJson(json, object : TypeToken<Map<String, String>>() {}.type)

}

inline fun <reified T> Map<String, String>.toDataClass(): T {

    return gson.fromJson(gson.toJson(this), object : TypeToken<T>() {}.type)

}

fun getGsonNew(): Gson {
    val gson = GsonBuilder().setLenient().disableHtmlEscaping().create()
    return gson
}

fun toJsonNew(any: Any?): String {
    // Uses AimGsonPrinter, not Gson, so its output follows that printer's limits and markers.
    return AimGsonPrinter.dump(any)
}
