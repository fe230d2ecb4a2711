package com.calterix.app.network

/** 去掉值为 null 的条目。 */
fun <K, V> Map<K, V?>.withoutNullValues(): Map<K, V> =
    entries.filter { it.value != null }.associateBy({ it.key }, { it.value!! })
