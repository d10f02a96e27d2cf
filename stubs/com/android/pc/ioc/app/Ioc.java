// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): the app's settings
// (assets/config.properties) and the injection of layouts, views and click listeners into activities.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

public class Ioc {
    private static final String TAG = "Ioc";
    private static final Ioc IOC = new Ioc();
    private final Properties config = new Properties();

    public static Ioc getIoc() {
        return IOC;
    }

    /** Loads assets/config.properties. */
    public void init(Application app) {
        try (InputStream in = app.getAssets().open("config.properties")) {
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            config.clear();
            config.putAll(p);
        } catch (IOException e) {
            Log.e(TAG, "cannot read config.properties", e);
        }
    }

    public String getConfigValue(String key) {
        return config.getProperty(key);
    }

    /**
     * Inflates the class's @InjectLayer layout (into its parent view, else into defaultParent), then fills
     * the @InjectAll and @InjectView fields from the views whose ids have the fields' names and wires @InjectBinder clicks.
     */
    public void inject(Activity activity, ViewGroup defaultParent) {
        InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
        if (layer != null) {
            ViewGroup parent = layer.parent() != -1 ? (ViewGroup) activity.findViewById(layer.parent()) : defaultParent;
            activity.getLayoutInflater().inflate(layer.value(), parent, true);
        }
        try {
            for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(InjectAll.class)) {
                        Object views = newViews(f.getType(), activity);
                        for (Field vf : f.getType().getDeclaredFields()) {
                            if (!vf.isSynthetic()) {
                                bind(activity, views, vf);
                            }
                        }
                        f.setAccessible(true);
                        f.set(activity, views);
                    } else if (f.isAnnotationPresent(InjectView.class)) {
                        bind(activity, activity, f);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("injection failed in " + activity.getClass().getName(), e);
        }
    }

    private static Object newViews(Class<?> type, Activity activity) throws ReflectiveOperationException {
        Constructor<?> k = type.getDeclaredConstructors()[0];
        k.setAccessible(true);
        return k.getParameterCount() == 1 ? k.newInstance(activity) : k.newInstance();
    }

    private static void bind(final Activity activity, Object target, Field f) throws IllegalAccessException {
        int id = activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        f.setAccessible(true);
        f.set(target, view);
        InjectBinder binder = f.getAnnotation(InjectBinder.class);
        if (view != null && binder != null && Arrays.asList(binder.listeners()).contains(OnClick.class)) {
            final Method m = findMethod(activity.getClass(), binder.method());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m.invoke(activity, v);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                                : new IllegalStateException(e.getCause());
                    }
                }
            });
        }
    }

    private static Method findMethod(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no method " + name + "(View)");
    }
}
