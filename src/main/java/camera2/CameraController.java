package camera2;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Written in Java so that device reads as a platform type: ChannelHandler both closes it and sets
 * it to null.
 */
public class CameraController {
    /**
     * The states a camera moves through while it opens, closes and reopens.
     */
    public enum State { INITIALIZED, CLOSING, PENDING_OPEN, OPENING, OPENED, RELEASING, REOPENING_QUIRK, REOPENING }

    /**
     * The test expects the camera to close only in CLOSING, and only once no session is left in
     * this set.
     */
    public final Set<CaptureSession> releasingSessions = new HashSet<>();
    public State state = State.INITIALIZED;
    public int deviceError;
    public CameraDevice device;

    public void debugLog(String message, Throwable throwable) {
        Log.d("CameraController", message, throwable);
    }
}
