package com.brinozo.conmoncore.tools.bootomlib;

/**
 * The single wheel over hours, 1小时 to 72小时; index i is i + 1 hours.
 */
public class BottomTimeWheelSingleDialog2 extends BottomTimeWheelSingleDialog {

    /**
     * @param items not shown; the wheel always holds the hours
     */
    public static BottomTimeWheelSingleDialog2 newInstance(String title, String[] items, int selectedIndex) {
        return create(new BottomTimeWheelSingleDialog2(), title, range(1, 72, 1, "%d小时"), selectedIndex, -1);
    }
}
