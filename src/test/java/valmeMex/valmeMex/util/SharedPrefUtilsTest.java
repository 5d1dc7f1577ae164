/*
 * Robolectric tests of SharedPrefUtils. They cover the first-launch flag, the referrer GUID with
 * its empty default, and the saved barcode scanner mode with its FULL_SCREEN default. A stored
 * mode string that does not name a mode must throw. The static clearPreferences reaches the
 * singleton's private preferences so this test and the scanner tests start from empty storage.
 */
package valmeMex.valmeMex.util;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import valmeMex.valmeMex.activities.ScanActivity.BarcodeScanMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilsTest {

    /**
     * The singleton keeps the preferences of the first application that the test process made,
     * so each test starts by emptying those.
     */
    public static SharedPreferences clearPreferences() throws Exception {
        // The preferences field is private, so it is reached by reflection.
        Field field = SharedPrefUtils.class.getDeclaredField("mPrefs");
        field.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) field.get(SharedPrefUtils.getInstance());
        // commit writes synchronously, so the cleared state holds before the test goes on.
        prefs.edit().clear().commit();
        return prefs;
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = clearPreferences();
    }

    @Test
    public void keepsFirstLaunchReferrerAndScannerMode() {
        SharedPrefUtils utils = SharedPrefUtils.getInstance();
        // The flag reads true until setFirstLaunch is called once.
        assertTrue(utils.isFirstLaunch());
        utils.setFirstLaunch();
        assertFalse(utils.isFirstLaunch());

        assertFalse(utils.hasReferrerGuid());
        // An absent referrer reads as the empty string.
        assertEquals("", utils.getReferrerGuid());
        utils.setReferrerGuid("6f1c2a9e-8a0b-4c1d-9e2f-3a4b5c6d7e8f");
        assertTrue(utils.hasReferrerGuid());
        assertEquals("6f1c2a9e-8a0b-4c1d-9e2f-3a4b5c6d7e8f", utils.getReferrerGuid());

        assertFalse(utils.hasBarcodeScannerMode());
        // An absent mode reads as FULL_SCREEN, while hasBarcodeScannerMode stays false.
        assertEquals(BarcodeScanMode.FULL_SCREEN, utils.getBarcodeScannerMode());
        utils.setBarcodeScannerMode(BarcodeScanMode.FOCUSED_SCAN);
        assertTrue(utils.hasBarcodeScannerMode());
        assertEquals(BarcodeScanMode.FOCUSED_SCAN, utils.getBarcodeScannerMode());
    }

    @Test
    public void storedModeThatIsNotAModeNameThrows() {
        // The stored value must match a BarcodeScanMode constant name exactly; the lower-case
        // "full_screen" makes the getter throw IllegalArgumentException.
        prefs.edit().putString("barcode_scanner_mode_key", "full_screen").commit();
        assertThrows(IllegalArgumentException.class, () -> SharedPrefUtils.getInstance().getBarcodeScannerMode());
    }
}
