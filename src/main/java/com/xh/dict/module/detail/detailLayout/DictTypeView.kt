/*
 * A header view that shows the current dictionary's name. When at least two dictionaries are
 * switched on in the extended config cached under "CONFIG_EXTEND", tapping it opens a dropdown for
 * choosing English–Chinese, Chinese–English or Chinese. initView sets the label from UserManager
 * and decides whether the view is clickable. Each tap runs showPopWindow, which rebuilds the popup
 * and highlights the current entry. Picking a different entry dismisses the popup and calls
 * setSelection, which updates the label, persists the type and posts a ChangeDictTypeEvent;
 * callBack then receives the constant and the new label. The label text of the dict TextView is
 * the shared state used to detect a repeat selection.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.event.ChangeDictTypeEvent
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.R
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.wrapper.gone
import com.zalnerex.provider.utils.JsonUtil

import org.greenrobot.eventbus.EventBus

class DictTypeView : LinearLayout {
    /**
     * 英汉
     */

    val ENGLISH: Int = 0


    /**
     * 汉语
     */
    val CHINESE: Int = 1

    /**
     * 汉英
     */
    val CHIENG: Int = 2

    /**
     * Called after setSelection with the type constant and the label text read back afterwards, so
     * text is the new dictionary name; when null, the selection still updates state and posts the
     * event.
     */
    var callBack: DictCallBack? = null


    /**
     * Cleared only when a second tap closes the popup; a popup dismissed any other way stays
     * referenced until the next showPopWindow replaces it.
     */
    private var sortPopupWindow: PopupWindow? = null
    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    private fun initView() {

        // Inflated with attachToRoot false and then added, so the layout becomes a child of this
        // LinearLayout.
        addView(LayoutInflater.from(context).inflate(R.layout.view_dict_type, this, false))
        setBackgroundResource(R.color.transparent)
        // Taps on popup entries compare this label against getDictName strings to skip a repeat
        // selection.
        findViewById<TextView>(R.id.dict)?.setText(UserManager.getInstance().getDictType().getDictName())

        // If parsing yields null, every switch check below is false, so configNum stays 0 and the
        // arrow is hidden.
        val extendConfigResponseBean = JsonUtil.parseJson(
            MMKVManager.get("CONFIG_EXTEND",""),
            ExtendConfigResponseBean::class.java)
        // Counts the enabled dictionaries; for example enSwitch and cnSwitch true with cn2enSwitch
        // false gives 2, which enables switching.
        var configNum = 0
        if (extendConfigResponseBean?.enSwitch == true){
            configNum++ //英汉
        }
        if (extendConfigResponseBean?.cn2enSwitch == true){
            configNum++ //汉英
        }
        if (extendConfigResponseBean?.cnSwitch == true){
            configNum++ //汉汉
        }
        if (configNum < 2){ //开放的词典少于两种时不提供切换
            // No click listener is attached in this branch, so tapping the view does nothing.
            gone(findViewById<ImageView>(R.id.iv_arrow))
        } else {
            setOnClickListener {
                // Taps that OnClickHelper.isFastDoubleClick flags are dropped before the popup is
                // toggled.
                if (OnClickHelper.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                showPopWindow()
            }
        }

    }

    private fun showPopWindow() {

        // A tap while the popup is showing only closes it, so clicking the header toggles the
        // popup.
        if (null != sortPopupWindow && sortPopupWindow!!.isShowing) {
            sortPopupWindow!!.dismiss()
            sortPopupWindow = null
            return
        }

        // The arrow sits at 0 degrees while the popup is open; the dismiss listener set below
        // turns it back to 180.
        findViewById<ImageView>(R.id.iv_arrow).rotation = 0f
        // Built fresh on each open, so hidden entries and the highlight follow the config and the
        // user's type at that moment.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_dict_pop_window, null, false)
        var dictType = UserManager.getInstance().getDictType()

        // All three entries start in the default colour before one is highlighted below.
        view?.findViewById<TextView>(R.id.english)?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.ct_color_333333
            )
        )
        view?.findViewById<TextView>(R.id.english2)?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.ct_color_333333
            )
        )
        view?.findViewById<TextView>(R.id.chinese)?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.ct_color_333333
            )
        )

        val extendConfigResponseBean = JsonUtil.parseJson(
            MMKVManager.get("CONFIG_EXTEND",""),
            ExtendConfigResponseBean::class.java)
        // This else-if chain hides at most one entry. The local dictType is remapped only to
        // choose the highlight and is not persisted; for example, with cnSwitch off and Mandarin
        // stored, the English–Chinese entry is highlighted.
        if (extendConfigResponseBean?.cnSwitch != true){ //汉汉关闭
            view?.findViewById<TextView>(R.id.chinese)?.let { gone(it) }
            if (dictType == DictTypeEnum.MANDARIN_DICTIONARY){
                dictType = DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
            }
        }else if (extendConfigResponseBean.enSwitch != true){ //英汉关闭
            view?.findViewById<TextView>(R.id.english)?.let { gone(it) }
            if (dictType == DictTypeEnum.ENGLISH_CHINESE_DICTIONARY){
                dictType = DictTypeEnum.MANDARIN_DICTIONARY
            }
        }else if (extendConfigResponseBean.cn2enSwitch != true){ //汉英关闭
            view?.findViewById<TextView>(R.id.english2)?.let { gone(it) }
            if (dictType == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY){
                dictType = DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
            }
        }

        // Tapping the v_view area closes the popup without changing the selection.
        view?.findViewById<View>(R.id.v_view)?.setOnClickListener {
            sortPopupWindow?.dismiss()
        }

        // Any type other than English–Chinese or Chinese–English falls through to highlighting the
        // Chinese entry.
        if (dictType == DictTypeEnum.ENGLISH_CHINESE_DICTIONARY) {
            view?.findViewById<TextView>(R.id.english)?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_0A64BF
                )
            )
        } else if (dictType == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY){
            view?.findViewById<TextView>(R.id.english2)?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_0A64BF
                )
            )
        } else {
            view?.findViewById<TextView>(R.id.chinese)?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_0A64BF
                )
            )
        }

        // Each entry dismisses first and ignores a tap on the dictionary already shown. Otherwise
        // it runs setSelection and then reports the label, which by then holds the new name.
        view?.findViewById<TextView>(R.id.english)?.setOnClickListener {
            sortPopupWindow?.dismiss()
            if (findViewById<TextView>(R.id.dict)?.text?.toString() == DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.getDictName()){
                return@setOnClickListener
            }
            setSelection(ENGLISH)
            callBack?.select(ENGLISH, findViewById<TextView>(R.id.dict)?.text?.toString())
        }

        view?.findViewById<TextView>(R.id.english2)?.setOnClickListener {
            sortPopupWindow?.dismiss()
            if (findViewById<TextView>(R.id.dict)?.text?.toString() == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY.getDictName()){
                return@setOnClickListener
            }
            setSelection(CHIENG)
            callBack?.select(CHIENG, findViewById<TextView>(R.id.dict)?.text?.toString())
        }
        view?.findViewById<TextView>(R.id.chinese)?.setOnClickListener {
            sortPopupWindow?.dismiss()
            if (findViewById<TextView>(R.id.dict)?.text?.toString() == DictTypeEnum.MANDARIN_DICTIONARY.getDictName()){
                return@setOnClickListener
            }
            setSelection(CHINESE)
            callBack?.select(CHINESE, findViewById<TextView>(R.id.dict)?.text?.toString())
        }

        sortPopupWindow = PopupWindow(view)
        sortPopupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        sortPopupWindow!!.height = LayoutParams.WRAP_CONTENT
        // Outside touches are enabled so a tap outside the popup can dismiss it.
        sortPopupWindow!!.isOutsideTouchable = true

        // The y offset moves the popup up by the anchor's height plus dp_12. For example, with a
        // height of 120px and dp_12 at 36px, the offset is -156, so the popup's top sits 36px
        // above the header's top and overlaps it.
        sortPopupWindow!!.showAsDropDown(
            this,
            -resources.getDimensionPixelOffset(R.dimen.dp_20),
            -this.height - resources.getDimensionPixelOffset(R.dimen.dp_12)
        )
        sortPopupWindow!!.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_arrow)?.rotation = 180f
        }
    }

    /**
     * For ENGLISH, CHIENG or CHINESE, returns early if the label already names that dictionary.
     * Otherwise it sets the label, stores the type through UserManager.changeDictType and posts
     * ChangeDictTypeEvent on the default EventBus. Any other value does nothing, and callBack is
     * not called from here.
     */
    fun setSelection(type: Int) {
        if (type == ENGLISH) {
            if (findViewById<TextView>(R.id.dict)?.text?.toString() == DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.getDictName()) {
                return
            }
            findViewById<TextView>(R.id.dict)?.setText(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.getDictName())
            UserManager.getInstance().changeDictType(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY)
            EventBus.getDefault().post(ChangeDictTypeEvent(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY))
        } else if (type == CHIENG) {

            if (findViewById<TextView>(R.id.dict)?.text?.toString() == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY.getDictName()) {
                return
            }
            findViewById<TextView>(R.id.dict)?.setText(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY.getDictName())
            UserManager.getInstance().changeDictType(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY)
            EventBus.getDefault().post(ChangeDictTypeEvent(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY))

        } else if (type == CHINESE) {

            if (findViewById<TextView>(R.id.dict)?.text?.toString() == DictTypeEnum.MANDARIN_DICTIONARY.getDictName()) {
                return
            }
            findViewById<TextView>(R.id.dict)?.setText(DictTypeEnum.MANDARIN_DICTIONARY.getDictName())
            UserManager.getInstance().changeDictType(DictTypeEnum.MANDARIN_DICTIONARY)
            EventBus.getDefault().post(ChangeDictTypeEvent(DictTypeEnum.MANDARIN_DICTIONARY))
        }
    }

    interface DictCallBack {
        /**
         * position is one of ENGLISH (0), CHINESE (1) or CHIENG (2), and text is the label after
         * the change.
         */
        fun select(position: Int, text: String?)
    }

}
