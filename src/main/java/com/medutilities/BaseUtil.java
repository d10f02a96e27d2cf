/*
 * Reads fields and calls methods by name through reflection, searching from the object's runtime
 * class up through every superclass so private and inherited members are both reached. Both
 * methods turn every failure into null, so a null result cannot tell a missing member from one
 * whose value or return is null.
 */
package com.medutilities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseUtil {

    /** The value of a (possibly private, possibly inherited) field; null on any failure. */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        // The runtime class is checked first, so a field it declares hides a superclass field of
        // the same name.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Calls the first method of that name and argument count; null on any failure. */
    public static Object involkeMethod(Object obj, String name, Object... args) {
        if (obj == null || name == null) {
            return null;
        }
        // A null args array counts as zero arguments, and Method.invoke accepts null for a method
        // without parameters.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Overloads are matched by parameter count only, not by type, and
                // getDeclaredMethods has no fixed order, so among overloads with equal counts the
                // one called is not fixed.
                if (m.getName().equals(name) && m.getParameterTypes().length == count) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(obj, args);
                    } catch (Exception e) {
                        // An exception thrown by the called method also ends in null here.
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
