package com.brinozo.conmoncore.tools.bootomlib;

/**
 * The two-wheel dialog over party sizes 1人 to 50人; index i is i + 1 people. click gets the
 * minimum and the maximum.
 */
public class BottomTimeWheelDoublePeopleDialog extends BottomTimeWheelDoubleDialog {

    /**
     * @param items not shown; the wheels always hold the party sizes
     */
    public static BottomTimeWheelDoublePeopleDialog newInstance(String title, String[] items, int minIndex, int maxIndex) {
        return create(new BottomTimeWheelDoublePeopleDialog(), title, range(1, 50, 1, "%d人"), minIndex, maxIndex);
    }
}
