/*
 * Holds one in-memory language pack parsed from JSON and answers string, string-array and
 * int-array lookups from it. A load call reads the bundled pack from assets or from a file. It
 * prefers a downloaded pack cached on disk unless that pack has a lower version, and ten seconds
 * later asks the server for a newer pack. Lookups walk the pack's languages in an order sorted by
 * the current app language, and that order is cached per pack. update() validates a new pack on a
 * worker thread, swaps it in, clears that cache and stores the source on disk for the next load.
 * Parsing builds the languages up to the default one first and completes the rest on a background
 * thread.
 */
package com.dorrivan.lang.kit

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.reflect.TypeToken
import com.dorrivan.lang.kit.net.ApiRetrofit
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import org.json.JSONObject

object LangKit {

    var tag: String? = null

    /**
     * Returns the object so calls can be chained.
     */
    fun setLangTag(name: String): LangKit {
        this.tag = name
        return this
    }

    /**
     * Null until loadByAssets or loadByPath succeeds. While it is null, lookups find nothing and
     * throw NoSuchElementException, and update and the server check do nothing.
     */
    private var resource: LangResource? = null
    /**
     * The app language that the cached sort order was built for; getSortLangList compares it with
     * the current app language to decide whether to re-sort.
     */
    private var currLocale = LanguageUtils.getAppContextLanguage()
    /**
     * Sorted language list per pack. update clears it, and the background full parse overwrites
     * its own pack's entry with the complete list.
     */
    private val sortLangMap = ConcurrentHashMap<LangResource, List<Lang>>()


    /**
     * Does nothing once a pack is loaded, so only the first load call of either kind takes effect.
     * Throws when the asset is empty or the bundled JSON cannot be parsed.
     */
    fun loadByAssets(assetsFilePath: String) {
        val start = System.currentTimeMillis()

        if (resource != null) {
            return
        }

        val json = ResourceUtils.readAssets2String(assetsFilePath)
        if (json.isEmpty()) {
            throw Exception("load language fail,please check assets://$assetsFilePath")
        }
        try {
            val assetsResource = parseLangResource(json)

            val upLang = loadUpdateLang()

            // The cached download wins on an equal or higher version: bundled 5 with cached 5 or 6
            // keeps the cached pack, cached 4 falls back to bundled 5, and no cache uses the
            // bundled pack.
            if (upLang != null && upLang.version < assetsResource.version) {
                resource = assetsResource
            } else {
                resource = upLang ?: assetsResource
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("load language fail,please check format")
        }

        LogUtils.d("加载语言耗时=========", System.currentTimeMillis() - start)

        // Runs on the main thread ten seconds after loading; checkUpdateFormServer returns at once
        // if no pack is set.
        ThreadUtils.getMainHandler().postDelayed({ checkUpdateFormServer() }, 10000)

    }


    /**
     * 查询本地是否有下载的语言包
     */
    private fun loadUpdateLang(): LangResource? {
        try {
            // Reads the source string that update() stored under the "lang" key. An empty or
            // unparsable entry yields null, so the caller falls back to the bundled pack.
            val cacheLang = CacheDiskUtils.getInstance("lang").getString("lang", "")
            if (cacheLang.isNotEmpty()) {
                LogUtils.a("update--加载本地缓存")
                return parseLangResource(cacheLang)
            }
        } catch (e: Exception) {
            LogUtils.a("loadUpdateLang-fail", e.localizedMessage)
        }

        return null
    }


    /**
     * Same flow as loadByAssets but reads the pack from a file path. Throws on an empty file or
     * bad JSON, and returns early if a pack is already loaded.
     */
    @Throws(Exception::class)
    fun loadByPath(path: String) {
        val start = System.currentTimeMillis()

        if (resource != null) {
            return
        }

        val json = FileIOUtils.readFile2String(path)
        if (json.isEmpty()) {
            throw Exception("load language fail,please check path: $path")
        }
        try {
            val assetsResource = parseLangResource(json)

            val upLang = loadUpdateLang()

            if (upLang != null && upLang.version < assetsResource.version) {
                resource = assetsResource
            } else {
                resource = upLang ?: assetsResource
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("load language fail,please check format")
        }
        LogUtils.d("加载语言耗时=========", System.currentTimeMillis() - start)

        ThreadUtils.getMainHandler().postDelayed({ checkUpdateFormServer() }, 10000)

    }


    /**
     * @throws  NoSuchElementException 未找到指定key的资源
     */
    fun getString(key: String): String {
        // Returns from the first language in getSortLangList order that defines the key, so a
        // language sorted ahead of the default one overrides it and the default supplies the rest.
        // A null stored value becomes "". Throws when no language has the key, including when no
        // pack is loaded.
        getSortLangList().forEach { lang ->
            if (lang.string.containsKey(key)) return lang.string[key] ?: ""
        }
        throw NoSuchElementException("没有找到名为${key}的资源")
    }


    /**
     *@throws NoSuchElementException key的字符串资源找不到
     */
    fun getStringArray(key: String): Array<String> {
        // Same search as getString over the string_array entries, copied into a new array; a null
        // value becomes an empty array.
        getSortLangList().forEach { lang ->
            if (lang.stringArray.containsKey(key)) return lang.stringArray[key]?.toTypedArray() ?: emptyArray()
        }
        throw NoSuchElementException("没有找到名为${key}的资源")
    }


    /**
     *@throws NoSuchElementException key的字符串资源找不到
     */
    fun getStringList(key: String): List<String> {
        // Same search over the string_array entries, returned as a List; a null value becomes an
        // empty list.
        getSortLangList().forEach { lang ->
            if (lang.stringArray.containsKey(key)) return lang.stringArray[key] ?: emptyList()
        }
        throw NoSuchElementException("没有找到名为${key}的资源")
    }

    /**
     *@throws NoSuchElementException key的资源找不到
     */
    fun getIntArray(key: String): IntArray {
        // Same search over the int_array entries, converted to a new IntArray; a null value
        // becomes an empty one.
        getSortLangList().forEach { lang ->
            if (lang.intArray.containsKey(key)) return lang.intArray[key]?.toIntArray() ?: intArrayOf()
        }
        throw NoSuchElementException("没有找到名为${key}的资源")
    }


    /**
     *@throws NoSuchElementException key的资源找不到
     */
    fun getIntList(key: String): List<Int> {
        // Same search over the int_array entries, returned as a List; a null value becomes an
        // empty list.
        getSortLangList().forEach { lang ->
            if (lang.intArray.containsKey(key)) return lang.intArray[key] ?: emptyList()
        }
        throw NoSuchElementException("没有找到名为${key}的资源")
    }


    /**
     * 更新语言资源(校验失败,不操作)
     */
    fun update(source: String) {
        // All work happens on a new thread, so the caller returns at once and gets no result. Each
        // failed check logs and leaves the current pack in place.
        Thread {
            val currResource = resource ?: return@Thread

            // Rejects any source that fails a full parse of every language before it is parsed
            // again below for use.
            if (!checkStruct(source)) return@Thread

            val updateResource = parseLangResource(source, true)

            // Only a lower version is rejected, so an equal version passes: with current version
            // 3, a new 3 or 4 goes on and a new 2 stops.
            if (updateResource.version < currResource.version) {
                LogUtils.a("update--版本无更新  old--${currResource.version} new--${updateResource.version}")
                return@Thread
            }

            // The new pack's tag must equal this app's package name, whatever the current pack's
            // tag is.
            if (updateResource.tag != AppUtils.getAppPackageName()) {
                LogUtils.a("update--tag不匹配  old--${currResource.tag} new--${updateResource.tag}")
                return@Thread
            }

            // Compared against the current pack so that no default key disappears and the new
            // languages stay consistent with their default.
            if (!checkKeys(currResource, updateResource)) return@Thread

            LogUtils.a("update--检查通过,准备更新")

            // Swapping the pack and clearing the sort cache together makes the next lookup re-sort
            // the new pack's languages.
            synchronized(this) {
                resource = updateResource
                sortLangMap.clear()
                LogUtils.i("update--update success")
            }

            // Stored only after the swap. loadUpdateLang reads this entry on the next load, and
            // the version rule there decides whether it beats the bundled pack.
            CacheDiskUtils.getInstance("lang").put("lang", source)

        }.start()

    }


    /**
     * 主动检查服务器是否有要更新
     */
    fun checkUpdateFormServer() {
        LogUtils.a("update--start check")
        // Without a loaded pack there is no version to send, so no request is made.
        val version = resource?.version ?: return

        // Sends the current version asynchronously; CheckUpdateFormServerCallback handles the
        // reply.
        ApiRetrofit.appApi.queryLangUpdate(version).enqueue(CheckUpdateFormServerCallback())
    }


    /**
     * 进行结构校验,保证不会解析异常
     */
    private fun checkStruct(source: String): Boolean {
        // Parses in check mode, which builds every language and starts no background thread. Any
        // exception, such as a missing field or a missing default language, gives false.
        try {
            parseLangResource(source, true)
        } catch (e: Exception) {
            LogUtils.a("check-解构异常", e.localizedMessage)
            e.printStackTrace()
            return false
        }
        return true
    }


    /**
     * 检查默认语言key是否有缺失,语言不冲突
     */
    private fun checkKeys(
        oldResource: LangResource,
        newResource: LangResource
    ): Boolean {

        // Sizes of both language lists, compared below with the distinct locale counts to detect
        // duplicates.
        val oldLangSize = oldResource.langList.size

        val newLangSize = newResource.langList.size

        val oldSource =
            oldResource.langList.firstOrNull { it.locale == "default" }

        val newSource =
            newResource.langList.firstOrNull { it.locale == "default" }

        // Both packs need a language whose locale is exactly "default", because it is the
        // reference for every key check below.
        if (oldSource == null || newSource == null) {
            LogUtils.a("check-lang", "缺少默认语言<default>")
            return false
        }
        val oldLocales = oldResource.langList.groupBy { it.locale }

        val newLocales = newResource.langList.groupBy { it.locale }

        // groupBy collapses equal locales, so a list of three with two "en" entries gives two keys
        // against a size of three and fails.
        if (oldLangSize != oldLocales.keys.size || newLangSize != newLocales.keys.size) {
            LogUtils.a("check-lang", "语言locale有重复,请检查")
            return false
        }

        /**
         * 原语言包中默认语言的key
         */
        val oldDefaultStringKeys = oldSource.string

        val oldDefaultStringArrayKeys = oldSource.stringArray

        val oldDefaultIntArrayKeys = oldSource.intArray


        val newDefaultStringSource = newSource.string

        val newDefaultStringArraySource = newSource.stringArray

        val newDefaultIntArraySource = newSource.intArray

        // In each of the three maps, the new default must keep every key the old default had;
        // extra new keys are allowed.
        if (!newDefaultStringSource.keys.containsAll(oldDefaultStringKeys.keys)) {
            val lackKeys = oldDefaultStringKeys.keys - newDefaultStringSource.keys
            LogUtils.a("check-lang", "string资源key有缺失:$lackKeys")
            return false
        }

        if (!newDefaultStringArraySource.keys.containsAll(oldDefaultStringArrayKeys.keys)) {
            val lackKeys = oldDefaultStringArrayKeys.keys - newDefaultStringArraySource.keys
            LogUtils.a("check-lang", "string_array资源key有缺失:$lackKeys")
            return false
        }

        if (!newDefaultIntArraySource.keys.containsAll(oldDefaultIntArrayKeys.keys)) {
            val lackKeys = oldDefaultIntArrayKeys.keys - newDefaultIntArraySource.keys
            LogUtils.a("check-lang", "int_array资源key有缺失:$lackKeys")
            return false
        }

        // Every language of the new pack, the default included, may use only keys that its default
        // defines. Each of its arrays must have the same length as the default's array under that
        // key, so a three-item default string array needs three items in every translation.
        newResource.langList.forEach { lang ->

            if (!newDefaultStringSource.keys.containsAll(lang.string.keys)) {
                LogUtils.a("check-lang", "${lang.locale}--默认string->key有缺失", lang.string.keys - newDefaultStringSource.keys)
                return false
            }

            if (!newDefaultStringArraySource.keys.containsAll(lang.stringArray.keys)) {
                LogUtils.a("check-lang", "${lang.locale}--默认string_array->key有缺失", lang.stringArray.keys - newDefaultStringArraySource.keys)
                return false
            }

            if (!newDefaultIntArraySource.keys.containsAll(lang.intArray.keys)) {
                LogUtils.a("check-lang", "${lang.locale}--默认int_array->key有缺失", lang.intArray.keys - newDefaultIntArraySource.keys)
                return false
            }

            lang.stringArray.forEach {
                val defaultArray = newDefaultStringArraySource[it.key]
                val array = it.value
                if (defaultArray == null || array.size != defaultArray.size) {
                    LogUtils.a("check-lang", "string_array数组长度异常", "${newSource.locale}-${defaultArray}", "${lang.locale}-${array}")
                    return false
                }
            }

            lang.intArray.forEach {
                val defaultArray = newDefaultIntArraySource[it.key]
                val array = it.value
                if (defaultArray == null || array.size != defaultArray.size) {
                    LogUtils.a("check-lang", "int_array数组长度异常", "${newSource.locale}-${defaultArray}", "${lang.locale}-${array}")
                    return false
                }
            }

        }

        return true
    }


    /**
     * 当前区域排序过的并且缓存的语言列表
     */
    internal fun getSortLangList(): List<Lang> {
        // An empty list when no pack is loaded makes every lookup throw NoSuchElementException.
        val currRes = resource ?: return emptyList()
        val cachedList = sortLangMap[currRes]
        // Reuses the cached order only while the app language matches the one it was sorted for
        // and the pack has an entry. A language change or update() leads to a re-sort.
        if (currLocale == LanguageUtils.getAppContextLanguage() && cachedList != null) {
            return cachedList
        } else {
            synchronized(::getSortLangList) {
                // Sorted by the app context language, the same language the cache is checked
                // against, so a language chosen for the app is preferred over the system one.
                val currentLocale = LanguageUtils.getAppContextLanguage()
                // Sorts whatever languages the pack holds at this moment; before the background
                // parse finishes, that is only the preloaded part.
                val list = currRes.langList.sortedWith(LangLocaleComparator(currentLocale))
                currLocale = currentLocale
                sortLangMap[currRes] = list
                LogUtils.a("cache解析--${list.size}", list.map { it.locale })
                return list
            }
        }
    }


    /**
     * Turns a hyphen-separated tag into a Locale. "en" gives a language only and "en-US" a
     * language and country. With three parts, the third is the country and the second the variant,
     * so "a-b-c" becomes language a, country c, variant b. Any other count uses the whole string
     * as the language.
     */
    internal fun String.convert2Locale(): Locale {
        val split = split("-")
        return when (split.size) {
            1 -> {
                Locale(split[0])
            }
            2 -> {
                Locale(split[0], split[1])
            }
            3 -> {
                Locale(split[0], split[2], split[1])
            }
            else -> {
                Locale(this)
            }
        }

    }


    /**
     * Throws JSONException when tag, version, lang_list or a locale is missing or has the wrong
     * type. Throws NoSuchElementException when no language has the locale "default".
     */
    private fun parseLangResource(json: String, onlyCheck: Boolean = false): LangResource {
        val jsonObj = JSONObject(json)
        val tag = jsonObj.getString("tag").apply { LogUtils.i("解析-tag", this) }

        val version = jsonObj.getInt("version").apply { LogUtils.i("解析-version", this) }

        val listAry = jsonObj.getJSONArray("lang_list")

        val langList = (0 until listAry.length()).map { index -> listAry.getJSONObject(index) }

        val currentLocale = LanguageUtils.getAppContextLanguage()

        // The JSON objects are ordered by the current app language, so the default's position in
        // this order decides how much is preloaded.
        val sortedList = langList.sortedWith(JsonLocaleComparator(currentLocale))

        LogUtils.i("pre解析,Lang数量--" + langList.size)

        // indexOfFirst gives -1 when the default is absent, so a length of 0 means no default. For
        // sorted locales [fr, default, en] it is 1 + 1 = 2, which preloads fr and default while en
        // waits for the background parse.
        val length = sortedList.indexOfFirst {
            it.getString("locale") == "default"
        } + 1

        if (length == 0) throw NoSuchElementException("缺少默认语言<default>")

        // 仅校验时解析全部语言,否则只预加载排在默认语言之前(含默认语言)的部分
        val preLoadCollection = sortedList.take(if (onlyCheck) sortedList.size else min(sortedList.size, length))

        val preLoadLangList = preLoadCollection.map { langJsonObj ->

            val locale = langJsonObj.getString("locale")

            // A missing or non-object section becomes an empty map, so a language may omit any of
            // the three sections.
            val stringJsonObj = langJsonObj.optJSONObject("string") ?: JSONObject("{}")

            val string = stringJsonObj.toString()
                .let { GsonUtils.fromJson<LinkedHashMap<String, String>>(it, object : TypeToken<LinkedHashMap<String, String>>() {}.type) }

            val stringArrayJsonObj = langJsonObj.optJSONObject("string_array") ?: JSONObject("{}")

            val stringArray = stringArrayJsonObj.toString()
                .let { GsonUtils.fromJson<LinkedHashMap<String, MutableList<String>>>(it, object : TypeToken<LinkedHashMap<String, MutableList<String>>>() {}.type) }

            val intArrayJsonObj = langJsonObj.optJSONObject("int_array") ?: JSONObject("{}")

            val intArray = intArrayJsonObj.toString()
                .let { GsonUtils.fromJson<LinkedHashMap<String, MutableList<Int>>>(it, object : TypeToken<LinkedHashMap<String, MutableList<Int>>>() {}.type) }

            Lang(locale, string, intArray, stringArray)

        }

        // Holds only the preloaded languages unless onlyCheck is true, in which case it already
        // holds all of them.
        val langResource = LangResource(tag, version, preLoadLangList)

        if (!onlyCheck) {

            // Repeats the per-language parse over the whole sorted list. It starts before this
            // function returns, so lookups made in the meantime see only the preloaded part.
            Thread {

                val fullLangList = sortedList.map { langJsonObj ->

                    val locale = langJsonObj.getString("locale")

                    val stringJsonObj = langJsonObj.optJSONObject("string") ?: JSONObject("{}")

                    val string = stringJsonObj.toString()
                        .let { GsonUtils.fromJson<LinkedHashMap<String, String>>(it, object : TypeToken<LinkedHashMap<String, String>>() {}.type) }

                    val stringArrayJsonObj = langJsonObj.optJSONObject("string_array") ?: JSONObject("{}")

                    val stringArray = stringArrayJsonObj.toString()
                        .let { GsonUtils.fromJson<LinkedHashMap<String, MutableList<String>>>(it, object : TypeToken<LinkedHashMap<String, MutableList<String>>>() {}.type) }

                    val intArrayJsonObj = langJsonObj.optJSONObject("int_array") ?: JSONObject("{}")

                    val intArray = intArrayJsonObj.toString()
                        .let { GsonUtils.fromJson<LinkedHashMap<String, MutableList<Int>>>(it, object : TypeToken<LinkedHashMap<String, MutableList<Int>>>() {}.type) }

                    Lang(locale, string, intArray, stringArray)

                }

                // Runs on a background thread after parseLangResource has returned. It fills in the
                // full list of the resource parsed here, whether or not that one is current.
                langResource.langList = fullLangList
                sortLangMap[langResource] = fullLangList
            }.start()

        }

        LogUtils.i("pre解析,预加载," + preLoadLangList.map { it.locale })

        return langResource

    }


}
