package com.dorrivan.lang.kit

import com.dorrivan.mycleaner.FakeDevice
import java.io.File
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

    /** The bundled pack with its default "recent_tasks" set to [label], changed by [edit]. */
    private fun pack(label: String, edit: JSONObject.() -> Unit = {}): String {
        val json = JSONObject(FakeDevice.app.assets.open("base.json").bufferedReader().readText())
        json.getJSONArray("lang_list").getJSONObject(0).getJSONObject("string").put("recent_tasks", label)
        return json.apply(edit).toString()
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun getStringTakesTheCurrentLocaleFirstThenTheDefault() {
        assertEquals("内存", LangKit.getString("recent_tasks"))
        assertEquals("Enable", LangKit.getString("go_to_enable"))
        assertThrows(NoSuchElementException::class.java) { LangKit.getString("no_such_key") }
    }

    @Test
    fun updateAcceptsOnlyAValidPackOfThisAppNotOlderThanTheLoadedOne() {
        LangKit.update(pack("older") { put("version", 0) })
        LangKit.update(pack("other tag") { put("version", 2); put("tag", "com.example.other") })
        LangKit.update(pack("missing key") {
            put("version", 2)
            getJSONArray("lang_list").getJSONObject(0).getJSONObject("string").remove("go_to_enable")
        })
        Thread.sleep(500)
        assertEquals("Memory", LangKit.getString("recent_tasks"))

        LangKit.update(pack("RAM") { put("version", 2) })
        FakeDevice.waitFor { LangKit.getString("recent_tasks") == "RAM" }
    }

    @Test
    fun checkUpdateFormServerAppliesTheServersNewerPack() {
        val packFile = File.createTempFile("pack", ".json").apply { writeText(pack("RAM") { put("version", 3) }) }
        val server = LangConfigServer(packFile.toPath(), "SIGN_KEY_PLACEHOLDER")
        val previous = System.getProperty("langkit.server")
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
