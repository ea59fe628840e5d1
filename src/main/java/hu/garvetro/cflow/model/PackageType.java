/*
 * Two constants, Premium then Free, with ordinals 0 and 1.
 */
package hu.garvetro.cflow.model;

public enum PackageType {
	Premium,
	Free
}
