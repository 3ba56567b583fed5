/*
 * Turns JSON text from the server into Map rows, copying known fields under renamed keys and
 * appending each row to the caller's list. parseJsonArray adds one map per array element with the
 * raw string values; parseJsonObject adds a single map and URL-decodes each value as UTF-8. Both
 * skip absent fields, so a map holds only what the item supplies. Both print the stack trace of a
 * JSON error instead of throwing it, leaving the list with whatever was added before the failure.
 */
package com.sylefen.manager.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析服务器端返回过来的json数据
public class Course {

	/**
	 * @param jsonArr
	 * @param to 把数据封装到这个List里面
	 */
	public static void parseJsonArray(String jsonArr, List to){
		// If one element fails to parse, the loop stops there; rows already appended stay in to.
		try{
			JSONArray jsonArrayint = new JSONArray(jsonArr);
			for(int i=0;i<jsonArrayint.length();i++){
				// getJSONObject throws JSONException when an element is not an object, which ends
				// parsing at that element.
				JSONObject coureseItem = jsonArrayint.getJSONObject(i);
				
				// Keys are renamed from the JSON names, e.g. title1 becomes maintitle and tableId
				// becomes module_id, and values are stored as strings even for counts such as
				// notes.
				Map listItem = new HashMap();
				
				//小标签
				if(coureseItem.has("name")){
					listItem.put("moduleTag",coureseItem.getString("name"));
				}
				//能力标签
				if(coureseItem.has("abilityname")){
					listItem.put("abilityTag",coureseItem.getString("abilityname"));
				}
				//主标题
				if(coureseItem.has("title1")){
					listItem.put("maintitle",coureseItem.getString("title1"));
				}
				//副标题
				if(coureseItem.has("title2")){
					listItem.put("subtitle", coureseItem.getString("title2"));
				}
				//内容
				if(coureseItem.has("content")){
					listItem.put("content", coureseItem.getString("content"));
				}
				//额外内容的图片url
				if(coureseItem.has("imageUrl")){
					listItem.put("extraImgUrl", coureseItem.getString("imageUrl"));
				}
				//今日开始上课时间
				if(coureseItem.has("datetime")){
					// JSON datetime is stored under map key time, while JSON time goes to
					// content_time, so the two map keys do not mirror the JSON keys.
					listItem.put("time", coureseItem.getString("datetime"));
				}	
				//已经上课的时间
				if(coureseItem.has("time")){
					listItem.put("content_time", coureseItem.getString("time"));
				}	
				//笔记数目
				if(coureseItem.has("notes")){
					listItem.put("note_count",coureseItem.getString("notes"));
				}
				//收藏数目
				if(coureseItem.has("favorite")){
					listItem.put("favo_count", coureseItem.getString("favorite"));
				}
				
				//tableID
				if(coureseItem.has("tableId")){
					listItem.put("module_id", coureseItem.getString("tableId"));
				}
				
				//详细内容URL
				if(coureseItem.has("url")){
					listItem.put("module_content_url", coureseItem.getString("url"));
				}	
				//课程的唯一ID
				if(coureseItem.has("id")){
					listItem.put("module_content_ID", coureseItem.getString("id"));
				}	
				
				//maximageurl
				if(coureseItem.has("maximageurl")){
					listItem.put("maximageurl", coureseItem.getString("maximageurl"));
				}	
				//视频路径
				if(coureseItem.has("videourl")){
					listItem.put("videourl", coureseItem.getString("videourl"));
				}	
				
				//remarks
				if(coureseItem.has("remarks")){
					listItem.put("remarks", coureseItem.getString("remarks"));
				}	
				
				//introduce
				if(coureseItem.has("introduce")){
					listItem.put("introduce", coureseItem.getString("introduce"));
				}	
				// Each element adds exactly one map, even when none of the known fields is
				// present, in which case the map is empty.
				to.add(listItem);	
			}
			return ;
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	
	
	public static void parseJsonObject(String json,List to){
	    try {
	    	// Handles a single JSON object instead of an array and adds at most one row.
	    	JSONObject coureseItem  = new JSONObject(json);	
			Map listItem = new HashMap();
			
			//小标签
			if(coureseItem.has("name")){
				// URLDecoder turns + into a space and %XX escapes into bytes, so Hello+World%21
				// becomes Hello World!; a malformed escape throws IllegalArgumentException, which
				// neither catch block handles.
				listItem.put("moduleTag",URLDecoder.decode(coureseItem.getString("name"),"UTF-8"));
			}
			//能力标签
			if(coureseItem.has("abilityname")){
				listItem.put("abilityTag",URLDecoder.decode(coureseItem.getString("abilityname"),"UTF-8"));
			}
			//主标题
			if(coureseItem.has("title1")){
				listItem.put("maintitle",URLDecoder.decode(coureseItem.getString("title1"),"UTF-8"));
			}
			//副标题
			if(coureseItem.has("title2")){
				listItem.put("subtitle",URLDecoder.decode(coureseItem.getString("title2"),"UTF-8"));
			}
			
			//内容
			if(coureseItem.has("content")){
				listItem.put("content",URLDecoder.decode(coureseItem.getString("content"),"UTF-8"));
			}
			
			//额外内容的图片url
			if(coureseItem.has("imageUrl")){
				listItem.put("extraImgUrl",URLDecoder.decode(coureseItem.getString("imageUrl"),"UTF-8"));
			}
			
			
			//今日开始上课时间
			if(coureseItem.has("datetime")){
				listItem.put("time",URLDecoder.decode(coureseItem.getString("datetime"),"UTF-8"));
			}
			//已经上课的时间
			if(coureseItem.has("time")){
				// As in the array parser, JSON time maps to content_time and JSON datetime maps to
				// time.
				listItem.put("content_time",URLDecoder.decode(coureseItem.getString("time"),"UTF-8"));
			}
			//笔记数目
			if(coureseItem.has("notes")){
				listItem.put("note_count",URLDecoder.decode(coureseItem.getString("notes"),"UTF-8"));
			}
			//收藏数目
			if(coureseItem.has("favorite")){
				listItem.put("favo_count",URLDecoder.decode(coureseItem.getString("favorite"),"UTF-8"));
			}
			
			//tableID
			if(coureseItem.has("tableId")){
				listItem.put("module_id",URLDecoder.decode(coureseItem.getString("tableId"),"UTF-8"));
			}
			
			//详细内容URL
			if(coureseItem.has("url")){
				listItem.put("module_content_url",URLDecoder.decode(coureseItem.getString("url"),"UTF-8"));
			}	
			//课程的唯一ID
			if(coureseItem.has("id")){
				listItem.put("module_content_ID",URLDecoder.decode(coureseItem.getString("id"),"UTF-8"));
			}	
			
			//maximageurl
			if(coureseItem.has("maximageurl")){
				listItem.put("maximageurl",URLDecoder.decode(coureseItem.getString("maximageurl"),"UTF-8"));
			}	
			//视频路径
			if(coureseItem.has("videourl")){
				listItem.put("videourl",URLDecoder.decode(coureseItem.getString("videourl"),"UTF-8"));
			}	
			
			//remarks
			if(coureseItem.has("remarks")){
				listItem.put("remarks",URLDecoder.decode(coureseItem.getString("remarks"),"UTF-8"));
			}	
			
			//introduce
			if(coureseItem.has("introduce")){
				listItem.put("introduce",URLDecoder.decode(coureseItem.getString("introduce"),"UTF-8"));
			}	
			
			// The row is added only after every present field has decoded; any failure drops the
			// whole row.
			to.add(listItem);	
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
}
