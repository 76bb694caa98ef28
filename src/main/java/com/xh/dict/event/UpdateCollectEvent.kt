/*
 * Carries one dictionary entry's id together with a collected flag and a collect id; receivers can
 * change the flag and id after the event is built.
 */
package com.xh.dict.event

class UpdateCollectEvent(val dictionaryId: String,
                         isCollected:Boolean,
                         collectId:String) {
    /**
     * 收藏状态 true，收藏；false，未收藏
     */
    var isCollected: Boolean = isCollected
    /**
     * 收藏id
     */
    var collectId: String = collectId
}
