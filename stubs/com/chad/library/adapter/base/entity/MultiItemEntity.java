/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.x, com.chad.library.adapter.base.entity.
 * MultiItemEntity: an item that tells a multi-type adapter which row layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
