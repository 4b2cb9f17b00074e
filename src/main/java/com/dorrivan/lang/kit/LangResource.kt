package com.dorrivan.lang.kit

/**
 * A language pack. langList starts with the preloaded languages and is replaced by the full list
 * once the background parse ends. Compared by identity, since it keys LangKit's sort cache.
 */
class LangResource(
    val tag: String,
    val version: Int,
    var langList: List<Lang>,
)
