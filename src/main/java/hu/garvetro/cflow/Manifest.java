/*
 * Provides the package-scoped permission name as a constant string.
 */
package hu.garvetro.cflow;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "hu.garvetro.cflow.permission.C2D_MESSAGE";
    }
}
