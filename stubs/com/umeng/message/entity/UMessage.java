// Stand-in for the Umeng push SDK's message entity (com.umeng.message.entity.UMessage); no network.
// Reads the JSON the stand-in intent service receives (see UmengBaseIntentService):
//   {"body":{"title":"..","text":"..","custom":"..","builder_id":0}, "extra":{"key":"value", ...}}
// If there is no "body" object, title/text/custom/builder_id are read from the top object.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only title, text, custom, builder_id and extra are kept; the SDK's message also carries fields
 * such as msg_id and display_type.
 */
public class UMessage {

	public String title;
	public String text;
	public String custom;
	public int builder_id;
	/** The "extra" object as strings; null when the message has none. */
	public Map<String, String> extra;

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = json;
		}
		title = body.optString("title", "");
		text = body.optString("text", "");
		custom = body.optString("custom", "");
		builder_id = body.optInt("builder_id", 0);
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			extra = new HashMap<String, String>();
			Iterator<String> keys = ex.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}
}
