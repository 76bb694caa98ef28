/*
 * Callback to play a speech URL, optionally tied to the tapped image view.
 */
package com.xh.dict.module.detail.listener

import android.widget.ImageView

interface IClickPhoneticsListener {
    fun onCallbackSpeech(speechUrl: String, view: ImageView?)
}
