package com.brinozo.conmoncore.tools.bootomlib;

/**
 * Start and end time wheels over the whole hours 00:00 to 23:00; the index is the hour.
 */
public class BottomTimeWheelDoubleDialog extends BottomWheelDialog {

    private OnClickListener mListener;

    /**
     * @param items not shown; the wheels always hold the hours
     */
    public static BottomTimeWheelDoubleDialog newInstance(String title, String[] items, int startIndex, int endIndex) {
        return create(new BottomTimeWheelDoubleDialog(), title, range(0, 24, 1, "%02d:00"), startIndex, endIndex);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    void onPicked(String first, String second) {
        if (mListener != null) {
            mListener.click(first, second);
        }
    }

    public interface OnClickListener {
        void click(String startTime, String endTime);
    }
}
