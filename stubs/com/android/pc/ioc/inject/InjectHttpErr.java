// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): marks the method of a result handler called when a request fails.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The handler method, taking a ResponseEntity, called when no usable answer came. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHttpErr {
}
