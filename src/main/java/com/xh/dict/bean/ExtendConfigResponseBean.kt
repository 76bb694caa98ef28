/*
 * Holds extended configuration values whose switches default to on for en, cn and cn2en and to off
 * for student, and renders itself as JSON.
 */
package com.xh.dict.bean

import com.google.gson.Gson
import com.tencent.matrix.trace.core.AppMethodBeat

class ExtendConfigResponseBean {
    /** 听力评测 key*/
    var tingAppKey: String? = null
    /** 听力 Secretkey*/
    var tingSecretKey: String? = null
    var status: Int? = null
    var enSwitch: Boolean = true
    var cnSwitch: Boolean = true
    var cn2enSwitch: Boolean = true
    var studentSwitch: Boolean = false

    /**
     * Builds a fresh Gson on each call; by Gson's default, null fields are left out of the output.
     */
    override fun toString(): String {
        AppMethodBeat.i(107)
        val json = Gson().toJson(this)
        AppMethodBeat.o(107)
        return json
    }
}
