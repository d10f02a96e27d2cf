// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): the click listener kind named in InjectBinder.
package com.android.pc.ioc.view.listener;

/** Marker for {@code @InjectBinder(listeners = OnClick.class, ...)}: bind a click listener. */
public interface OnClick {
}
