// Stand-in for AndroidEventBus's org.simple.eventbus.Subcriber (the library's own spelling): marks a
// method with one parameter that EventBus calls with each posted event its parameter type accepts.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {
}
