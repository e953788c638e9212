// Stands in for outside platform code (the studio's JSON classes); hands on to org.json.
package org.talend.utils.json;

/**
 * An org.json object whose arrays come as {@link JSONArray}.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject(String source) {
        super(source);
    }

    @Override
    public JSONArray getJSONArray(String key) {
        return new JSONArray(super.getJSONArray(key));
    }
}
