/*
 * ChannelHandler packs many unrelated jobs into one class. Each constructor sets a kind number and
 * fills the untyped target and delegate slots with the objects one job needs. Each method casts
 * those slots back to the types it expects, so it works only on an instance built, or later
 * filled, for its own job, and otherwise fails at the cast. For example, resolveStreamConfig reads
 * StreamSettings from target and a SurfaceCombinationRegistry from delegate, while createAdapter
 * reads two ThreadSuppliers. toString switches on kind, and the companion stores the app set ID
 * last-used time in private shared preferences.
 */
package app.plugin

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.hardware.camera2.params.SessionConfiguration
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.util.Log
import android.util.Pair
import android.util.Range

import androidx.camera.core.impl.stabilization.StabilizationMode
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import base.Preview
import base.TextUtil
import base.UseCase

import callbacks.CallbackHolder

import camera2.CameraController
import camera2.CaptureSession
import camera2.StreamSettings
import camera2.SurfaceCombinationRegistry

import channel.MethodChannel
import channel.ReplyDispatcher

import codec.BufferEnqueuer
import codec.CodecAdapterFactory
import codec.ThreadSupplier

import com.google.android.gms.tasks.Task

import config.CodecConfiguration

import core.AsyncCodecAdapter
import core.AttachedSurfaceInfo
import core.CameraConfig
import core.CameraConfigOptions
import core.CameraInfoInternal
import core.ConfigProvider
import core.ConfigSource
import core.StreamSpec
import core.UseCaseConfig

import engine.Messenger

import biometric.AuthResult

import futures.DispatchRunnable
import futures.FutureCallback

import geometry.RectUtils

import io.flutter.plugins.imagepicker.p_2
import io.flutter.plugins.imagepicker.v_2
import io.flutter.plugins.localauth.b_2

import java.io.IOException
import java.io.PrintWriter
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import loader.LoaderStore

import media.Util

import messaging.BinaryMessageHandler
import messaging.DefaultMethodCodec
import messaging.MessageReply
import messaging.MethodCallHandler

import pigeon.ResultBuffer
import pigeon.ResultListener

import quirks.DeviceQuirks

import registry.ListenerRegistry

import reply.BinaryReply

import rpc.DirectExecutor
import rpc.ResponseContinuation
import rpc.RpcClient

import runnables.TaskRunnable

import shared.SharedHolder

import sharing.SharedStreamUseCase

import state.StateToken

import streamspec.StreamSpecResult
import streamspec.StreamSpecUtils

import support.ErrorWrapper
import support.Preconditions
import support.SurfaceConfigFactory

import systemchannels.ConfigGeneration
import systemchannels.ReplyResult

import tasks.CompletionListener
import tasks.TaskContinuation
import tasks.TaskListener

class ChannelHandler : BinaryMessageHandler, MessageReply, CodecAdapterFactory, CompletionListener, v_2,
    ResultListener, FutureCallback, TaskContinuation {
    /**
     * Set once by a constructor. Inside this class only toString reads it, choosing a format for
     * kinds 1 and 5.
     */
    @JvmField
    val kind: Int
    /**
     * Both slots are public and mutable, so callers may fill or replace them after construction;
     * every method below casts them to the types its job needs.
     */
    @JvmField
    var target: Any? = null
    @JvmField
    var delegate: Any? = null

    /**
     * Sets only kind and leaves both slots null for the caller to fill.
     */
    constructor(kind: Int, unused: Byte) {
        this.kind = kind
    }

    constructor(kind: Int, delegate: Any?, target: Any?) {
        this.kind = kind
        this.delegate = delegate
        this.target = target
    }

    /**
     * Same fields as the three-argument overload in a different order; the Boolean is not read and
     * only tells the two overloads apart.
     */
    constructor(target: Any?, delegate: Any?, kind: Int, unused: Boolean) {
        this.kind = kind
        this.target = target
        this.delegate = delegate
    }

    /**
     * TaskRunnable(7, this) runs at once and then every 86400 seconds (24 × 60 × 60, one day) on
     * its own scheduler thread. delegate gets a separate single-thread executor and target keeps
     * the Context.
     */
    constructor(context: Context) {
        kind = 0
        val executorService = Executors.newSingleThreadScheduledExecutor()
        delegate = Executors.newSingleThreadExecutor()
        target = context
        executorService.scheduleAtFixedRate(TaskRunnable(7, this), 0, 24L * 60 * 60, TimeUnit.SECONDS)
    }

    /**
     * Kind 1 pairs with appendParam and toString: delegate is the object being described, and
     * target is the list of "name=value" entries.
     */
    constructor(result: Any?) {
        kind = 1
        delegate = result
        target = ArrayList<Any>()
    }

    /**
     * Both quirk lookups are cast to nullable types, so either slot can hold null when the device
     * lookup returns nothing.
     */
    constructor() {
        kind = 7
        val quirks = DeviceQuirks.instance
        target = quirks.get(
            ImageCaptureFailedForSpecificCombinationQuirk::class.java
        ) as ImageCaptureFailedForSpecificCombinationQuirk?
        delegate = quirks.get(PreviewGreenTintQuirk::class.java) as PreviewGreenTintQuirk?
    }

    /**
     * o and g dispatch through the ReplyDispatcher(19) stored in delegate.
     */
    constructor(binding: ResultBuffer) {
        kind = 17
        val streamHandler = ReplyDispatcher(19)
        target = binding
        delegate = streamHandler
    }

    constructor(owner: LifecycleOwner, viewModelStore: ViewModelStore) {
        kind = 5
        target = owner
        // The LoaderStore is kept in the view model store, so the same store gives back the same
        // LoaderStore.
        delegate = ViewModelProvider(viewModelStore, LoaderStore.FACTORY).get(LoaderStore::class.java)
    }

    /**
     * The CallbackHolder receives this instance, and the MethodChannel on "flutter/localization"
     * is kept in target; delegate stays null.
     */
    constructor(messenger: Messenger) {
        kind = 2
        val handler = CallbackHolder(2, this)
        val channel = MethodChannel(messenger, "flutter/localization", DefaultMethodCodec.INSTANCE, null)
        target = channel
        channel.setMethodCallHandler(handler)
    }

    /**
     * Both suppliers share threadTag and differ only in the second argument. createAdapter takes
     * the adapter's thread from target and the BufferEnqueuer's thread from delegate.
     */
    constructor(threadTag: Int) {
        kind = 11
        val callbackThreadSupplier = ThreadSupplier(threadTag, 0)
        val queueingThreadSupplier = ThreadSupplier(threadTag, 1)
        target = callbackThreadSupplier
        delegate = queueingThreadSupplier
    }

    constructor(source: StreamSettings) {
        kind = 6
        target = source
        delegate = null
    }

    /**
     * The pattern starts at 0 blocks to encrypt and 0 to skip.
     */
    constructor(info: MediaCodec.CryptoInfo) {
        kind = 8
        target = info
        delegate = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    constructor(token: StateToken?) {
        kind = 19
        // The flag in delegate starts as true.
        delegate = AtomicBoolean(true)
    }

    /**
     * This builds "key=value" with the param name first. A null value is rendered as "null" by
     * toString.
     */
    fun appendParam(value: Any?, name: String) {
        // target must be the kind-1 list. Entries keep insertion order, so appendParam(5, "width")
        // then appendParam(7, "height") later prints as "width=5, height=7".
        val param = TextUtil.concat(name, "=", value.toString())
        (target as ArrayList<String>).add(param)
    }

    /**
     * Returns a spec for every attached and new use case, plus the maximum frame rate. Attached
     * use cases keep their current spec unless the resolver returns a new one for their surface.
     * New use cases get specs from the combination table of this camera. The frame rate is
     * Int.MAX_VALUE when there are no new use cases.
     */
    fun resolveStreamConfig(
        sensorOrientation: Int,
        cameraInfoInternal: CameraInfoInternal,
        newUseCases: ArrayList<UseCase>,
        attachedUseCases: ArrayList<UseCase>,
        cameraConfig: CameraConfig,
        targetFrameRate: Range<*>,
        highSpeed: Boolean,
    ): StreamSpecResult {
        val streamResolverInput =
            ArrayList<AttachedSurfaceInfo>()
        val cameraId: String = cameraInfoInternal.getCameraId()
        val useCaseToAttachedSpec =
            LinkedHashMap<UseCase, StreamSpec>()
        val surfaceToUseCase =
            LinkedHashMap<AttachedSurfaceInfo, UseCase>()
        // Each attached use case must have an attached spec and resolution, or
        // IllegalArgumentException is thrown. Its surface config is built from the size definition
        // of its input format.
        for (useCase in attachedUseCases) {
            val attachedSpec =
                useCase.attachedStreamSpec
                    ?: throw IllegalArgumentException(
                        "Attached stream spec cannot be null for already attached use cases."
                    )
            // Read on every loop pass, so a null delegate throws IllegalStateException only when
            // something is attached.
            val supportQuery = delegate as SurfaceCombinationRegistry?
                ?: throw IllegalStateException("Required value was null.")
            val inputFormat = useCase.currentConfig.getInputFormat()
            val surfaceResolution = useCase.attachedStreamSpec?.resolution
                ?: throw IllegalArgumentException(
                    ("Attached surface resolution cannot be null for already attached use "
                            + "cases.")
                )
            val surfaceOptions = useCase.currentConfig.getSurfaceOptions()
            // Combinations are keyed by camera id; a missing id fails the check below.
            val combination = supportQuery.combinations.get(cameraId)
            Preconditions.checkArgument(
                "No such camera id in supported combination list: " + cameraId,
                combination != null
            )
            val sizeDefinition = combination!!.getSizeDefinition(inputFormat)
            val surfaceConfig = SurfaceConfigFactory.create(
                inputFormat,
                surfaceResolution,
                sizeDefinition,
                sensorOrientation,
                ConfigSource.CAPTURE_SESSION_TABLES,
                surfaceOptions,
            )
            val format = useCase.currentConfig.getInputFormat()
            val attachedResolution = useCase.attachedStreamSpec?.resolution
            val captureTypes = SharedStreamUseCase.captureTypesOf(useCase)
            // Missing options fall back to SESSION_REGULAR, FRAME_RATE_RANGE_UNSPECIFIED and a
            // non-strict frame rate.
            val sessionType = useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_SESSION_TYPE, SessionConfiguration.SESSION_REGULAR) as Int
            val frameRateRange = useCase.currentConfig.retrieveOption(
                UseCaseConfig.OPTION_TARGET_FRAME_RATE,
                StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED
            ) as Range<*>?
                ?: throw IllegalArgumentException("Required value was null.")
            val strictFrameRate =
                useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_STRICT_FRAME_RATE, false) as Boolean
            val entityToAttach = AttachedSurfaceInfo(
                surfaceConfig,
                format,
                attachedResolution!!,
                attachedSpec.dynamicRange,
                captureTypes,
                attachedSpec.implementationOptions,
                sessionType,
                frameRateRange,
                strictFrameRate,
            )
            streamResolverInput.add(entityToAttach)
            // The same AttachedSurfaceInfo object becomes the key that maps resolver output for
            // this surface back to its use case.
            surfaceToUseCase.put(entityToAttach, useCase)
            useCaseToAttachedSpec.put(useCase, attachedSpec)
        }

        // first maps each use case to its attached spec; second maps each surface to its use case.
        val attachedConfig = Pair(useCaseToAttachedSpec, surfaceToUseCase)
        val attachedSurfaceEntities = attachedConfig.second as Map<AttachedSurfaceInfo, UseCase>

        val defaultProvider = ConfigProvider.DEFAULT
        // Calculate SuggestedStreamSpec.
        val suggestedStreamsSpec = StreamSpecUtils.computeSuggestedConfigs(
            newUseCases,
            cameraConfig.retrieveOption(CameraConfigOptions.OPTION_CONFIG_PROVIDER, defaultProvider) as ConfigProvider,
            target as StreamSettings,
            targetFrameRate,
        )
        val useCaseToSpec = LinkedHashMap<Any?, Any?>()
        val maxFrameRate: Int
        if (newUseCases.isNotEmpty()) {
            val configToUseCase = LinkedHashMap<UseCaseConfig, UseCase>()
            val configToSupportedSizes = LinkedHashMap<UseCaseConfig, Any?>()
            var sensorRect: Rect? = null
            // When getSensorRect throws NullPointerException, the size resolver gets a null size.
            try {
                sensorRect = cameraInfoInternal.getSensorRect()
            } catch (e: NullPointerException) {
                // The sensor rect is optional here.
            }
            val surfaceSizeResolver =
                SharedHolder(
                    cameraInfoInternal,
                    if (sensorRect != null) RectUtils.toSize(sensorRect) else null
                )

            var previewStabilizationOn = false
            for (useCase in newUseCases) {
                // Each new use case must have a suggested config, or IllegalArgumentException is
                // thrown.
                val suggestedConfig = suggestedStreamsSpec.get(useCase)
                    ?: throw IllegalArgumentException("Required value was null.")
                val mergedConfig =
                    useCase.mergeConfigs(cameraInfoInternal, suggestedConfig.extendedConfig, suggestedConfig.defaultConfig)
                configToUseCase.put(mergedConfig, useCase)
                configToSupportedSizes.put(
                    mergedConfig,
                    surfaceSizeResolver.supportedSizesFor(mergedConfig)
                )
                // This flag is reassigned for each Preview or shared-stream use case, so the last
                // such use case in the list decides it. It is true only when that use case's
                // stabilization mode is on.
                if (useCase is Preview ||
                    useCase is SharedStreamUseCase
                ) {
                    previewStabilizationOn = mergedConfig.getStabilizationMode() == StabilizationMode.ON
                }
            }
            val supportQuery = delegate as SurfaceCombinationRegistry?
                ?: throw IllegalStateException("Required value was null.")
            // Copies the attached surfaces in the order they were added above.
            val importedAttachedStreams = ArrayList<AttachedSurfaceInfo>(attachedSurfaceEntities.keys)
            var hasFeatureCombo = false
            // One new use case with a feature combination is enough to set the flag.
            for (useCase in newUseCases) {
                if (StreamSpecUtils.hasFeatureCombination(useCase)) {
                    hasFeatureCombo = true
                    break
                }
            }

            Preconditions.checkArgument("No new use cases to be bound.", !configToSupportedSizes.isEmpty())

            val combination = supportQuery.combinations.get(cameraId)
            Preconditions.checkArgument(
                "No such camera id in supported combination list: " + cameraId,
                combination != null
            )
            // Resolve stream specs.
            val resolved = combination!!.getSuggestedStreamSpecs(
                sensorOrientation,
                importedAttachedStreams,
                configToSupportedSizes,
                previewStabilizationOn,
                hasFeatureCombo,
                highSpeed
            )

            // Each merged config must have a resolved spec, or IllegalArgumentException is thrown.
            for ((config, useCase) in configToUseCase)
                useCaseToSpec.put(
                    useCase,
                    resolved.useCaseSpecs.get(config)
                        ?: throw IllegalArgumentException("Required value was null.")
                )

            // Only resolved surfaces that match a surface built in this call are mapped back, and
            // their spec replaces that attached use case's spec.
            for ((surface, spec) in resolved.attachedSpecs) {
                if (attachedSurfaceEntities.containsKey(surface)) {
                    useCaseToSpec.put(
                        attachedSurfaceEntities.get(surface)
                            ?: throw IllegalArgumentException("Required value was null."),
                        spec,
                    )
                }
            }
            maxFrameRate = resolved.maxFrameRate

        } else maxFrameRate = Int.MAX_VALUE

        val attachedSpecs =
            attachedConfig.first as Map<*, *>
        // Attached specs go in first and putAll then overwrites them. With attached A holding
        // specA and new B, if the resolver returns A2 for A's surface, the result is {A: A2, B:
        // specB}; A keeps its first position.
        val useCaseSpecs =
            LinkedHashMap<Any?, Any?>(attachedSpecs)
        useCaseSpecs.putAll(useCaseToSpec)

        return StreamSpecResult(maxFrameRate, useCaseSpecs)
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): AsyncCodecAdapter {
        val name = configuration.codecInfo.name
        var codecAdapter: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            // The trace section covers codec creation and adapter construction only, not
            // configuration.
            Trace.beginSection("createCodec:$name")
            codec = MediaCodec.createByCodecName(name)

            val enqueuer = BufferEnqueuer(
                codec,
                (delegate as ThreadSupplier).get()
            )
            codecAdapter = AsyncCodecAdapter(
                codec,
                (target as ThreadSupplier).get(),
                enqueuer,
                configuration.sessionHolder
            )

            Trace.endSection()
            val surface = configuration.surface
            // Extra configure flag when no output surface is given on API 35+.
            val flags = if (surface == null && configuration.codecInfo.detachedSurfaceSupported &&
                Util.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
            ) {
                MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE
            } else {
                0
            }
            AsyncCodecAdapter.configure(
                codecAdapter,
                configuration.mediaFormat,
                surface,
                configuration.crypto,
                flags
            )
            return codecAdapter

        } catch (e: Exception) {
            // Once the adapter exists it is released, since it was given the codec; before that,
            // only a created codec is released.
            val created = codecAdapter
            if (created == null) {
                codec?.release()
            } else {
                created.release()
            }
            throw e
        }

    }

    /**
     * Prints nothing when the store is empty. Otherwise each entry line is indented by the prefix
     * plus "  #", info fields by four extra spaces, and loader fields by six.
     */
    fun dumpLoaders(prefix: String, writer: PrintWriter) {
        val store = this.delegate as LoaderStore

        if (store.loaders.size > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            val loaderPrefix = "$prefix    "

            // Keys and values are read at the same index i, so each id prints next to its own
            // info.
            for (i in 0..<store.loaders.size) {
                val info = store.loaders.values[i]
                writer.print(prefix)
                writer.print("  #")
                writer.print(store.loaders.keys[i])
                writer.print(": ")
                writer.println(info.toString())

                writer.print(loaderPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mArgs=")
                writer.println(null as Any?)
                writer.print(loaderPrefix)
                writer.print("mLoader=")
                writer.println(info.loader)

                val loader = info.loader
                val fieldPrefix = "$loaderPrefix  "
                writer.print(fieldPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                // This line and the three blocks below print only when their flags are set or
                // their fields are non-null.
                if (loader.started || loader.contentChanged) {
                    writer.print(fieldPrefix)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(fieldPrefix)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                if (loader.task != null) {
                    writer.print(fieldPrefix)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(fieldPrefix)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }

                if (info.observer != null) {
                    writer.print(loaderPrefix)
                    writer.print("mCallbacks=")
                    writer.println(info.observer)
                    val observer = info.observer
                    writer.print(fieldPrefix)
                    writer.print("mDeliveredData=")
                    writer.println(observer.deliveredData)
                }

                writer.print(loaderPrefix)
                writer.print("mData=")
                // Null data prints "null"; otherwise the line shows the data's class simple name
                // and the hex identity hash of that class.
                val data = info.getData()
                val sb = StringBuilder(64)
                if (data == null) {
                    sb.append("null")
                } else {
                    val cls = data.javaClass
                    sb.append(cls.simpleName)
                    sb.append("{")
                    sb.append(Integer.toHexString(System.identityHashCode(cls)))
                    sb.append("}")
                }
                writer.println(sb.toString())

                writer.print(loaderPrefix)
                writer.print("mStarted=")
                // Printed as true when activeCount is above 0.
                writer.println(info.activeCount > 0)
            }
        }
    }

    override fun reply(reply: Any?) {
        val holder = delegate as SharedHolder
        val generation = target as ConfigGeneration
        (holder.state as ConcurrentLinkedQueue<*>).remove(generation)
        if (!holder.state.isEmpty()) {
            Log.e(
                "SettingsChannel",
                "The queue becomes empty after removing config generation " + generation.number
            )
        }
    }

    override fun toString(): String {
        when (this.kind) {
            // Builds "SimpleName{a=1, b=2}" from the delegate's class and the appended entries.
            // The entries list and delegate must be non-null, or the !! operators throw.
            1 -> {
                val described = this.delegate
                val params = this.target!! as ArrayList<String>
                val sb = StringBuilder(100)
                sb.append(described!!::class.java.simpleName)
                sb.append('{')
                val count = params.size
                for (i in 0..<count) {
                    sb.append(params[i])
                    // The separator is skipped after the last entry, so with count 2 it is written
                    // only after index 0.
                    if (i < count - 1) {
                        sb.append(", ")
                    }
                }
                sb.append('}')
                return sb.toString()
            }

            // Kind 5 prints this instance's identity hash and the owner's class name with that
            // class's identity hash, both in hex.
            5 -> {
                val owner = this.target as LifecycleOwner
                val sb = StringBuilder(128)
                sb.append("LoaderManager{")
                sb.append(Integer.toHexString(System.identityHashCode(this)))
                sb.append(" in ")
                val cls = owner.javaClass
                sb.append(cls.simpleName)
                sb.append("{")
                sb.append(Integer.toHexString(System.identityHashCode(cls)))
                sb.append("}}")
                return sb.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Status 0 sends the payload to the callback through DispatchRunnable(15, ...); any other
     * status goes through TaskRunnable with the status. Both run on delegate's executor.
     */
    fun handleResult(result: AuthResult) {
        val status = result.code
        val executor = delegate as b_2
        val callback = target as CallbackHolder
        if (status == 0) {
            executor.execute(DispatchRunnable(15, callback, result.payload))
            return
        }
        executor.execute(TaskRunnable(callback, status))
    }

    override fun onMessage(message: ByteBuffer, reply: BinaryReply) {
        val channel = delegate as MethodChannel
        // Decoding happens before the try, so a decoding exception reaches the caller instead of
        // producing an error reply.
        val call = channel.codec.decodeMethodCall(message)

        // The handler gets a ReplyResult that wraps this instance and the raw reply.
        try {
            (target as MethodCallHandler).onMethodCall(call, ReplyResult(1, this, reply))
        } catch (e: RuntimeException) {
            Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e)
            // A RuntimeException from the handler is logged under the channel name and answered
            // with an error envelope holding its message and stack trace, so the caller still gets
            // a reply.
            reply.reply(channel.codec.encodeErrorEnvelope(e.message, Log.getStackTraceString(e)))
        }
    }

    override fun o(error: p_2) {
        // The error is wrapped first, so the dispatcher gets the wrapped form.
        val wrapped = ErrorWrapper.wrap(error)
        (delegate as ReplyDispatcher).dispatch(wrapped)
    }

    /**
     * target must be a list. Each call inserts result at index 0 of that same list, shifting
     * earlier entries right, and then dispatches the whole list.
     */
    override fun g(result: ArrayList<Any?>) {
        (target as ArrayList<Any?>).add(0, result)
        (delegate as ReplyDispatcher).dispatch(target as ArrayList<Any?>)
    }

    override fun onComplete(task: Task<*>) {
        val registry = target as ListenerRegistry
        val listener = delegate as TaskListener?
        synchronized(registry.lock) {
            // Removed under the registry's lock; listener may be null.
            registry.listeners.remove(listener)
        }
    }

    override fun onSuccess(result: Any?) {
        (delegate as CameraController).releasingSessions.remove(target as CaptureSession?)
        val state = (delegate as CameraController).state
        // Closing and releasing always go on to the close check. Of the reopening states, the
        // quirk one goes on, and plain reopening only with a nonzero device error. All other
        // states return.
        if (state != CameraController.State.CLOSING && state != CameraController.State.RELEASING) {
            if (state != CameraController.State.REOPENING_QUIRK &&
                (state != CameraController.State.REOPENING || (delegate as CameraController).deviceError == 0)
            ) {
                return
            }

            (delegate as CameraController).debugLog("Camera reopen required. Checking if the current camera can be closed safely.", null)
        }

        // The device closes only when no session is still releasing and a device is open. It is
        // then set to null, so later calls skip this block.
        if ((delegate as CameraController).releasingSessions.isEmpty() && (delegate as CameraController).device != null) {
            (delegate as CameraController).debugLog("closing camera", null)
            (delegate as CameraController).device.close()
            (delegate as CameraController).device = null
        }
    }

    override fun onFailure(t: Throwable) {
    }

    override fun then(task: Task<*>): Any? {
        var task = task
        // A task that did not succeed is passed through unchanged.
        if (!task.isSuccessful) {
            return task
        }
        // A successful result whose Bundle has the "google.messenger" key is replaced by the reply
        // to sending delegate's Bundle through target's RpcClient, mapped by ResponseContinuation
        // on the direct executor; any other result returns the original task.
        val bundle = task.result as Bundle?
        if (bundle != null && bundle.containsKey("google.messenger")) {
            task = ((target as RpcClient)
                .send(delegate as Bundle?))
                .continueWith(
                    DirectExecutor.INSTANCE,
                    ResponseContinuation.INSTANCE
                )
        }

        return task
    }

    companion object {
        @JvmField
        var sInstance: ChannelHandler? = null

        @JvmStatic
        @Throws(AppSetIdException::class)
        fun updateLastUsedTime(context: Context) {
            // commit writes synchronously and returns false on failure, which is logged and thrown
            // as AppSetIdException; the time is milliseconds since the epoch.
            val preferences = getPreferences(context)
            if (
                !preferences.edit().putLong("app_set_id_last_used_time", System.currentTimeMillis()).commit()
            ) {
                Log.e("AppSet", "Failed to store app set ID last used time for App " + context.packageName)
                throw AppSetIdException("Failed to store the app set ID last used time.")
            }
        }

        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences {
            // Every call names the same private "app_set_id_storage" file, so reads and writes
            // share one store.
            return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE)
        }
    }
}
