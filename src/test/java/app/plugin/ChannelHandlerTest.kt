/*
 * Robolectric tests that pin down what each ChannelHandler constructor variant reports, writes or
 * dispatches. The collaborators are this code's plain types: a capturing Messenger for channels,
 * and a ReplyDispatcher whose values list records each dispatch. The camera, codec, build and
 * looper come from Robolectric shadows. Work posted to the main Looper runs only when a test calls
 * ShadowLooper.idleMainLooper, so the checks made before and after that call tell queued effects
 * from immediate ones.
 */
package app.plugin

import android.graphics.Rect
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Size
import android.view.Surface
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import base.Preview
import base.UseCase
import biometric.AuthResult
import callbacks.CallbackHolder
import camera2.CameraController
import camera2.CaptureSession
import camera2.StreamSettings
import camera2.SupportedSurfaceCombination
import camera2.SurfaceCombinationRegistry
import channel.ReplyDispatcher
import codec.CodecInfo
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import config.CodecConfiguration
import core.CameraConfig
import core.CameraInfoInternal
import core.StreamSpec
import core.UseCaseConfig
import engine.Messenger
import io.flutter.plugins.imagepicker.p_2
import io.flutter.plugins.localauth.b_2
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import loader.Loader
import loader.LoaderEntry
import loader.LoaderStore
import messaging.BinaryMessageHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import registry.ListenerRegistry
import rpc.RpcClient
import shared.SharedHolder
import systemchannels.ConfigGeneration
import systemchannels.LocalizationMessageHandler
import tasks.TaskListener

/**
 * Gives the simple name, Name, that the describesParams strings start with.
 */
private class Name

/**
 * Its lifecycle throws if it is ever read, so a loader test fails at once should that happen.
 */
private class Owner : LifecycleOwner {
    override fun getLifecycle(): Lifecycle = throw UnsupportedOperationException("not read")
}

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    /**
     * Building from a context is expected to store the last-used time in the app_set_id_storage
     * preferences, no earlier than the moment the test starts.
     */
    @Test
    fun recordsAppSetIdLastUsedTime() {
        val context = RuntimeEnvironment.getApplication()
        val before = System.currentTimeMillis()
        ChannelHandler(context)
        val preferences = context.getSharedPreferences("app_set_id_storage", 0)
        // The write may land after the constructor returns, so the test polls every 10 ms for at
        // most 5000 ms. If the key never appears, getLong yields 0, which is below before and
        // fails the check.
        while (!preferences.contains("app_set_id_last_used_time") && System.currentTimeMillis() < before + 5000) {
            Thread.sleep(10)
        }
        assertTrue(preferences.getLong("app_set_id_last_used_time", 0) >= before)
    }

    /**
     * The expected text is the target's simple class name, then name=value pairs in the order they
     * were appended, with a null value shown as null.
     */
    @Test
    fun describesParams() {
        val handler = ChannelHandler(Name())
        assertEquals("Name{}", handler.toString())
        handler.appendParam(1, "a")
        handler.appendParam(null, "b")
        assertEquals("Name{a=1, b=null}", handler.toString())
    }

    /**
     * With the default build there is expected to be no target and no delegate. Once the build's
     * brand and model are changed, the delegate is expected to be the PreviewGreenTintQuirk object
     * itself.
     */
    @Test
    fun looksUpDeviceQuirks() {
        val plain = ChannelHandler()
        assertNull(plain.target)
        assertNull(plain.delegate)
        ShadowBuild.setBrand("motorola")
        ShadowBuild.setModel("moto e20")
        assertSame(PreviewGreenTintQuirk, ChannelHandler().delegate)
    }

    @Test
    fun repliesToImagePicker() {
        // The buffer already holds "x" before any call, and the delegate's values list is read
        // afterwards to see what each call produced.
        val handler = ChannelHandler(pigeon.ResultBuffer().apply { add("x") })
        val dispatched = (handler.delegate as ReplyDispatcher).values
        handler.g(arrayListOf("a"))
        assertEquals(listOf(listOf("a"), "x"), dispatched[0])
        handler.o(p_2("bad"))
        // Only checks that the message appears somewhere in the list, not at which position.
        assertTrue((dispatched[1] as List<*>).contains("bad"))
    }

    /**
     * Two handlers on the same ViewModelStore are expected to share one LoaderStore, and an empty
     * store dumps nothing.
     */
    @Test
    fun dumpsLoaders() {
        val store = ViewModelStore()
        val handler = ChannelHandler(Owner(), store)
        assertSame(handler.delegate, ChannelHandler(Owner(), store).delegate)
        val out = StringWriter()
        handler.dumpLoaders("", PrintWriter(out))
        assertEquals("", out.toString())

        val loader = Loader().apply { started = true }
        (handler.delegate as LoaderStore).loaders.apply {
            keys = intArrayOf(3)
            values = arrayOf(LoaderEntry(loader, null, "data", 1))
        }
        // Writes to the same StringWriter again; the first dump was empty, so the checks below see
        // only this dump.
        handler.dumpLoaders("", PrintWriter(out))
        val dump = out.toString()
        assertTrue(dump.startsWith("Loaders:\n  #3: "))
        assertTrue(dump.contains("    mLoader=$loader\n"))
        assertTrue(dump.contains("      mStarted=true mContentChanged=false mProcessingChange=false\n"))
        // The expected data line shows String{...} with the identity hash of String's Class
        // object, not the hash of the "data" string.
        assertTrue(dump.endsWith("    mData=String{${Integer.toHexString(System.identityHashCode(String::class.java))}}\n    mStarted=true\n"))
        assertTrue(handler.toString().matches(Regex("LoaderManager\\{\\w+ in Owner\\{\\w+}}")))
    }

    /**
     * The handler is expected to register a binary handler on flutter/localization, which the map
     * captures under the channel name.
     */
    @Test
    fun answersLocalizationCalls() {
        val handlers = HashMap<String, BinaryMessageHandler>()
        val handler = ChannelHandler(object : Messenger {
            override fun setMessageHandler(channel: String, handler: BinaryMessageHandler) {
                handlers[channel] = handler
            }
        })
        // Set after construction, yet the calls below are still expected to reach it.
        handler.delegate = object : LocalizationMessageHandler {
            override fun getStringResource(key: String, locale: String?): String =
                if (key == "boom") throw IllegalStateException("boom") else "$key@$locale"
        }
        fun call(json: String): String? {
            // Starts as "no reply", so a missing reply can be told apart from the null that
            // notImplemented sends.
            var answer: String? = "no reply"
            handlers["flutter/localization"]!!.onMessage(ByteBuffer.wrap(json.toByteArray())) {
                answer = it?.let { bytes -> Charsets.UTF_8.decode(bytes).toString() }
            }
            return answer
        }
        val get = "{\"method\":\"Localization.getStringResource\",\"args\":"
        // Traced: key title with locale fr gives "title@fr", which the success envelope wraps as
        // ["title@fr"]. Without a locale, null is passed and shows as title@null.
        assertEquals("[\"title@fr\"]", call("$get{\"key\":\"title\",\"locale\":\"fr\"}}"))
        assertEquals("[\"title@null\"]", call("$get{\"key\":\"title\"}}"))
        assertNull(call("{\"method\":\"other\"}"))
        // With no key, getString throws JSONException, whose text becomes the message of the error
        // envelope.
        assertTrue(call("$get{}}")!!.startsWith("[\"error\",\"No value for key\""))
        // An exception other than JSONException is still expected back as an error envelope, with
        // stack trace text as its details.
        assertTrue(call("$get{\"key\":\"boom\"}}")!!.startsWith("[\"error\",\"boom\",\"java.lang.IllegalStateException: boom"))
    }

    /**
     * Results are expected on the main Looper. Code 0 should dispatch its payload "ok", and code 7
     * should dispatch the code itself, so the values end as "ok" and then 7.
     */
    @Test
    fun dispatchesAuthResultsOnExecutor() {
        val dispatcher = ReplyDispatcher(19)
        val handler = ChannelHandler(9, b_2(), CallbackHolder(4, dispatcher))
        handler.handleResult(AuthResult(0, "ok"))
        assertTrue(dispatcher.values.isEmpty())
        ShadowLooper.idleMainLooper()
        handler.handleResult(AuthResult(7, "ignored"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("ok", 7), dispatcher.values)
    }

    @Test
    fun createsCodecAdapters() {
        // Starts at -1 so that a codec never configured cannot pass the check against 8.
        var configuredFlags = -1
        ShadowMediaCodec.addDecoder("test.decoder", ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) {}

            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                configuredFlags = flags
            }
        }))
        val format = MediaFormat.createVideoFormat("video/avc", 320, 240)
        // The first decoder's info reports detached-surface support, and the test expects the
        // codec to be configured with flags 8.
        val adapter = ChannelHandler(1).createAdapter(CodecConfiguration(CodecInfo("test.decoder", true), format, null, null, null))
        assertEquals(8, configuredFlags)
        assertTrue(adapter.callbackThread.isAlive && adapter.enqueuer.thread.isAlive)
        // An input buffer index of 0 or more shows the codec was started, not only configured.
        assertTrue(adapter.codec.dequeueInputBuffer(0) >= 0)
        adapter.release()
        adapter.callbackThread.join(1000)
        assertFalse(adapter.callbackThread.isAlive)

        ShadowMediaCodec.addDecoder("broken.decoder", ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) {}

            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                throw IllegalStateException("refused")
            }
        }))
        // When configuration throws, the same exception is expected to reach the caller.
        val failed = assertThrows(IllegalStateException::class.java) {
            ChannelHandler(2).createAdapter(CodecConfiguration(CodecInfo("broken.decoder", false), format, null, null, null))
        }
        assertEquals("refused", failed.message)
        // CodecCallback:2 follows ThreadSupplier's naming for tag 2. Even after a failed
        // configure, no thread with that name may stay alive.
        Thread.getAllStackTraces().keys.filter { it.name == "CodecCallback:2" }.forEach { it.join(1000) }
        assertTrue(Thread.getAllStackTraces().keys.none { it.name == "CodecCallback:2" && it.isAlive })
    }

    @Test
    fun resolvesStreamSpecs() {
        // Format 34 outputs 1920x1080 and 640x480, with at most 2 streams at once and a top frame
        // rate of 30.
        val combination = SupportedSurfaceCombination(mapOf(34 to listOf(Size(1920, 1080), Size(640, 480))), 2, 30)
        val handler = ChannelHandler(6, SurfaceCombinationRegistry(mapOf("0" to combination)), StreamSettings(emptyMap()))
        val camera = CameraInfoInternal("0", Rect(0, 0, 4000, 3000))
        val attached = UseCase(UseCaseConfig(mapOf(UseCaseConfig.OPTION_INPUT_FORMAT to 34)))
        attached.attachedStreamSpec = StreamSpec(Size(640, 480))
        fun preview() = Preview(UseCaseConfig(mapOf(
            UseCaseConfig.OPTION_INPUT_FORMAT to 34,
            UseCaseConfig.OPTION_SUPPORTED_RESOLUTIONS to listOf(Size(1280, 720), Size(1920, 1080)),
        )))
        fun resolve(on: ChannelHandler, info: CameraInfoInternal, new: List<UseCase>, old: List<UseCase>) =
            on.resolveStreamConfig(0, info, ArrayList(new), ArrayList(old), CameraConfig(emptyMap()), StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED, false)

        val preview = preview()
        val result = resolve(handler, camera, listOf(preview), listOf(attached))
        assertEquals(30, result.maxFrameRate)
        // Traced: 1280x720 is not among format 34's outputs, so the first listed size the camera
        // does output, 1920x1080, is expected.
        assertEquals(Size(1920, 1080), (result.useCaseSpecs[preview] as StreamSpec).resolution)
        assertEquals(Size(640, 480), (result.useCaseSpecs[attached] as StreamSpec).resolution)

        val none = resolve(handler, camera, emptyList(), listOf(attached))
        // With nothing new to resolve, the frame-rate bound is expected to be Int.MAX_VALUE, and
        // the attached use case keeps its spec.
        assertEquals(Int.MAX_VALUE, none.maxFrameRate)
        assertEquals(mapOf(attached to attached.attachedStreamSpec), none.useCaseSpecs)

        // Camera 9 has no registered combination and no sensor rect; IllegalArgumentException is
        // expected.
        assertThrows(IllegalArgumentException::class.java) { resolve(handler, CameraInfoInternal("9", null), emptyList(), listOf(attached)) }
        // A use case with no input format and no attached spec is expected to be rejected.
        assertThrows(IllegalArgumentException::class.java) {
            resolve(handler, camera, emptyList(), listOf(UseCase(UseCaseConfig(emptyMap()))))
        }
        // Traced: 1 attached surface plus 2 new ones make 3, which exceeds maxStreams 2.
        assertThrows(IllegalArgumentException::class.java) { resolve(handler, camera, listOf(preview(), preview()), listOf(attached)) }
        // A handler built from settings alone, with no registry, is expected to fail with
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { resolve(ChannelHandler(StreamSettings(emptyMap())), camera, listOf(preview()), emptyList()) }
    }

    /**
     * The device is expected to close only in CLOSING state, and only once no other session is
     * still releasing.
     */
    @Test
    fun closesCameraOnceSessionsAreReleased() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        var device: CameraDevice? = null
        var closed = false
        manager.openCamera("0", object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                device = camera
            }

            override fun onClosed(camera: CameraDevice) {
                closed = true
            }

            override fun onDisconnected(camera: CameraDevice) {}

            override fun onError(camera: CameraDevice, error: Int) {}
        }, Handler(Looper.getMainLooper()))
        ShadowLooper.idleMainLooper()
        val controller = CameraController()
        controller.device = device
        val session = CaptureSession()
        // Each call sets the state, adds the given sessions to the releasing set, calls onSuccess
        // on a handler tied to session, and then runs what was posted.
        fun release(state: CameraController.State, vararg releasing: CaptureSession) {
            controller.state = state
            controller.releasingSessions.addAll(releasing)
            ChannelHandler(4, controller, session).onSuccess(null)
            ShadowLooper.idleMainLooper()
        }

        val other = CaptureSession()
        release(CameraController.State.CLOSING, session, other)
        // Removes other by hand. The device is still non-null after the next call, which also
        // shows that this first CLOSING call left it open.
        controller.releasingSessions.remove(other)
        release(CameraController.State.REOPENING, session)
        assertNotNull(controller.device)
        assertFalse(closed)
        // With only session releasing in CLOSING, the device is expected to close and the field to
        // be cleared.
        release(CameraController.State.CLOSING, session)
        assertNull(controller.device)
        assertTrue(closed)
    }

    /**
     * A reply is expected to remove the handler's own generation, first, from the holder's queue,
     * leaving only second.
     */
    @Test
    fun removesRepliedConfigGeneration() {
        val first = ConfigGeneration(1)
        val second = ConfigGeneration(2)
        val queue = ConcurrentLinkedQueue(listOf(first, second))
        ChannelHandler(10, SharedHolder(queue), first).reply(null)
        assertEquals(listOf(second), queue.toList())
    }

    /**
     * Completion is expected to remove only the handler's own listener, keeping second.
     */
    @Test
    fun removesListenerOnCompletion() {
        val first = object : TaskListener {}
        val second = object : TaskListener {}
        val registry = ListenerRegistry()
        registry.listeners.addAll(listOf(first, second))
        ChannelHandler(12, first, registry).onComplete(Tasks.forResult(null))
        assertEquals(listOf(second), registry.listeners)
    }

    @Test
    fun retriesThroughMessenger() {
        // The far end echoes the q value of each request back to that request's replyTo Messenger.
        val farEnd = android.os.Messenger(Handler(Looper.getMainLooper()) { message ->
            message.replyTo.send(Message.obtain().apply { data = Bundle().apply { putString("echo", message.data.getString("q")) } })
            true
        })
        val request = Bundle().apply { putString("q", "token") }
        val handler = ChannelHandler(RpcClient(farEnd), request, 13, false)
        // A result with a google.messenger entry is expected to resend request through the
        // RpcClient. Idling the looper delivers both the request and the echoed reply.
        val retried = handler.then(Tasks.forResult(Bundle().apply { putString("google.messenger", "m") })) as Task<*>
        ShadowLooper.idleMainLooper()
        assertTrue(retried.isSuccessful)
        assertEquals("token", (retried.result as Bundle).getString("echo"))

        val failed = Tasks.forException<Any?>(IllegalStateException())
        // A failed task and a result without that entry are both expected to be returned as the
        // very same Task.
        assertSame(failed, handler.then(failed))
        val plain = Tasks.forResult(Bundle())
        assertSame(plain, handler.then(plain))
    }
}
