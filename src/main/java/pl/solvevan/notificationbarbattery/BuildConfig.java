package pl.solvevan.notificationbarbattery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
