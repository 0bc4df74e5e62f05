/*
 * Holds one static counter, playCount, shared across the process and starting at zero.
 */
package app.ringtones;

public class StateHolder {
    public static int playCount;
}
