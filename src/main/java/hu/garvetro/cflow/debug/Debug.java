/*
 * Marker annotation; since no retention is given, it is absent at runtime.
 */
package hu.garvetro.cflow.debug;

public @interface Debug {

}
