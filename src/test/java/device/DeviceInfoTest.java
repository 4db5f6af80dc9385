/*
 * Pins HashUtils.hash to fixed hex outputs and checks the layout of DeviceInfo.collect. The result
 * has 27 fields: slots 10 and 12 hold hashes of the storage and settings providers' info, and slot
 * 19 holds the plain manufacturer.
 */
package device;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import app.fingerprint.core.HashUtils;

import device.probe.StorageInfoProvider;
import device.probe.SettingsInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void hashIsMurmur3x64of128InHex() {
        assertEquals("cbd8a7b341bd9b025b1e906a48ae1d19", HashUtils.hash("hello"));
        assertEquals("00", HashUtils.hash(""));
    }

    @Test
    public void collectHashesEachProviderThenAddsPlainFields() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String[] fields = new DeviceInfo(context).collect();
        // These fixed indexes must move whenever collect adds or reorders fields; a changed count
        // fails here first.
        assertEquals(27, fields.length);
        assertEquals(HashUtils.hash(new StorageInfoProvider(context).getInfo()), fields[10]);
        assertEquals(HashUtils.hash(new SettingsInfoProvider(context).getInfo()), fields[12]);
        assertEquals(Build.MANUFACTURER, fields[19]);
    }
}
