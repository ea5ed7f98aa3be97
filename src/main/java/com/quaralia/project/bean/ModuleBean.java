/*
 * Holds one home page module entry as public strings and can copy them into Android ContentValues
 * under matching column names.
 */
package com.quaralia.project.bean;

import android.content.ContentValues;

/**
 * 模块信息
 * 
 */
public class ModuleBean implements Comparable<ModuleBean>
{
    public String miniprogramtype;
    
    public String modelname;
    
    public String modelpicurl;
    
    public String modelurl;
    
    public String modelnamesw;
    
    public String bgcolor;
    
    public String isother;
    
    public String wxtype;
    
    /**
     * Puts seven of the eight fields; wxtype is left out of the values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("miniprogramtype", miniprogramtype);
        values.put("modelname", modelname);
        values.put("modelpicurl", modelpicurl);
        values.put("modelurl", modelurl);
        values.put("modelnamesw", modelnamesw);
        values.put("bgcolor", bgcolor);
        values.put("isother", isother);
        return values;
    }
 
	/**
	 * Treats every pair as equal, so a stable sort keeps the list's existing order.
	 */
	@Override
	public int compareTo(ModuleBean another) {
		return 0;
	}
}
