/*
 * Gathers several small, unrelated behaviours in one class. These are a single-segment index, a
 * merged-period preparation callback, a surface teardown hook, a cursor-name to pointer-icon
 * mapper, a JPEG end-of-image finder, an audio sink error forwarder and completers for failed
 * operations. Which behaviour applies depends on kind and on what target holds. Methods that use
 * target cast it to the type they need, so calling one on a holder whose target has another type
 * fails at the cast. The constructors set kind and, for some kinds, fill target; completeWith is
 * the only method that branches on kind afterwards.
 */
package app.compat

import android.os.Build
import android.os.Handler
import android.util.SparseArray
import android.view.PointerIcon

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk

import camerasupport.OperationCancelledException
import camerasupport.SurfaceOwner

import cursor.CursorHostView
import cursor.CursorIdMap

import defaults.EmptyDefaults

import loading.FormatSupport
import loading.LoadCallback
import loading.Loadable
import loading.PeriodHandle

import initializers.TargetInitializer

import mediaformat.FormatGroup
import mediaformat.MediaFormat
import mediaformat.SchemeIds

import coreimpl.QuirkList

import io.flutter.view.q_2

import java.util.HashMap
import java.util.Locale
import java.util.UUID

import cursorchannel.CursorChannelHandler

import audio.AudioEventTask
import audio.AudioRenderer

import segmentindex.SegmentIndex

import segments.SegmentUri

import futures.Completer
import futures.Completers

import mergedmedia.MergedPeriod
import mergedmedia.RateSettings

import creation.CreationRequest
import creation.CreationState

import camquirks.CameraDeviceQuirks
import corequirks.CoreDeviceQuirks
import setup.SetupConfig
import drm.DrmHandle
import drm.DrmSessionHandle
import drm.ProvisionInfo
import drm.SessionOutcome
import callbacks.CallbackHolder
import atomics.AtomicRefs
import atomicvalues.AtomicValue
import logging.LogUtil
import cursorview.CursorView

/**
 * Holds one of several small behaviours selected by [kind]; [target] carries the state the
 * selected behaviour works on.
 */
class CompatHolder : SegmentIndex, q_2, LoadCallback {
    /**
     * Fixed at construction; the primary constructor and completeWith branch on it.
     */
    val kind: Int
    /**
     * Null until a constructor assigns it.
     */
    var target: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kinds 3, 4 and 5 store the result of a quirk lookup, a few kinds store a fresh or shared
        // object, and any other kind gets a lazy value built by TargetInitializer from this
        // holder.
        when (kind) {
            3 -> target = CameraDeviceQuirks.all().get(CloseCameraDeviceOnCameraGraphCloseQuirk::class.java)
            4 -> target = CameraDeviceQuirks.all().get(SmallDisplaySizeQuirk::class.java)
            5 -> target = CoreDeviceQuirks.quirks.get(LargeJpegImageQuirk::class.java)
            21 -> target = Any()
            24 -> target = RateSettings(5, 1.0f, false)
            26 -> target = SparseArray<Any>()
            27 -> target = EmptyDefaults.instance
            else -> target = lazy(TargetInitializer(this))
        }
    }

    /**
     * The flag is ignored and target stays null, so methods that cast target cannot be used on
     * such a holder, and findEndOfImage returns the full length.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 6; target is whatever the supplied quirk list returns for the JPEG metadata quirk.
     */
    constructor(quirks: QuirkList) {
        kind = 6
        target = quirks.get(IncorrectJpegMetadataQuirk::class.java)
    }

    /**
     * Kind 28; the request is not stored, and target starts from AtomicRefs.of(PENDING), which
     * markCreated later reads as an AtomicValue.
     */
    constructor(request: CreationRequest) {
        kind = 28
        target = AtomicRefs.of(CreationState.PENDING)
    }

    companion object {
        @JvmStatic
        fun createSessionHandle(config: SetupConfig): DrmSessionHandle {
            CallbackHolder(20)
            HashMap<Any, Any>()
            throw NullPointerException()
        }
    }

    // Publishes the combined format groups once every merged renderer has finished preparing.
    fun build() {
        // Each call counts down the period's group size; only the call that brings it to zero or
        // below goes on, so earlier calls return without publishing anything.
        val period = target as MergedPeriod
        if (--period.groupSize > 0) return

        // Two passes: the first sums capability counts to size the array, and the second copies
        // groups in renderer order. For example, renderers with 2 and 3 groups fill indices 0-1
        // and 2-4 of a 5-slot array.
        var allRenderersSize = 0
        for (renderer in period.renderers) {
            renderer.prepare()
            allRenderersSize += renderer.capabilities.count
        }
        val playbackRendererCapabilities = arrayOfNulls<FormatGroup>(allRenderersSize)
        var counter = 0
        for (renderer in period.renderers) {
            renderer.prepare()
            val rendererCount = renderer.capabilities.count
            for (j in 0 until rendererCount) {
                renderer.prepare()
                playbackRendererCapabilities[counter++] = renderer.capabilities[j]
            }
        }
        // formatSupport is set before onReady, so the callback can already read it.
        period.formatSupport = FormatSupport(playbackRendererCapabilities)
        period.callback.onReady(period)
    }

    fun markCreated() {
        val state = target as AtomicValue
        // getAndSet swaps in CREATED and returns the prior state, so the state is CREATED
        // whichever branch follows.
        if (AtomicValue.updater.getAndSet(state, CreationState.CREATED) == CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    fun onPeriodRemoved(period: PeriodHandle) {
    }

    /**
     * Together with the other index overrides, this describes exactly one segment, numbered 0,
     * starting at time 0 and spanning the whole period duration, whose URI is target.
     */
    override fun timeUs(segmentNum: Long): Long = 0L

    override fun segmentNum(timeUs: Long, periodDurationUs: Long): Long = 0L

    override fun onContinueLoadingRequested(source: Loadable) {
        val period = target as MergedPeriod
        // Forwards to the period's callback with the period itself, not the loadable that asked.
        period.callback.onContinueLoadingRequested(period)
    }

    override fun d() {
    }

    override fun durationUs(segmentNum: Long, periodDurationUs: Long): Long = periodDurationUs

    override fun g() {
        val owner = target as SurfaceOwner
        owner.clearSurface()
        owner.output.attach(null)
    }

    fun onPeriodAdded(period: PeriodHandle) {
    }

    fun setPointerIconByName(cursorName: String) {
        // target must be a CursorChannelHandler whose delegate is a CursorView that is also a
        // CursorHostView, because its context is needed to load the system icon.
        val view = (target as CursorChannelHandler).delegate as CursorView
        // The name-to-icon table is built once and shared.
        if (CursorChannelHandler.systemCursorIds == null) {
            // Several names share an id, for example move and allScroll, or forbidden and noDrop,
            // and every resize direction maps onto one of four ids.
            val ids = CursorIdMap(0)
            ids.put("alias", 1010)
            ids.put("allScroll", 1013)
            ids.put("basic", 1000)
            ids.put("cell", 1006)
            ids.put("click", 1002)
            ids.put("contextMenu", 1001)
            ids.put("copy", 1011)
            ids.put("forbidden", 1012)
            ids.put("grab", 1020)
            ids.put("grabbing", 1021)
            ids.put("help", 1003)
            ids.put("move", 1013)
            ids.put("none", 0)
            ids.put("noDrop", 1012)
            ids.put("precise", 1007)
            ids.put("text", 1008)
            ids.put("resizeColumn", 1014)
            ids.put("resizeDown", 1015)
            ids.put("resizeDownLeft", 1016)
            ids.put("resizeDownRight", 1017)
            ids.put("resizeLeft", 1014)
            ids.put("resizeLeftRight", 1014)
            ids.put("resizeRight", 1014)
            ids.put("resizeRow", 1015)
            ids.put("resizeUp", 1015)
            ids.put("resizeUpDown", 1015)
            ids.put("resizeUpLeft", 1017)
            ids.put("resizeUpRight", 1016)
            ids.put("resizeUpLeftDownRight", 1017)
            ids.put("resizeUpRightDownLeft", 1016)
            ids.put("verticalText", 1009)
            ids.put("wait", 1004)
            ids.put("zoomIn", 1018)
            ids.put("zoomOut", 1019)
            CursorChannelHandler.systemCursorIds = ids
        }
        // Names missing from the table, including misspellings and wrong case, fall back to 1000,
        // the same id as basic.
        val id = CursorChannelHandler.systemCursorIds!!.getOrDefault(cursorName, 1000)
        view.setPointerIcon(PointerIcon.getSystemIcon((view as CursorHostView).context, id))
    }

    suspend fun awaitCompletion() {
        throw NullPointerException()
    }

    override fun firstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 0L

    fun sessionOutcomeFor(format: MediaFormat): SessionOutcome {
        // Throws if the format carries no DRM data; otherwise it always returns EMPTY, whatever
        // that data holds.
        format.drmData!!
        return SessionOutcome.EMPTY
    }

    override fun nextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long =
        -9223372036854775807L

    override fun segmentUri(segmentNum: Long): SegmentUri = target as SegmentUri

    fun provisionInfo(): ProvisionInfo? = null

    fun drmHandle(): DrmHandle = target as DrmHandle

    override fun isExplicit(): Boolean = true

    fun schemeUuid(): UUID = SchemeIds.defaultScheme

    override fun firstSegmentNum(): Long = 0L

    fun cryptoType(): Int = 1

    // Returns the offset just past the JPEG end-of-image marker on devices that write oversized
    // files, or the full length otherwise.
    fun findEndOfImage(
        data: ByteArray
    ): Int {
        // Scanning happens only when target is non-null and at least one of three holds: the
        // device is a listed model of that brand, the quirk's own check passes, or the data
        // exceeds 10,000,000 bytes. Every other case gets the full length.
        if (target != null && (("Samsung".equals(Build.BRAND, ignoreCase = true) &&
                LargeJpegImageQuirk.a.contains(Build.MODEL.uppercase(Locale.US))) ||
                LargeJpegImageQuirk.e() ||
                data.size > 10_000_000)
        ) {
            val magicNumberHigh: Byte = 0xFF.toByte()
            val magicNumberLow: Byte = 0xD9.toByte()

            // Starts at 2 to step over the start-of-image marker, then walks marker segments. Each
            // must begin with 0xFF and have four bytes available, and its big-endian length at
            // offsets 2-3 advances index by length + 2. For example, FF E0 00 10 at index 2 jumps
            // to 20.
            var index = 2
            var found = -1
            while (index + 4 <= data.size && data[index] == magicNumberHigh) {
                var scanIndex = index + 2
                val segmentLength = (data[scanIndex].toInt() and 0xff shl 8) or
                    (data[index + 3].toInt() and 0xff)
                // At the start-of-scan marker, segment lengths no longer apply, so bytes are
                // searched one by one for FF D9 and the offset just past it is kept. For example,
                // FF D9 at 5000 gives 5002.
                if (data[index] == magicNumberHigh && data[index + 1] == 0xDA.toByte()) {
                    while (scanIndex + 2 <= data.size) {
                        if (data[scanIndex] == magicNumberHigh && data[scanIndex + 1] == magicNumberLow) {
                            found = scanIndex + 2
                            break
                        }
                        scanIndex++
                    }
                    break
                }
                index += segmentLength + 2
            }
            // If the walk meets a non-0xFF byte, runs out of data, or the scan finds no end
            // marker, the full length is returned.
            return if (found != -1) {
                found
            } else {
                data.size
            }
        }
        return data.size
    }

    override fun segmentCount(periodDurationUs: Long): Long = 1L

    fun onAudioSinkError(error: Exception) {
        LogUtil.error("MediaCodecAudioRenderer", "Audio sink error", error)
        // The error is always logged first; the event is posted only when the dispatcher has a
        // handler, otherwise nothing else happens.
        val dispatcher = (target as AudioRenderer).eventDispatcher
        val handler: Handler? = dispatcher.handler
        if (handler != null) {
            handler.post(AudioEventTask(dispatcher, error, 8))
        }
    }

    fun completeWith(error: Throwable) {
        // Kinds 13, 14 and 17 fail the completer on any error. Kinds 15, 16 and every other kind
        // treat OperationCancelledException as success with a null value, and fail on anything
        // else.
        when (kind) {
            13 -> Completers.fail(error, target as Completer)
            14 -> Completers.fail(error, target as Completer)
            15 -> {
                val completer = target as Completer
                if (error is OperationCancelledException) {
                    Completers.succeed(null, completer)
                } else {
                    Completers.fail(error, completer)
                }
            }
            16 -> {
                val completer = target as Completer
                if (error is OperationCancelledException) {
                    Completers.succeed(null, completer)
                } else {
                    Completers.fail(error, completer)
                }
            }
            17 -> Completers.fail(error, target as Completer)
            else -> {
                val completer = target as Completer
                if (error is OperationCancelledException) {
                    Completers.succeed(null, completer)
                } else {
                    Completers.fail(error, completer)
                }
            }
        }
    }

    /**
     * Always one segment, matching segmentCount, whatever the times passed in.
     */
    override fun availableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 1L
}
