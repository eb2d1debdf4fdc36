package com.brinozo.conmoncore.tools.bootomlib;

/**
 * One wheel of minutes, 1分钟 to 60分钟; index i is i + 1 minutes.
 */
public class BottomTimeWheelSingleDialog extends BottomWheelDialog {

    private OnClickListener mListener;

    /**
     * @param items not shown; the wheel always holds the minutes
     */
    public static BottomTimeWheelSingleDialog newInstance(String title, String[] items, int selectedIndex) {
        return create(new BottomTimeWheelSingleDialog(), title, range(1, 60, 1, "%d分钟"), selectedIndex, -1);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Reports the picked value and its number without the unit, e.g. "30分钟" and "30".
     */
    @Override
    void onPicked(String first, String second) {
        if (mListener != null) {
            mListener.click(first, first.replaceAll("\\D", ""));
        }
    }

    public interface OnClickListener {
        void click(String res, String num);
    }
}
