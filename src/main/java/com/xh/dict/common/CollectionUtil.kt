/*
 * Splits collections into consecutive chunks and runs a callback on each, so callers can keep
 * IN-query parameter lists at 900 or fewer per call. spiltList(list, pageSize) builds the chunks;
 * spiltList(pageSize, list, action) walks them in order. queryList merges each chunk's non-empty
 * results into one list, and deleteList runs its action per chunk while dropping the results.
 * Where no size is passed, MAX_GREEN_DAO_IN_PARAMS is used.
 */
package com.xh.dict.common

import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * 集合工具类
 */
class CollectionUtil {

    companion object{
        // greendao.dao使用inStatement进行搜索时传入参数最多是999个
        private const val MAX_GREEN_DAO_IN_PARAMS = 900

        /**
         * 拆分集合
         *
         * @param list     原始列表
         * @param pageSize 拆分列表大小
         */
        @JvmStatic
        fun <T> spiltList(list: Collection<T>?, pageSize: Int): Collection<Collection<T>>? {
            AppMethodBeat.i(1174)
            // Null or empty input returns null, not an empty result; the callback versions treat
            // that null as nothing to do.
            if (list == null || list.isEmpty()) {
                AppMethodBeat.o(1174)
                return null
            }
            var size = pageSize
            // A size below 1 is raised to 1, which gives one element per chunk.
            if (size < 1) {
                size = 1
            }
            // A List is used as is, so the chunks are subList views backed by it and track later
            // changes to it; any other collection is copied first.
            val sourceList = list as? List<T> ?: ArrayList(list)
            val listSize = sourceList.size
            val result = ArrayList<Collection<T>>()
            var i = 0
            // Example: 5 items with size 2 give the index ranges 0-2, 2-4 and 4-5, with the last
            // end clamped to listSize.
            while (i * size < listSize) {// 按指定大小，分隔集合，将集合按规定大小分为n份
                var toIndex = i * size + size
                if (toIndex > listSize) {
                    toIndex = listSize
                }
                val partList = sourceList.subList(i * size, toIndex)// 从原集合中拿到子集合
                result.add(partList)
                i++
            }
            AppMethodBeat.o(1174)
            return result
        }


        /**
         * 拆分数组进行使用 [MAX_GREEN_DAO_IN_PARAMS]
         * greendao inStatement 支持的最大参数
         *
         * @param inParams ids
         * @param action   action
         * @return 各组结果合并后的列表
         */
        @JvmStatic
        fun <T, R> queryList(inParams: Collection<T>?, action: (Collection<T>) -> Collection<R>?): List<R>{
            AppMethodBeat.i(1203)
            val list = queryList(MAX_GREEN_DAO_IN_PARAMS, inParams, action)
            AppMethodBeat.o(1203)
            return list
        }

        /**
         * 拆分数组进行使用
         *
         * @param pageSize 分页个数
         * @param inParams ids
         * @param action   action
         * @return 各组结果合并后的列表
         */
        @JvmStatic
        fun <T, R> queryList(pageSize: Int, inParams: Collection<T>?,
                action: (Collection<T>) -> Collection<R>?): List<R>{
            AppMethodBeat.i(1204)
            val list = ArrayList<R>()
            // Results are appended in chunk order; null or empty results add nothing, and null or
            // empty input returns an empty list.
            spiltList(pageSize, inParams) { inCollection ->
                val tempList = action(inCollection)
                if (tempList != null && !tempList.isEmpty()) {
                    list.addAll(tempList)
                }
            }
            AppMethodBeat.o(1204)
            return list
        }


        /**
         * 删除时进行集合拆分使用，拆分为 [MAX_GREEN_DAO_IN_PARAMS] 个为一组
         *
         * @param inParams ids
         * @param action   action
         */
        @JvmStatic
        fun <T, R> deleteList(inParams: Collection<T>?, action: (Collection<T>) -> Collection<R>?) {
            AppMethodBeat.i(1205)
            // The collection that action returns is ignored; only what action does to each chunk
            // matters.
            spiltList(MAX_GREEN_DAO_IN_PARAMS, inParams) { action(it) }
            AppMethodBeat.o(1205)
        }


        /**
         * Every other helper goes through here: the size is clamped to at least 1, then action
         * runs once per chunk in order, and never runs for null or empty input.
         */
        @JvmStatic
        fun <T> spiltList(pageSize: Int, list: Collection<T>?, action: (Collection<T>) -> Unit) {
            AppMethodBeat.i(1206)
            var size = pageSize
            if (size < 1) {
                size = 1
            }
            val partitionList = spiltList(list, size)
            if (partitionList == null || partitionList.isEmpty()) {
                AppMethodBeat.o(1206)
                return
            }
            for (collection in partitionList) {
                action(collection)
            }
            AppMethodBeat.o(1206)
        }
    }


}
