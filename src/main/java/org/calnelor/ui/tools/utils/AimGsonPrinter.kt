/*
 * Renders any object graph as indented JSON-like text for logging, without Gson. dump creates one
 * identity-based visited set and passes it with the limits to buildJsonRecursive, which writes
 * into one shared StringBuilder and recurses into elements, map values and reflected fields.
 * getAllFields supplies the fields, arrayToList boxes arrays, and escapeJson quotes strings and
 * keys. Parts that are too deep, too long or already visited become quoted marker strings.
 */
package org.calnelor.ui.tools.utils

import java.lang.reflect.Array
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap

/**
 * 自定义GSON打印工具类，避免深度递归与循环依赖
 */
object AimGsonPrinter {

    /**
     * 转储对象为JSON字符串
     * @param obj 要转储的对象
     * @param maxDepth 最大递归深度
     * @param maxItems 集合/数组最大展示元素数
     * @return JSON格式字符串
     */
    fun dump(
        obj: Any?,
        maxDepth: Int = 7,
        maxItems: Int = 10
    ): String {
        // 防止循环依赖：使用IdentityHashMap记录已访问对象（基于引用比较）
        val visited = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        return try {
            buildJsonRecursive(obj, StringBuilder(), 0, maxDepth, maxItems, visited).toString()
        } catch (e: Exception) {
            // 异常时降级返回简单信息，避免崩溃
            "{\"printer_error\":\"${e.message}\"}"
        }
    }

    /**
     * Appends obj to sb and returns that same sb. indent closes this container and indentNext
     * prefixes its children, one level deeper at two spaces per level.
     */
    private fun buildJsonRecursive(
        obj: Any?,
        sb: StringBuilder,
        depth: Int,
        maxDepth: Int,
        maxItems: Int,
        visited: MutableSet<Any>
    ): StringBuilder {
        val indent = "  ".repeat(depth)
        val indentNext = "  ".repeat(depth + 1)

        when (obj) {
            null -> sb.append("null")
            is Number, is Boolean -> sb.append(obj.toString())
            is String -> sb.append("\"").append(escapeJson(obj)).append("\"")
            else -> {
                // Only containers and objects are limited; null, numbers, booleans and strings
                // print at any depth. With maxDepth 7 the root is depth 0, so a non-scalar reached
                // at depth 7 becomes the marker.
                if (depth >= maxDepth) {
                    sb.append("\"[DepthLimitReached]\"")
                    return sb
                }

                // 循环依赖检测
                if (visited.contains(obj)) {
                    sb.append("\"[CircularRef@${Integer.toHexString(System.identityHashCode(obj))}]\"")
                    return sb
                }
                // Entries are never removed, so a second reference to the same instance anywhere
                // later in the walk, not only a true cycle, prints the CircularRef marker.
                visited.add(obj)

                val clazz = obj::class.java
                when {
                    // 集合/数组处理
                    obj is Iterable<*> || clazz.isArray -> {
                        // Arrays, primitive ones included, become a List so one loop serves both.
                        val list = if (obj is Iterable<*>) obj.toList() else arrayToList(obj)
                        if (list.isEmpty()) {
                            sb.append("[]")
                        } else {
                            sb.append("[\n")
                            list.take(maxItems).forEachIndexed { index, item ->
                                sb.append(indentNext)
                                buildJsonRecursive(item, sb, depth + 1, maxDepth, maxItems, visited)
                                // A comma follows every printed item except the last, unless a
                                // truncation marker follows. With maxItems 10, 3 items get commas
                                // after items 0 and 1. With 15 items, all ten printed items get
                                // commas, followed by "... and 5 more".
                                if (index < list.take(maxItems).size - 1 || list.size > maxItems) sb.append(",")
                                sb.append("\n")
                            }
                            if (list.size > maxItems) {
                                sb.append(indentNext)
                                    .append("\"... and ${list.size - maxItems} more\"")
                                    .append("\n")
                            }
                            sb.append(indent).append("]")
                        }
                    }
                    // Map处理
                    obj is Map<*, *> -> {
                        sb.append("{\n")
                        obj.entries.take(maxItems).forEachIndexed { index, entry ->
                            sb.append(indentNext)
                                .append("\"").append(escapeJson(entry.key.toString())).append("\"")
                                .append(": ")
                            buildJsonRecursive(entry.value, sb, depth + 1, maxDepth, maxItems, visited)
                            // Maps print no marker for dropped entries. With 15 entries and
                            // maxItems 10, entries 0 to 8 get commas and the other 5 are not
                            // shown.
                            if (index < obj.size - 1 && index < maxItems - 1) sb.append(",")
                            sb.append("\n")
                        }
                        sb.append(indent).append("}")
                    }
                    // 普通对象处理（反射）
                    else -> {
                        val allFields = getAllFields(clazz)
                        if (allFields.isEmpty()) {
                            sb.append("\"").append(escapeJson(obj.toString())).append("\"")
                        } else {
                            sb.append("{\n")
                            // The _type line always ends with a comma, which is valid because at
                            // least one field follows.
                            sb.append(indentNext)
                                .append("\"_type\": \"").append(clazz.simpleName).append("\",\n")
                            allFields.forEachIndexed { index, field ->
                                try {
                                    // If making the field accessible or reading it throws, the
                                    // field is skipped.
                                    field.isAccessible = true
                                    val value = field.get(obj)
                                    sb.append(indentNext)
                                        .append("\"").append(field.name).append("\"")
                                        .append(": ")
                                    buildJsonRecursive(value, sb, depth + 1, maxDepth, maxItems, visited)
                                    if (index < allFields.size - 1) sb.append(",")
                                    sb.append("\n")
                                } catch (ignored: Exception) {
                                    // 字段访问异常忽略
                                }
                            }
                            sb.append(indent).append("}")
                        }
                    }
                }
            }
        }
        return sb
    }

    /**
     * 获取类的所有字段（包含父类，遇到android包下的类停止）
     */
    private fun getAllFields(clazz: Class<*>): List<Field> {
        val fields = mutableListOf<Field>()
        // Fields are gathered from the class upward, so subclass fields come first. The walk stops
        // at Object, at a null superclass, or at the first class named android.*, leaving out that
        // class and its ancestors.
        var currentClass: Class<*>? = clazz
        // 不遍历Object和android包下的类
        while (currentClass != null && currentClass != Object::class.java && !currentClass.name.startsWith("android.")) {
            fields.addAll(currentClass.declaredFields.filter {
                // 过滤静态字段、以$开头的字段和bytes字段
                !Modifier.isStatic(it.modifiers) && !it.name.startsWith("$") && it.name != "bytes"
            })
            currentClass = currentClass.superclass
        }
        return fields
    }

    /**
     * 数组转列表
     */
    private fun arrayToList(array: Any): List<Any?> {
        return (0 until Array.getLength(array)).map { Array.get(array, it) }
    }

    /**
     * JSON字符串转义（处理特殊字符）
     */
    private fun escapeJson(str: String): String {
        // Backslashes are replaced first, so the backslashes added for quotes and newlines are not
        // doubled again.
        return str
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }
}
