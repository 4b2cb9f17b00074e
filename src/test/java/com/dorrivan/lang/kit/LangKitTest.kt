package com.dorrivan.lang.kit

import com.blankj.utilcode.util.LanguageUtils
import com.dorrivan.mycleaner.FakeDevice
import java.io.File
import java.util.Locale
import langserver.LangConfigServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LangKitTest {

    @Before
    fun setUp() = FakeDevice.reset()

    /**
     * Reaches LangKit's private resource field by reflection, so the name must match that field.
     */
    private val resourceField = LangKit::class.java.getDeclaredField("resource").apply { isAccessible = true }

    /** The bundled pack with its default "recent_tasks" set to [label], changed by [edit]. */
    private fun pack(label: String, edit: JSONObject.() -> Unit = {}): String {
        val json = JSONObject(FakeDevice.app.assets.open("base.json").bufferedReader().readText())
        // Entry 0 of lang_list is the one whose recent_tasks this sets.
        json.getJSONArray("lang_list").getJSONObject(0).getJSONObject("string").put("recent_tasks", label)
        return json.apply(edit).toString()
    }

    /** The bundled pack with 3000 more languages, so that its full parse takes a while, as a file. */
    private fun manyLanguagesFile(): String = File.createTempFile("bundled", ".json").apply {
        writeText(pack("Memory") {
            val list = getJSONArray("lang_list")
            // Adds 3000 copies of entry 1 under locales x0 to x2999, so the full pack holds 3002
            // languages.
            repeat(3000) { list.put(JSONObject(list.getJSONObject(1).toString()).put("locale", "x$it")) }
        })
    }.path

    /** Loads a pack of many languages and returns it, as LangKit holds it, before its full parse ends. */
    private fun loadManyLanguages(): LangResource {
        resourceField.set(LangKit, null)
        LangKit.loadByPath(manyLanguagesFile())
        // Read right after loading, while langList still holds only the preloaded languages.
        return resourceField.get(LangKit) as LangResource
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun getStringTakesTheCurrentLocaleFirstThenTheDefault() {
        assertEquals("内存", LangKit.getString("recent_tasks"))
        assertEquals("Enable", LangKit.getString("go_to_enable"))
        // A key found in no language throws NoSuchElementException rather than returning a
        // fallback.
        assertThrows(NoSuchElementException::class.java) { LangKit.getString("no_such_key") }
    }

    @Test
    fun anAppLanguageOtherThanTheSystemsIsPreferred() {
        // The app locale differs from the system's, and it must win both before and after the full
        // parse.
        LanguageUtils.updateAppContextLanguage(Locale.SIMPLIFIED_CHINESE, null)
        val loaded = loadManyLanguages()
        assertEquals("内存", LangKit.getString("recent_tasks"))
        FakeDevice.waitFor { loaded.langList.size == 3002 }
        assertEquals("内存", LangKit.getString("recent_tasks"))
    }

    @Test
    fun updateAcceptsOnlyAValidPackOfThisAppNotOlderThanTheLoadedOne() {
        // Three packs that must be rejected: an older version, another tag, and a missing key.
        LangKit.update(pack("older") { put("version", 0) })
        LangKit.update(pack("other tag") { put("version", 2); put("tag", "com.example.other") })
        LangKit.update(pack("missing key") {
            put("version", 2)
            getJSONArray("lang_list").getJSONObject(0).getJSONObject("string").remove("go_to_enable")
        })
        // A rejection leaves no state to poll for, so the test waits a fixed time before checking.
        Thread.sleep(500)
        assertEquals("Memory", LangKit.getString("recent_tasks"))

        // Same tag, all keys present and a newer version, so this pack is accepted.
        LangKit.update(pack("RAM") { put("version", 2) })
        FakeDevice.waitFor { LangKit.getString("recent_tasks") == "RAM" }
    }

    @Test
    fun aPackThatUpdateInstallsKeepsItsLanguagesWhenAnEarlierParseEnds() {
        val loaded = loadManyLanguages()
        // The update lands while the many-language parse is still running; when that parse ends,
        // it must not replace the updated pack's languages.
        LangKit.update(pack("RAM") { put("version", 2) })
        FakeDevice.waitFor { LangKit.getString("recent_tasks") == "RAM" }

        FakeDevice.waitFor { loaded.langList.size == 3002 }
        assertEquals("RAM", LangKit.getString("recent_tasks"))
    }

    @Test
    fun checkUpdateFormServerAppliesTheServersNewerPack() {
        val packFile = File.createTempFile("pack", ".json").apply { writeText(pack("RAM") { put("version", 3) }) }
        val server = LangConfigServer(packFile.toPath(), "SIGN_KEY_PLACEHOLDER")
        val previous = System.getProperty("langkit.server")
        // Port 0 lets the server pick a free port; start returns the port it bound.
        System.setProperty("langkit.server", "http://127.0.0.1:${server.start(0)}")
        try {
            // The stand-in answers only a request whose sign matches its query.
            LangKit.checkUpdateFormServer()
            FakeDevice.waitFor { LangKit.getString("recent_tasks") == "RAM" }
        } finally {
            System.setProperty("langkit.server", previous)
            server.stop()
        }
    }
}
