/*
 * Pairs a dictionary entry id with a search time value; neither can change once the event is
 * built.
 */
package com.xh.dict.event

class UpdateSearchCountEvent(val dictionaryId: String, val searchTime: Int)
