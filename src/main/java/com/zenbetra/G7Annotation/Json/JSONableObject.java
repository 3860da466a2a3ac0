/*
 * Maps objects to and from org.json by reflection over fields marked @JSONDict, including
 * inherited ones. Reading makes each nested JSON object into a new instance of the field's class
 * through its no-argument constructor. It makes arrays into ArrayLists of the list's declared
 * element type, and hands every value to AnnotationUtils.setField, which converts it and skips
 * values that do not convert. Writing recurses the other way, turning nested objects and lists
 * back into JSONObject and JSONArray.
 */
package com.zenbetra.G7Annotation.Json;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Utils.AnnotationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A reply object whose @JSONDict fields (text, numbers, booleans, nested JSONableObjects and ArrayLists of
 * either) are read from and written to JSON. A key that is absent keeps the field's initial value.
 */
public class JSONableObject {

    /** Fills this object from JSON text and returns it, or null when the text is not a JSON object. */
    public JSONableObject fromJSONString(String json) {
        // Both caught failures return null instead of throwing to the caller.
        try {
            return fromJSONObject(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public JSONableObject fromJSONObject(JSONObject json) {
        for (Field f : AnnotationUtils.getFields(getClass())) {
            JSONDict dict = f.getAnnotation(JSONDict.class);
            // A key that holds JSON null still goes through, but it converts to nothing, which
            // also leaves the field alone.
            if (dict == null || !json.has(dict.key())) {
                continue;
            }
            Object value = json.opt(dict.key());
            if (JSONableObject.class.isAssignableFrom(f.getType())) {
                value = value instanceof JSONObject ? newElement(f.getType(), value) : null;
            } else if (List.class.isAssignableFrom(f.getType())) {
                // A value that is not an array becomes null, so the list field stays unchanged.
                value = value instanceof JSONArray ? readList((JSONArray) value, elementType(f)) : null;
            }
            AnnotationUtils.setField(f, this, value);
        }
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Field f : AnnotationUtils.getFields(getClass())) {
                JSONDict dict = f.getAnnotation(JSONDict.class);
                if (dict != null) {
                    // A null field value is passed to put, which in org.json removes the key, so
                    // such fields are left out of the output.
                    json.put(dict.key(), toJSONValue(f.get(this)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    private static Object toJSONValue(Object value) {
        if (value instanceof JSONableObject) {
            return ((JSONableObject) value).toJSONObject();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                array.put(toJSONValue(element));
            }
            return array;
        }
        return value;
    }

    private static Class<?> elementType(Field f) {
        Type type = f.getGenericType();
        if (type instanceof ParameterizedType) {
            // Only the first type argument is read: for ArrayList<Item> this is Item. A wildcard
            // or type variable leaves Object.class, so elements are kept as parsed.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    private static ArrayList<Object> readList(JSONArray array, Class<?> elementType) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object element = array.opt(i);
            if (JSONableObject.class.isAssignableFrom(elementType)) {
                // Entries that are not objects become null and are dropped below, so the list can
                // be shorter than the array.
                element = element instanceof JSONObject ? newElement(elementType, element) : null;
            } else if (elementType != Object.class) {
                // Entries that cannot be converted also become null and are dropped; for example,
                // the text "abc" for an Integer list.
                element = AnnotationUtils.convert(element, elementType);
            }
            if (element != null) {
                list.add(element);
            }
        }
        return list;
    }

    private static JSONableObject newElement(Class<?> type, Object json) {
        try {
            // Requires a no-argument constructor, which may be private; without one the call ends
            // in IllegalStateException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return ((JSONableObject) constructor.newInstance()).fromJSONObject((JSONObject) json);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
