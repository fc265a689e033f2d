/*
 * Lets an adapter choose a row layout and a view type for each item.
 */
package com.valnelix.shop.adapter;

public interface MultiItemTypeSupport<T> {  
    int getLayoutId(int itemType,T item);    
    int getViewTypeCount();    
    int getItemViewType(int position,T item);  
}
