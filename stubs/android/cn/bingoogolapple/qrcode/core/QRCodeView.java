// Stand-in for BGAQRCode's QRCodeView (the camera; none exists here): handOver(code) plays a scanned code and
// reportBrightness(dark) the light sensor, reaching the delegate the way a real scan would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private boolean mCameraOn, mSpotting;
    private final Runnable mStartSpot = () -> mSpotting = mCameraOn;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        mCameraOn = true;
    }

    public void stopCamera() {
        removeCallbacks(mStartSpot);
        mCameraOn = false;
        mSpotting = false;
        mScanBoxView.setVisibility(INVISIBLE);
    }

    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(VISIBLE);
        mStartSpot.run();
    }

    public void startSpotDelay(int delay) {
        postDelayed(mStartSpot, delay);
    }

    // No flash light here.
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** A code seen by the camera: delivered once while spotting, which then pauses until the next startSpot call. */
    public boolean handOver(String code) {
        if (!mSpotting || mDelegate == null) return false;
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(code);
        return true;
    }

    public void reportBrightness(boolean dark) {
        if (mDelegate != null) mDelegate.onCameraAmbientBrightnessChanged(dark);
    }
}
