/*
 * Holds a JSON reply as public fields, each mapped by @JSONDict to the JSON key named in it, plus
 * a nested record type for the entries of the "res" array. Every value is kept as a string except
 * the nested isSofa flag.
 */
package com.zenbetra.hdch;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class HdchResponse  extends JSONableObject{

	@JSONDict(key = "res")
	public ArrayList<ModifyRecord>    results;
	
	@JSONDict(key = "hdch_usd_url")
	public String                     hdch_usd_url;
	
	@JSONDict(key = "hdch_eth_url")
	public String                     hdch_eth_url;
	
	@JSONDict(key = "value")
	public String                     value;
	
	@JSONDict(key = "value_usd")
	public String                     value_usd;
	
	@JSONDict(key = "status")
	public String                     status;
	
	/**
	 * The field is named errMsg but is bound to the key "msg".
	 */
	@JSONDict(key = "msg")
	public String                     errMsg;
	
	public static class ModifyRecord extends JSONableObject
	{
		@JSONDict(key = "hdch_inc_value")
		public String      hdch_inc_value;
		
		@JSONDict(key = "hdch_value_total")
		public String      hdch_value_total;
		
		@JSONDict(key = "inc_type")
		public String      inc_type;
		
		@JSONDict(key = "inc_date")
		public String      inc_date;
		
		/**
		 * Defaults to false, so a record with no isSofa key is shown; ModifyRecordViewHolder hides
		 * the whole row when this is true.
		 */
		@JSONDict(key = "isSofa")
		public boolean     isSofa = false;
	}
}
