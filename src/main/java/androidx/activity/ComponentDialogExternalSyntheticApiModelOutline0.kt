/*
 * Static helpers that each wrap one Android platform call, constructor or cast in a single method.
 * They cover camera2 stream and session setup, font and typeface builders, the dialog
 * back-invocation dispatcher, listener casts, a progress notification style, an inspection
 * exception and storing styled attribute data on a CoordinatorLayout. The helpers share no state
 * and need no call order, and none of them checks the device API level, so callers must do that
 * first.
 */
package androidx.activity

import android.app.Notification
import android.content.Context
import android.content.res.TypedArray
import android.graphics.ImageDecoder
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.params.MultiResolutionStreamInfo
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.os.flagging.AconfigStorageReadException
import android.util.AttributeSet
import android.util.Size
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.coordinatorlayout.widget.CoordinatorLayout

import java.util.concurrent.Executor

object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun AconfigStorageReadException.m(): Int {
        // Returns the exception's error code unchanged.
        return this.errorCode
    }

    @JvmStatic
    fun ComponentDialog.m(): OnBackInvokedDispatcher {
        // Reads the dialog's dispatcher, where callers register back-navigation callbacks.
        return this.onBackInvokedDispatcher
    }

    @JvmStatic
    fun Any.m_4(): OnBackInvokedCallback {
        // Unchecked cast that throws ClassCastException when the receiver is not an
        // OnBackInvokedCallback.
        return this as OnBackInvokedCallback
    }

    @JvmStatic
    fun m(width: Int, height: Int, physicalCameraId: String): MultiResolutionStreamInfo {
        // Describes one stream size tied to the given physical camera id.
        return MultiResolutionStreamInfo(width, height, physicalCameraId)
    }

    @JvmStatic
    fun m(format: Int, size: Size): OutputConfiguration {
        val outputConfiguration = OutputConfiguration(format, size)
        return outputConfiguration
    }

    @JvmStatic
    fun m(
        sessionType: Int,
        outputs: List<OutputConfiguration>,
        executor: Executor,
        stateCallback: CameraCaptureSession.StateCallback
    ): SessionConfiguration {
        // The executor given here runs the state callback's methods for the session.
        return SessionConfiguration(sessionType, outputs, executor, stateCallback)
    }

    @JvmStatic
    fun m(font: Font): Font.Builder {
        // Builder starts as a copy of the given font's settings.
        return Font.Builder(font)
    }

    @JvmStatic
    fun m(family: FontFamily): Typeface.CustomFallbackBuilder {
        // The given family heads the typeface's fallback chain.
        return Typeface.CustomFallbackBuilder(family)
    }

    @JvmStatic
    fun Any.m(): ImageDecoder.OnHeaderDecodedListener {
        // Same unchecked cast, failing with ClassCastException on a type mismatch.
        return this as ImageDecoder.OnHeaderDecodedListener
    }

    @JvmStatic
    fun m(): Notification.ProgressStyle {
        return Notification.ProgressStyle()
    }

    @JvmStatic
    fun m_3(): InspectionCompanion.UninitializedPropertyMapException {
        val uninitializedPropertyMapException = InspectionCompanion.UninitializedPropertyMapException()
        return uninitializedPropertyMapException
    }

    @JvmStatic
    fun m_5() {}

    @JvmStatic
    fun CoordinatorLayout.m(
        context: Context,
        styleable: IntArray,
        attributeSet: AttributeSet?,
        typedArray: TypedArray,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Passes the resolved attributes on to the view for storage, and the AttributeSet may be
        // null.
        this.saveAttributeDataForStyleable(
            context,
            styleable,
            attributeSet,
            typedArray, defStyleAttr, defStyleRes
        )
    }

    @JvmStatic
    fun `m$1`() {}

    @JvmStatic
    fun `m$2`() {}
}
