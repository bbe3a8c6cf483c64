/*
 * Groups public int constants: four STATE values from 0 to 3, three LEVEL values from 4 to 6, and
 * two MODE values, plus two int arrays. MODE and STATE values overlap at 0 and 1.
 */
package app.resources.core;

public abstract class AttrIds {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_PARTIAL = 2;
    public static final int STATE_LOCKED = 3;
    public static final int LEVEL_LOW = 4;
    public static final int LEVEL_HIGH = 5;
    public static final int LEVEL_MAX = 6;

    public static final int[] ATTRS_PRIMARY = new int[]{2130969142, 2130969554};
    public static final int[] ATTRS_EXTRA = new int[]{16842931, 2130969156, 2130969157, 2130969158, 2130969207, 2130969217, 2130969218};
}
