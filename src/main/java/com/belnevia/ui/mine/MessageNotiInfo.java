/*
 * Holds one notification switch row: the name shown, the type key sent back when toggling, and its
 * on/off state, filled from one parsed JSON map.
 */
package com.belnevia.ui.mine;

import java.util.Map;

class MessageNotiInfo {
	
	   private String oprate;
	   private String type;
	   private String name; 
	   
	   public String getType() { return  this.type;} 
	   public void setType(String type) { this.type = type ; }
	 
	   public String getName() { return  this.name;} 
	   public void setName(String name) { this.name = name ; }
	 
	   public String getOprate() { return this.oprate;} 
	   public void setOprate(String oprate) { this.oprate = oprate ; }

	   MessageNotiInfo() { }
	 
	   /**
	    * Each field is read by key; a missing key leaves the field null, and a non-string value
	    * fails the cast.
	    */
	   MessageNotiInfo(Map<String, Object> jsonObject)
	   {
	     this.name = (String)getObjcet("name", jsonObject);
	     this.oprate = (String)getObjcet("oprate", jsonObject);
	     this.type = (String)getObjcet("type", jsonObject);
	   }
 
	   /**
	    * Returns the map's value for the key, or null when the key is absent.
	    */
	   Object getObjcet(Object key, Map<String, Object> map)
	   {
	     Object value = null;
	     if (!key.equals(null))
	       value = map.get(key);
	     return value;
	   }
}
