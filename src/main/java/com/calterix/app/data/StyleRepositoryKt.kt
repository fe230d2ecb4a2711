/*
 * Provides shared JSON-reading helpers and prompt filling for style templates. The JvmName places
 * these top-level functions in a class named StyleRepositoryKt for Java callers.
 */
@file:JvmName("StyleRepositoryKt")

package com.calterix.app.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** 风格参考图的数量上限 */
const val MAX_STYLE_REFERENCES = 3

const val SUBJECT_PLACEHOLDER = "{主体}"

/**
 * Returns null for absent, non-primitive or blank values.
 */
fun getString(r: JsonObject, key: String): String? =
    (r.get(key) as? JsonPrimitive)?.asString?.takeIf { it.isNotBlank() }

/** 取出字符串数组，跳过非字符串与空白项 */
fun getStringList(r: JsonObject, key: String): List<String> {
    val array = r.get(key) as? JsonArray ?: return emptyList()
    return array.mapNotNull { element -> (element as? JsonPrimitive)?.asString?.takeIf { it.isNotBlank() } }
}

/** 把 {主体} 占位替换为用户输入；如果模板没写占位，则把主体前置。 */
fun fillPrompt(promptTemplate: String, subject: String): String {
    val tpl = promptTemplate.trim()
    val sub = subject.trim()
    if (tpl.isEmpty()) return sub
    if (tpl.contains("{主体}")) {
        return tpl.replace("{主体}", sub).trim()
    }
    // With the template "watercolor" and the subject "cat", this returns "cat，watercolor". An
    // empty subject returns the template alone.
    return if (sub.isEmpty()) tpl else "$sub，$tpl"
}
