package core

import android.graphics.Rect

/**
 * sensorRect may be null; only getSensorRect rejects a null one.
 */
class CameraInfoInternal(private val cameraId: String, private val sensorRect: Rect?) {
    fun getCameraId(): String = cameraId

    /**
     * Throws NullPointerException when the camera reports no sensor rect.
     */
    fun getSensorRect(): Rect = sensorRect!!
}
