/*
 * Checks how CpuInfoParser.parse splits /proc/cpuinfo-style text: pair.first collects the summary
 * lines, and pair.second holds one list per block separated by blank lines, with keys and values
 * trimmed and joined as "key: value".
 */
package app.fingerprint.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import model.ListPair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuInfoParserTest {

    @Test
    public void cpuInfoSplitsIntoSummaryAndCoreBlocks() {
        String cpuInfo = "Processor\t: AArch64 Processor rev 4\n"
                + "processor\t: 0\n"
                + "BogoMIPS\t: 38.40\n"
                + "\n\n"
                + "processor\t: 1\n"
                + "BogoMIPS\t: 38.40\n"
                + "no colon here\n"
                + "\n"
                + "Hardware\t: Qualcomm\n";

        ListPair pair = CpuInfoParser.parse(cpuInfo);

        assertEquals(Arrays.asList("Processor: AArch64 Processor rev 4", "Hardware: Qualcomm"), pair.first);
        // The blank pair yields no empty block, and the lowercase "processor" lines and the line
        // without a colon appear in neither list.
        assertEquals(Arrays.asList(
                Arrays.asList("Processor: AArch64 Processor rev 4", "BogoMIPS: 38.40"),
                Arrays.asList("BogoMIPS: 38.40"),
                Arrays.asList("Hardware: Qualcomm")), pair.second);
    }
}
