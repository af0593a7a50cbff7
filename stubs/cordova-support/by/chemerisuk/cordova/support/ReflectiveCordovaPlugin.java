/*
 * Stand-in for the cordova-support-android-plugin library (package by.chemerisuk.cordova.support),
 * which no registry serves: a CordovaPlugin whose execute calls the @CordovaMethod method named by
 * the action, passing the JS arguments it declares (by position and type) and the CallbackContext.
 */
package by.chemerisuk.cordova.support;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveCordovaPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        for (Class<?> type = getClass(); type != CordovaPlugin.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(action) && method.isAnnotationPresent(CordovaMethod.class)) {
                    invoke(method, args, callbackContext);
                    return true;
                }
            }
        }
        return false;
    }

    private void invoke(Method method, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int index = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == CallbackContext.class) {
                values[i] = callbackContext;
            } else if (types[i] == boolean.class) {
                values[i] = args.getBoolean(index++);
            } else if (types[i] == int.class) {
                values[i] = args.getInt(index++);
            } else if (types[i] == long.class) {
                values[i] = args.getLong(index++);
            } else if (types[i] == double.class) {
                values[i] = args.getDouble(index++);
            } else if (types[i] == String.class) {
                values[i] = args.getString(index++);
            } else {
                values[i] = args.get(index++);
            }
        }
        try {
            method.setAccessible(true);
            method.invoke(this, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof JSONException) {
                throw (JSONException) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
