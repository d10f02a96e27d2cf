// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): wires a view's listener to an activity method.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** With {@code listeners = OnClick.class}: a click on the view calls the activity's {@code method(View)}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBinder {
    Class<?>[] listeners();

    String method();
}
