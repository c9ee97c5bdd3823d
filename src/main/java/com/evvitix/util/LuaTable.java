package com.evvitix.util;

import java.util.HashMap;

/**
 * Builds a Lua table-constructor string, keeping values in one map per type. A key added under two
 * types appears twice. Strings are written first, then numbers, then booleans, so in Lua the
 * boolean wins, then the number. Order within each map is unspecified.
 */
public class LuaTable {
	private HashMap<String,Float> numberMap = new HashMap<String,Float>();
	private HashMap<String,String> stringMap = new HashMap<String,String>();
	private HashMap<String,Boolean> boolMap = new HashMap<String,Boolean>();
	public LuaTable() {
	}
	
	public void add(String key,String val)
	{
		stringMap.put(key, val);
	}
	
	/**
	 * Ints are stored as float, so values above 2^24 lose precision: 16777217 is written as
	 * 16777216. A value of 1 is written as 1.0.
	 */
	public void add(String key,int val)
	{
		add(key,(float)val);
	}
	
	public void add(String key,float val)
	{
		numberMap.put(key, val);
	}
	
	public void add(String key,boolean val)
	{
		boolMap.put(key, val);
	}
	
	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
	    for(String key:stringMap.keySet())
	    {
	    	stringBuilder.append(key);
	    	// Values are written inside single quotes, with backslashes, quotes and line breaks
	    	// escaped, and a null value is written as 'null'. Keys are written bare, so they must
	    	// be valid Lua names.
	    	stringBuilder.append("='");
	    	stringBuilder.append(String.valueOf(stringMap.get(key)).replace("\\", "\\\\").replace("'", "\\'")
	    			.replace("\n", "\\n").replace("\r", "\\r"));
	    	stringBuilder.append("',"); 
	    }
	    for(String key:numberMap.keySet())
	    {
	    	stringBuilder.append(key);
	    	stringBuilder.append("=");
	    	stringBuilder.append(numberMap.get(key));
	    	stringBuilder.append(",");
	    }
	    for(String key:boolMap.keySet())
	    {
	    	stringBuilder.append(key);
	    	stringBuilder.append("=");
	    	stringBuilder.append(boolMap.get(key));
	    	stringBuilder.append(",");
	    }
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
