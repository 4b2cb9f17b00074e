package com.dorrivan.lang.kit

import java.util.Locale
import org.json.JSONObject

/**
 * The order of LangLocaleComparator over the raw lang_list entries of a pack.
 */
class JsonLocaleComparator(private val locale: Locale) : Comparator<JSONObject> {
    /**
     * getString throws JSONException when an entry has no "locale" string.
     */
    override fun compare(left: JSONObject, right: JSONObject): Int =
        localeRank(left.getString("locale"), locale) - localeRank(right.getString("locale"), locale)
}
