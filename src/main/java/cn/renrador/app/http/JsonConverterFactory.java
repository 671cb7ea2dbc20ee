/*
 * A Retrofit converter factory. For ResponseBody it returns null, so Retrofit's built-in handling
 * keeps the raw stream, which streaming downloads need. Every other body is read fully as text and
 * converted according to the declared return type.
 */
package cn.renrador.app.http;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads a response body as a String, an org.json JSONObject, or any other type through Gson.
 */
public class JsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == ResponseBody.class) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    // Reads the whole body into memory as one string.
                    String text = value.string();
                    if (type == String.class) {
                        return text;
                    }
                    if (type == JSONObject.class) {
                        return new JSONObject(text);
                    }
                    // Gson's parse errors are unchecked and pass through this catch untouched.
                    return gson.fromJson(text, type);
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                } finally {
                    // The body is closed in every case, on success or on failure.
                    value.close();
                }
            }
        };
    }
}
