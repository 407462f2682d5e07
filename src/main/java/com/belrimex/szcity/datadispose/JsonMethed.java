/*
 * Helpers over Gson that avoid throwing. getJsonElement parses text into an element. The other
 * methods take an array, an object or a primitive value out of an element, and give null when it
 * is null, JSON null or the wrong kind.
 */
package com.belrimex.szcity.datadispose;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonMethed {
	
	public static JsonElement getJsonElement ( String jString ) {
		JsonElement j = null;
		try {
			j = new JsonParser().parse(jString);
			// A JSON null literal is turned into Java null, so callers only have to check for one
			// empty case.
			if (j != null && !j.isJsonNull()) {
				return j;
			} else {
				j = null;
			}
		} catch ( JsonParseException e ) {
			// Badly formed text is logged here, and the method then returns null.
			e.printStackTrace();
		}
		
		return j;
	}
	
	//  从 json元素里获取 json数组
	public static JsonArray getJsonArray ( JsonElement je ) {
		if ( je != null && !je.isJsonNull() && je.isJsonArray() ) {
			return je.getAsJsonArray();
		}
		
		return null;
	}
	
	//  从 json元素里获取 JsonObject
	public static JsonObject getJsonObject ( JsonElement je ) {
		if ( je != null && !je.isJsonNull() && je.isJsonObject() ) {
			return je.getAsJsonObject();
		}
		
		return null;
	}
	
	// 从 json 元素里获取 string型数据
	public static String getJsonString ( JsonElement je ) {
		if ( je != null && !je.isJsonNull() && je.isJsonPrimitive() ) {
			return je.getAsString();
		}
		
		return null;
	}
	
	// 从 json 元素里获取 int型数据
	public static Integer getJsonInt ( JsonElement je ) {
		// Only the kind of element is checked, so getAsInt can still throw on a primitive that
		// isn't a number, such as a word.
		if ( je != null && !je.isJsonNull() && je.isJsonPrimitive() ) {
			return je.getAsInt();
		}
		
		return null;
	}
	
	//  从json元素里获取Boolean型数据
	public static Boolean getJsonBoolean ( JsonElement je ) {
		if ( je != null && !je.isJsonNull() && je.isJsonPrimitive() ) {
			return je.getAsBoolean();
		}
		
		return null;
	}
}
