/*
 * Orders contact entries by sort letter and places "#" after every other letter; getSortLetters
 * must be non-null on both sides.
 */
package com.quaralia.mobileoa.utils;

import com.quaralia.mobileoa.model.MOASortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排列通讯录人员，首字母为#的排在最后
 */
public class PinyinComparator implements Comparator<MOASortModel>
{
    public int compare(MOASortModel o1, MOASortModel o2)
    {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        else if (o1.getSortLetters().equals("#")) {
            return 1;
        }
        else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        else {
            // The letters differ and neither is "#", so plain String order applies.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
