/*
 * Groups constant string keys, among them keys for search history and first app launch.
 */
package com.valnelix.shop.config;

public interface SPConfig {
    String GOODS_SHOW_MODEL_KEY = "GoodsShowModel";
    //第一次安装并打开APP
    String FIRST = "appfirststart";
    String FRAGMENT = "whatfragment";
    //搜索记录
    String SEARCH_HISTORY_KEY = "SearchHistoryKey";

    String KEY = "key";
}
