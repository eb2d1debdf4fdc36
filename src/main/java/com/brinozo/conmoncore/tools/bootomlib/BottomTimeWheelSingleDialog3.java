package com.brinozo.conmoncore.tools.bootomlib;

/**
 * The single wheel over percentages, 0% to 100% in steps of 5; index i is 5 × i percent.
 */
public class BottomTimeWheelSingleDialog3 extends BottomTimeWheelSingleDialog {

    /**
     * @param items not shown; the wheel always holds the percentages
     */
    public static BottomTimeWheelSingleDialog3 newInstance(String title, String[] items, int selectedIndex) {
        return create(new BottomTimeWheelSingleDialog3(), title, range(0, 21, 5, "%d%%"), selectedIndex, -1);
    }
}
