/*
 * Wraps a loosely typed value so callers can read it as an int, long, string, JSON object or JSON
 * array without checking for nulls or parse errors. The constructor turns an ArrayList into a
 * JSONArray. It then parses text starting with one of two decoded prefixes and sets at most one of
 * three fields. opt steps into an object field and returns a new wrapper. The readers fall back to
 * 0 or an empty string rather than throwing.
 */
package app.cache.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.res.Strings;

public class JsonValue {

    /**
     * This field is static, so it holds the most recent constructor argument across all instances;
     * only the constructor reads it.
     */
    public static Object value;
    public static String key;
    public static Object rawValue;
    public Object primitive; //基础类型值
    public JSONObject jsonObject; //map
    public JSONArray jsonArray;  //数组

    public JsonValue (Object object) {
        value = object;
        // An ArrayList becomes a JSONArray first, so the prefix checks below see that array's JSON
        // text.
        if (ArrayList.class.isInstance(value)) {
            value = new JSONArray((ArrayList) value);
        }
        Object current = value;
        if (current == null) {
            primitive = null;
        } else {
            if (current.toString().trim().startsWith(Strings.decode(""))) {
                try {
                    jsonObject = new JSONObject(value.toString());
                } catch (JSONException jSONException) {
                    // 解析失败时保持为空
                }
            } else if (value.toString().trim().startsWith(Strings.decode(""))) {
                try {
                    jsonArray = new JSONArray(value.toString());
                } catch (JSONException jSONException) {
                    // 解析失败时保持为空
                }
            } else {
                this.primitive = value;
            }
        }
    }

    public boolean hasValue(){
        return getRawValue() != null;
    }

    public JSONArray getJsonArray () {
        return getJsonArrayField();
    }

    public JSONObject getJsonObject () {
        return jsonObject;
    }

    public int getInt () {
        if (getValue() == null) {
            return 0;
        }
        try {
            // getValue never returns null. For an empty wrapper it returns a new empty JsonValue
            // whose toString is "", and Integer.valueOf("") lands in the catch, giving 0. A
            // primitive "17" gives 17.
            return Integer.valueOf(getValue().toString());
        } catch (NumberFormatException numberFormatException) {
            return 0;
        }
    }

    public boolean isEmpty () {
        if (primitive == null && jsonArray == null && jsonObject == null) {
            return true;
        }
        // Also counts as empty when the value's string form equals a decoded constant.
        if (String.valueOf(getValue()).equals(Strings.decode("")))
            return true;
        else return false;
    }

    public JsonValue opt (String str) {
        key = str;
        JSONObject object = jsonObject;
        if (object == null) {
            return new JsonValue(null);
        }
        try {
            // A missing key makes JSONObject.get throw, which falls through to an empty wrapper. A
            // found value is wrapped and sorted again by the constructor.
            Object found = object.get(key);
            rawValue = found;
            if (found != null) {
                return new JsonValue(found);
            }
        } catch (JSONException jSONException) {
            // 没有该字段时返回空值
        }
        return new JsonValue(null);
    }

    public long getLong () {
        if (getValue() == null) {
            return 0;
        }
        try {
            return Long.valueOf(getValue().toString());
        } catch (NumberFormatException numberFormatException) {
            return 0;
        }
    }

    public final Object getRawValue () {
        // The order of preference is the primitive, then the object's JSON text, then the array's.
        Object object = primitive;
        if (object != null) {
            return object;
        }
        JSONObject jSONObject = jsonObject;
        if (jSONObject != null) {
            return jSONObject.toString();
        }
        JSONArray jSONArray = jsonArray;
        if (jSONArray != null) {
            return jSONArray.toString();
        }
        return null;
    }

    public String getString () {
        if (getValue() == null) {
            return "";
        }
        if (isEmpty()) {
            return "";
        }
        return String.valueOf(getValue());
    }

    public final JSONArray getJsonArrayField () {
        return jsonArray;
    }

    public Object getValue () {
        if (getRawValue() != null) {
            return getRawValue();
        }
        // Returns an empty wrapper instead of null, so callers always get an object whose toString
        // is "".
        return new JsonValue(null);
    }

    @Override
    public String toString () {
        if (isEmpty()) {
            return "";
        }
        return getValue().toString();
    }
}
