/*
 * Exercises CompatHolder, which chooses its behavior from an integer kind or from the type of
 * object it is given. Those behaviors are device quirk targets, a JPEG end-of-image search, merged
 * period readiness, creation state, a one-segment index, surface release, system pointer icons,
 * audio sink errors, completer settling and fixed DRM answers. Quirk cases set brand and model
 * through ShadowBuild before building each holder, because the quirk checks read android.os.Build
 * when they run. Results are checked through the helper classes the holders wrap.
 */
package app.compat

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.view.Surface

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk

import atomicvalues.AtomicValue

import audio.AudioRenderer

import camerasupport.OperationCancelledException
import camerasupport.SurfaceOwner

import corequirks.CoreDeviceQuirks

import creation.CreationRequest
import creation.CreationState

import cursor.CursorHostView

import cursorchannel.CursorChannelHandler

import defaults.EmptyDefaults

import drm.DrmHandle
import drm.SessionOutcome

import futures.Completer

import loading.FormatSupport
import loading.Loadable
import loading.PeriodHandle

import mediaformat.FormatGroup
import mediaformat.MediaFormat
import mediaformat.SchemeIds

import mergedmedia.MergedPeriod
import mergedmedia.RateSettings

import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLog

import segments.SegmentUri

@RunWith(RobolectricTestRunner::class)
class CompatHolderTest {
    /**
     * Sets both Build fields the quirk checks read; the brand matters only to the Samsung and vivo
     * checks.
     */
    private fun device(brand: String, model: String) {
        ShadowBuild.setBrand(brand)
        ShadowBuild.setModel(model)
    }

    @Test
    fun quirkTargetsFollowTheDevice() {
        // The default Robolectric build matches no quirk list, so kinds 3, 4 and 5 and the core
        // quirk list all give no target.
        assertNull(CompatHolder(3).target)
        assertNull(CompatHolder(4).target)
        assertNull(CompatHolder(5).target)
        assertNull(CompatHolder(CoreDeviceQuirks.quirks).target)
        // Redmi Note 8 upper-cases to REDMI NOTE 8, a listed model, so a new kind 3 holder now
        // holds the close-camera quirk.
        device("xiaomi", "Redmi Note 8")
        assertTrue(CompatHolder(3).target is CloseCameraDeviceOnCameraGraphCloseQuirk)
        // POCO M2 is in the small display list, so kind 4 gets that quirk.
        device("xiaomi", "POCO M2")
        assertTrue(CompatHolder(4).target is SmallDisplaySizeQuirk)
        // vivo 1906 qualifies through the vivo branch of the large JPEG check rather than the
        // Samsung set.
        device("vivo", "vivo 1906")
        assertTrue(CompatHolder(5).target is LargeJpegImageQuirk)
        // The lowercase sm-a520f still matches, because the model is upper-cased before the
        // Samsung set is searched.
        device("samsung", "sm-a520f")
        assertTrue(CompatHolder(5).target is LargeJpegImageQuirk)
        // SM-A217F is in the metadata quirk's Samsung list but not in the large JPEG set, so the
        // core list gives the metadata quirk.
        device("samsung", "SM-A217F")
        assertTrue(CompatHolder(CoreDeviceQuirks.quirks).target is IncorrectJpegMetadataQuirk)
    }

    // Start of image, an APP0 segment whose data holds FF D9, start of scan, scan data, end of image, padding.
    private val jpeg = byteArrayOf(-1, -40, -1, -32, 0, 4, -1, -39, -1, -38, 0, 2, 1, 2, -1, -39, 0, 0, 0, 0)

    @Test
    fun endOfImageIsFoundAfterTheScanStart() {
        // A listed Samsung model gives kind 5 its large JPEG target, which turns trimming on.
        device("samsung", "SM-A520F")
        // The search returns 16, dropping the four trailing padding bytes; the earlier end marker
        // inside the APP0 data is skipped because only markers after the scan start count.
        assertEquals(16, CompatHolder(5).findEndOfImage(jpeg))
        // Cut to its first 12 bytes, the data holds no end marker after the scan start, so its
        // full length of 12 comes back.
        assertEquals(12, CompatHolder(5).findEndOfImage(jpeg.copyOf(12)))
    }

    @Test
    fun endOfImageTrimsOnlyWithATargetAndACondition() {
        // Without a device quirk, kind 5 leaves even padded data at its full 20 bytes.
        assertEquals(20, CompatHolder(5).findEndOfImage(jpeg))
        // A holder of kind 0 given a plain object also returns the full length for small data.
        assertEquals(20, CompatHolder(0, Any()).findEndOfImage(jpeg))
        val large = jpeg.copyOf(10_000_001)
        // At 10,000,001 bytes, the holder given a plain object does trim, back to 16, since copyOf
        // pads with zeros after the same end marker.
        assertEquals(16, CompatHolder(0, Any()).findEndOfImage(large))
        // Kind 5 without its quirk keeps even the large array whole, so size alone does not turn
        // trimming on there.
        assertEquals(large.size, CompatHolder(5).findEndOfImage(large))
    }

    /**
     * Records the last period reported ready and the last loadable that asked to continue, for the
     * assertions.
     */
    private class Callback : MergedPeriod.Callback {
        var ready: MergedPeriod? = null
        var continued: Loadable? = null

        override fun onReady(period: MergedPeriod) {
            ready = period
        }

        override fun onContinueLoadingRequested(source: Loadable) {
            continued = source
        }
    }

    @Test
    fun mergedPeriodPublishesAfterTheLastChild() {
        val callback = Callback()
        // Three distinct groups; FormatGroup has no equals, so the list comparison later checks
        // these exact objects in order.
        val groups = List(3) { FormatGroup() }
        // A childless MergedPeriod whose format groups are assigned directly, so it acts as an
        // already prepared child.
        fun child(vararg held: FormatGroup) =
            MergedPeriod(emptyList(), callback).apply { formatSupport = FormatSupport(arrayOf(*held)) }
        val first = child(groups[0], groups[1])
        // The parent has two children, holding two groups and one group.
        val period = MergedPeriod(listOf(first, child(groups[2])), callback)
        val holder = CompatHolder(0, period)
        // One call while two children are counted is not enough to report the parent ready.
        holder.build()
        assertNull(callback.ready)
        // The second call makes the parent ready, and its groups then follow child order: the
        // first child's two, then the second child's one.
        holder.build()
        assertSame(period, callback.ready)
        assertEquals(groups, List(period.formatSupport.count) { period.formatSupport[it] })
        // A child's continue request is passed up, so the callback sees the parent rather than the
        // child as the source.
        holder.onContinueLoadingRequested(first)
        assertSame(period, callback.continued)
    }

    @Test
    fun markCreatedSetsCreatedAndThrowsFromCreating() {
        // Given a CreationRequest, the holder's target is an AtomicValue that starts at PENDING.
        val holder = CompatHolder(CreationRequest())
        val state = holder.target as AtomicValue
        assertEquals(CreationState.PENDING, state.value)
        // From PENDING, markCreated moves the state straight to CREATED.
        holder.markCreated()
        assertEquals(CreationState.CREATED, state.value)
        // Forced to CREATING, markCreated throws NullPointerException, yet the state still ends at
        // CREATED.
        state.value = CreationState.CREATING
        assertThrows(NullPointerException::class.java) { holder.markCreated() }
        assertEquals(CreationState.CREATED, state.value)
    }

    @Test
    fun singleSegmentIndexSpansThePeriod() {
        val uri = SegmentUri()
        val index = CompatHolder(0, uri)
        // With a 500 microsecond period and a current time of 9, the index reports one segment,
        // numbered 0, that starts at 0 and lasts all 500; time 300 still maps to segment 0.
        assertEquals(listOf(1L, 1L, 0L, 0L, 0L, 0L, 500L), listOf(
            index.segmentCount(500), index.availableSegmentCount(500, 9), index.firstSegmentNum(),
            index.firstAvailableSegmentNum(500, 9), index.segmentNum(300, 500), index.timeUs(0), index.durationUs(0, 500)
        ))
        assertTrue(index.isExplicit())
        // The next-available time is Long.MIN_VALUE plus one, whatever the period or current time
        // given.
        assertEquals(-9223372036854775807L, index.nextSegmentAvailableTimeUs(500, 9))
        // Segment 0's uri is the very object the holder was built with.
        assertSame(uri, index.segmentUri(0))
    }

    @Test
    fun surfaceIsReleasedByG() {
        val surface = Surface(SurfaceTexture(0))
        // The owner and its output hold the same Surface in separate fields, so each field is
        // checked on its own.
        val owner = SurfaceOwner(surface)
        owner.output.attach(surface)
        val holder = CompatHolder(0, owner)
        holder.d()
        assertSame(surface, owner.output.surface)
        holder.g()
        assertNull(owner.surface)
        assertNull(owner.output.surface)
    }

    @Test
    fun cursorNamesSetSystemPointerIcons() {
        val view = CursorHostView(RuntimeEnvironment.getApplication())
        val holder = CompatHolder(0, CursorChannelHandler(view))
        // The names map to PointerIcon types: click to TYPE_HAND 1002, text to TYPE_TEXT 1008,
        // none to TYPE_NULL 0, and both an unknown name and the empty name to TYPE_DEFAULT 1000.
        val ids = mapOf("click" to 1002, "text" to 1008, "none" to 0, "unknown" to 1000, "" to 1000).mapValues {
            holder.setPointerIconByName(it.key)
            view.pointerIcon.type
        }
        assertEquals(mapOf("click" to 1002, "text" to 1008, "none" to 0, "unknown" to 1000, "" to 1000), ids)
        // The shared name table is kept after first use, and a second handler reuses that same map
        // object.
        val table = CursorChannelHandler.systemCursorIds
        CompatHolder(0, CursorChannelHandler(view)).setPointerIconByName("text")
        assertSame(table, CursorChannelHandler.systemCursorIds)
    }

    @Test
    fun audioSinkErrorIsLoggedAndPostedToTheListener() {
        val heard = mutableListOf<Exception>()
        val listener = object : AudioRenderer.Listener {
            override fun onAudioSinkError(error: Exception) {
                heard += error
            }
        }
        val error = IllegalStateException("sink")
        // With no handler, the error is logged but never reaches the listener.
        CompatHolder(0, AudioRenderer(null, listener)).onAudioSinkError(error)
        // With the main looper's handler, delivery is posted rather than run at once, so nothing
        // is heard yet.
        CompatHolder(0, AudioRenderer(Handler(Looper.getMainLooper()), listener)).onAudioSinkError(error)
        assertTrue(heard.isEmpty())
        // Running the paused main looper delivers the one posted error; the call without a handler
        // added none.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(error), heard)
        // Both calls log at ERROR under this tag with the very error object, whether or not a
        // handler exists.
        val logs = ShadowLog.getLogsForTag("MediaCodecAudioRenderer")
        assertEquals(2, logs.size)
        assertTrue(logs.all { it.type == Log.ERROR && it.throwable === error })
    }

    @Test
    fun completeWithFailsOrCompletesByKind() {
        // On a cancellation, kinds 13, 14 and 17 fail while 0, 15 and 16 complete normally; every
        // kind fails on any other exception.
        for (kind in listOf(0, 13, 14, 15, 16, 17)) {
            val cancelled = Completer()
            CompatHolder(kind, cancelled).completeWith(OperationCancelledException())
            assertEquals(kind in listOf(13, 14, 17), cancelled.isCompletedExceptionally)
            // Either way, one call always leaves the completer done.
            assertTrue(cancelled.isDone)
            val failed = Completer()
            CompatHolder(kind, failed).completeWith(IllegalStateException())
            assertTrue(failed.isCompletedExceptionally)
        }
    }

    @Test
    fun drmPlaceholderAnswers() {
        val handle = DrmHandle()
        val holder = CompatHolder(0, handle)
        // A format with DRM data gives EMPTY, while a format whose data is null makes the holder
        // throw NullPointerException.
        assertEquals(SessionOutcome.EMPTY, holder.sessionOutcomeFor(MediaFormat(byteArrayOf(1))))
        assertThrows(NullPointerException::class.java) { holder.sessionOutcomeFor(MediaFormat(null)) }
        // The other answers are fixed: no provision info, the handle given, the default scheme
        // UUID and crypto type 1.
        assertNull(holder.provisionInfo())
        assertSame(handle, holder.drmHandle())
        assertEquals(SchemeIds.defaultScheme, holder.schemeUuid())
        assertEquals(1, holder.cryptoType())
    }

    @Test
    fun otherKindsHoldTheirTargets() {
        // Kind 21 builds a plain Any of exactly that class, not a subclass.
        assertEquals(Any::class.java, CompatHolder(21).target!!.javaClass)
        // Kinds 24, 26 and 27 hold rate settings, a SparseArray and the shared EmptyDefaults
        // singleton.
        assertTrue(CompatHolder(24).target is RateSettings)
        assertTrue(CompatHolder(26).target is SparseArray<*>)
        assertSame(EmptyDefaults.instance, CompatHolder(27).target)
        // An unlisted kind such as 99 holds a Lazy when given no argument, but null when given
        // true.
        assertTrue(CompatHolder(99).target is Lazy<*>)
        assertNull(CompatHolder(99, true).target)
        // Calls to add and remove a period on such a holder return without throwing.
        CompatHolder(99).onPeriodAdded(PeriodHandle())
        CompatHolder(99).onPeriodRemoved(PeriodHandle())
    }
}
