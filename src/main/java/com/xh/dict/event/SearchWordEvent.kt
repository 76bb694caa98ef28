/*
 * Declares a marker event with no fields, so only its type carries meaning.
 */
package com.xh.dict.event

class SearchWordEvent
