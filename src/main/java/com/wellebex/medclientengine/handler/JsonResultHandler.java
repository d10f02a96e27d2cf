/*
 * Receives each HTTP result, wraps status, body and error text in a ResponseEntity, and hands it
 * by reflection to an annotated method of the concrete handler; subclasses can override onSuccess
 * or onFailure to replace that dispatch.
 */
package com.wellebex.medclientengine.handler;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.HttpCallback;
import com.android.pc.ioc.internet.ResponseEntity;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sorts a server answer by its "success" flag. By default both outcomes go to the subclass's own
 * annotated method: an answer (success or a failure the server reported) to the @InjectHttpOk one,
 * no usable answer to the @InjectHttpErr one.
 */
public class JsonResultHandler implements HttpCallback {

    @Override
    public void onHttpResult(int statusCode, JSONObject json) {
        // A missing or non-true "success" counts as failure, including a non-null body that lacks
        // the flag.
        if (json != null && json.optBoolean("success")) {
            onSuccess(statusCode, json);
        } else {
            onFailure(statusCode, json);
        }
    }

    protected void onSuccess(int statusCode, JSONObject json) {
        invoke(InjectHttpOk.class, new ResponseEntity(statusCode, json, null));
    }

    protected void onFailure(int statusCode, JSONObject json) {
        if (json != null) {
            invoke(InjectHttpOk.class, new ResponseEntity(statusCode, json, null));
        } else {
            // A status of -1 yields "网络连接失败" (network connection failed); any other, for example
            // 500, yields "服务器应答无效(500)".
            String error = statusCode == -1 ? "网络连接失败" : "服务器应答无效(" + statusCode + ")";
            invoke(InjectHttpErr.class, new ResponseEntity(statusCode, null, error));
        }
    }

    private void invoke(Class<? extends Annotation> annotation, ResponseEntity entity) {
        // getDeclaredMethods sees only the runtime class's own methods, so an annotated method
        // inherited from a parent handler is never found; only the first match is called, and with
        // none the result is dropped. The method must take a single ResponseEntity, or invoke
        // throws IllegalArgumentException to the caller.
        for (Method m : getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(annotation)) {
                try {
                    m.setAccessible(true);
                    m.invoke(this, entity);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Runtime exceptions from the handler surface unchanged; checked exceptions
                    // and errors are wrapped in IllegalStateException.
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                }
                return;
            }
        }
    }
}
