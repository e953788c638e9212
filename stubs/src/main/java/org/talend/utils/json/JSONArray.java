// Stands in for outside platform code (the studio's JSON classes); hands on to org.json.
package org.talend.utils.json;

/**
 * An org.json array whose objects come as {@link JSONObject}.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray(org.json.JSONArray array) {
        super(array);
    }

    @Override
    public Object get(int index) {
        Object value = super.get(index);
        return value instanceof org.json.JSONObject ? new JSONObject(value.toString()) : value;
    }
}
