package com.dorrivan.lang.kit

import com.dorrivan.lang.kit.LangKit.convert2Locale
import java.util.Locale

/**
 * Orders languages for lookup: the current locale first, then looser matches on the same
 * language, then "default", then all others. The sort is stable, so ties keep the pack's order.
 */
class LangLocaleComparator(private val locale: Locale) : Comparator<Lang> {
    /**
     * Ranks lie in 0..3, so the difference cannot overflow.
     */
    override fun compare(left: Lang, right: Lang): Int =
        localeRank(left.locale, locale) - localeRank(right.locale, locale)
}

/**
 * 0: language and country equal; 1: same language; 2: "default"; 3: any other locale.
 */
internal fun localeRank(tag: String, current: Locale): Int {
    if (tag == "default") return 2
    val locale = with(LangKit) { tag.convert2Locale() }
    return when {
        // Country counts only once the language matches; both compare ignoring case, and two empty
        // countries count as equal and rank 0.
        !locale.language.equals(current.language, ignoreCase = true) -> 3
        locale.country.equals(current.country, ignoreCase = true) -> 0
        else -> 1
    }
}
