/*
 * Holds the log tag that the other classes here pass to their Log calls.
 */
package pl.solvevan.notificationbarbattery;

public class CatchExceptions {

	public static final String TAG_EXCEPTION = "speedometerbattery";	
}
