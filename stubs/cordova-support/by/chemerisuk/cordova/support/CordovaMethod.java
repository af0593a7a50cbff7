/*
 * Stand-in for the cordova-support-android-plugin library (package by.chemerisuk.cordova.support),
 * which no registry serves: marks a plug-in method that ReflectiveCordovaPlugin calls by name.
 */
package by.chemerisuk.cordova.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CordovaMethod {
}
