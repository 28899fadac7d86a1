/*
 * Checks CaptureProcessor's companion flag against the torch quirk's model list under two device
 * setups.
 */
package app.camera

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class TorchQuirkFlagTest {
    @Test
    fun flagIsFalseOnADeviceWithoutTheQuirk() {
        // The default Robolectric model is neither PIXEL 4A nor MOTO G(7), so the flag reads
        // false.
        assertFalse(CaptureProcessor.hasTorchClosedQuirk)
    }

    // Another instrumentation gives this test its own class loader, so the flag is looked up anew.
    @Test
    @Config(instrumentedPackages = ["app.camera"])
    fun flagIsTrueOnADeviceWithTheQuirk() {
        // The model is set before the flag is first read in this test's own class loader;
        // upper-cased, Pixel 4a matches the listed PIXEL 4A.
        ShadowBuild.setModel("Pixel 4a")
        assertTrue(CaptureProcessor.hasTorchClosedQuirk)
    }
}
