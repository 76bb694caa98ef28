/*
 * Sets up VoiceEngine with a config built around the caller's user id, engine type 5, and empty
 * weight and white lists.
 */
package com.xh.dict.manager

import android.content.Context

import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.VoiceInitConfig

import kotlin.jvm.JvmStatic

/**
 * 语音引擎管理
 */
class VoiceEngineManager {
    companion object {
        @JvmStatic
        fun initVoiceEngine(context: Context, strUserId: String, tingAppKey:String?,tingSecretKey:String?) {
            val builder: VoiceInitConfig.Builder = VoiceInitConfig.Builder()
                .engineType(5)
                .userId(strUserId)
                .weights(ArrayList())
                .appKey("")
                .secretKey("")
                .whiteList(ArrayList())

            // The builder is built here, so the config is fixed when VoiceEngine.init receives it.
            VoiceEngine.init(context, builder.build())
        }

    }
}
