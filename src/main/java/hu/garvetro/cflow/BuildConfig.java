package hu.garvetro.cflow;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
