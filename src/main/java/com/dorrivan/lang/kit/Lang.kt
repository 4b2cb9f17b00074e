package com.dorrivan.lang.kit

/**
 * One language of a pack: its locale ("default" for the fallback) and its resources by key.
 */
class Lang(
    val locale: String,
    val string: Map<String, String>,
    val intArray: Map<String, List<Int>>,
    val stringArray: Map<String, List<String>>,
)
