/*
 * Builds the ordered parameter list used for MAC computation from an API request object, and reads
 * a request's URI from a method annotation. getParametersByAPI first calls explodeCustomObjects,
 * which reads each field's value through its public getter and replaces any field that
 * GenericUtils.isXPaySDK accepts with the fields of that nested object. It then keeps the fields
 * carrying both SerializedName and MacParameter, turns each into a key/value MacPair and orders
 * them by the annotation's priority. Reflection failures are printed, and the affected field is
 * left out.
 */
package it.evroza.xpay.WebApi.Utils;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Config.MacPair;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;
import it.evroza.xpay.WebApi.Annotations.URI;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ApiUtils {
    private static final String TAG = "ApiUtils";

    /**
     * Converts the properties of an API request into key-value pairs
     * with the corresponding JSON property as key and propertyValue.toString() as value
     * @param <T> the type of the request
     * @param fields the fields to read
     * @param apiRequest an API request
     * @return key-value parameter pairs
     */
    public static <T> MacPair[] getParametersByAPI(Field[] fields, T apiRequest) {

        //Convert the request into parameter pairs
        Map<Field, Object> fieldValuePairs = explodeCustomObjects(fields, apiRequest);

        // Keyed by MacParameter priority, so fields sharing a priority keep only one pair,
        // whichever the HashMap iteration reaches last.
        Map<Integer, MacPair> parameters = new HashMap<>();
        for (Map.Entry<Field, Object> fieldValuePair : fieldValuePairs.entrySet()) {
            MacParameter macAnnotation = fieldValuePair.getKey().getAnnotation(MacParameter.class);
            SerializedName jsonAnnotation = fieldValuePair.getKey().getAnnotation(SerializedName.class);
            String key = null;
            MacPair pair = null;

            // Fields without a JSON name or without MacParameter take no part in the MAC.
            if(jsonAnnotation == null){
                continue;
            } else{
                key = jsonAnnotation.value();
            }

            if(macAnnotation == null){
                continue;
            }

            // A null value becomes an empty string unless skipIfNull is set, in which case the
            // field is dropped.
            if(fieldValuePair.getValue() != null){
                pair = new MacPair(key, fieldValuePair.getValue().toString());
            } else if(!macAnnotation.skipIfNull()){
                pair = new MacPair(key, "");
            }

            if(pair != null){
                parameters.put(macAnnotation.priority(), pair);
            }
        }

        //Sort parameters by priority low-high
        parameters = new TreeMap<>(parameters);

        //Transform Map into MacPair[]
        MacPair[] macParameters = parameters.values().toArray(new MacPair[parameters.size()]);

        return macParameters;
    }

    /**
     * Maps each readable field to its value; the result is a HashMap, so its order means nothing
     * and ordering is left to the caller.
     */
    private static <T> Map<Field, Object> explodeCustomObjects(Field[] declaredFields, T apiRequest) {
        Map<Field, Object> exploded = new HashMap<>();

        // getMethods lists only public methods, inherited ones included, so fields without a
        // public getter are never read.
        Method[] parentMethods = apiRequest.getClass().getMethods();

        for (Field field : declaredFields) {

            //If field is custom XPaySDK object
            if(GenericUtils.isXPaySDK(field)) {

                //Explode sub-object
                for (Method getter : parentMethods) {
                    // A nested object's getter matches when its name starts with get and, ignoring
                    // case, ends with the field name; for a field card, getCard matches.
                    if(getter.getName().startsWith("get") &&
                            getter.getName().toUpperCase().endsWith(field.getName().toUpperCase())) {
                        try {
                            Object parent = getter.invoke(apiRequest);
                            Field[] leafFields = field.getType().getDeclaredFields();
                            // getDeclaredMethods covers only methods declared on the nested type
                            // itself, so leaf getters inherited from a superclass are not found.
                            Method[] leafMethods = field.getType().getDeclaredMethods();
                            for (Field leafField : leafFields) {
                                for (Method leafGetter : leafMethods) {
                                    if(isGetterOf(leafGetter, leafField)) {
                                        try {
                                            // When the nested object is null, its leaf fields are
                                            // still recorded with null values, so the null rules
                                            // in getParametersByAPI apply to them.
                                            Object leafValue = parent == null ? null : leafGetter.invoke(parent);
                                            exploded.put(leafField, leafValue);
                                        } catch (IllegalAccessException | InvocationTargetException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            //If field is basic object
            else{
                for(Method getter: parentMethods){
                    if(isGetterOf(getter, field)){
                        try {
                            Object value = getter.invoke(apiRequest);
                            exploded.put(field, value);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return exploded;
    }

    /**
     * Matches only the exact name get plus the capitalised field name; field amount needs
     * getAmount, and boolean is-getters are not recognised.
     */
    private static boolean isGetterOf(Method getter, Field field){
        String getterName = getter.getName();

        //Generates getXxxx field name starting from xxxx
        String fieldNameCapitalized = field.getName().substring(0,1)
                .toUpperCase() + field.getName().substring(1);

        return getterName.equals("get" + fieldNameCapitalized);
    }

    /**
     * Finds the declared method with the given name and parameter types and returns the uriName of
     * its URI annotation; when no such method is declared, the error is printed and null is
     * returned.
     */
    public static <T> String getURIByAPI(Class<T> apiClass, String uriFunctionName,
                                         Class[] paramsClass) {
        String uri = null;
        try {
            uri = apiClass.
                    getDeclaredMethod(uriFunctionName, paramsClass)
                    .getAnnotation(URI.class)
                    .uriName();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return uri;
    }
}
