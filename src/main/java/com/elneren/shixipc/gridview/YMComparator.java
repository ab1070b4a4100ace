/*
 * Orders grid items by their day string, newest first. The zero-padded yyyy-MM-dd format makes
 * string order match date order.
 */
package com.elneren.shixipc.gridview;

import java.util.Comparator;

/**
 * 按日期排序, 最新的一天在前; 同一天内保持原有顺序
 */
public class YMComparator implements Comparator<GridItem> {

    @Override
    public int compare(GridItem o1, GridItem o2) {
        return o2.getTime().compareTo(o1.getTime());
    }
}
