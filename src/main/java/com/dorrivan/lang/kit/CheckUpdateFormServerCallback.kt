package com.dorrivan.lang.kit

import com.blankj.utilcode.util.LogUtils
import com.dorrivan.lang.kit.net.model.BaseResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a pack that the server returns to LangKit.update, which checks it before use.
 */
class CheckUpdateFormServerCallback : Callback<BaseResponse<JsonObject>> {
    override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
        // A missing body and a null data are both treated as nothing to apply; the response code
        // is only logged.
        val pack = response.body()?.data
        if (pack == null) {
            LogUtils.a("update--无更新", response.code())
            return
        }
        LangKit.update(pack.toString())
    }

    /**
     * A failed request is only logged, with no retry.
     */
    override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
        LogUtils.a("update--check fail", t.localizedMessage)
    }
}
