/*
 * Builds a CPU fingerprint string. readCpuInfo reads a text file whose path comes from
 * FingerInnerUtils, hands the text to CpuInfoParser and joins the two halves of the returned pair.
 * getInfo then appends the first supported ABI and the logical core count.
 */
package device.probe;

import android.os.Build;

import com.calnelor.fingerprint.utils.FingerInnerUtils;

import app.fingerprint.core.CpuInfoParser;
import model.ListPair;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU字段：文件内容解析结果、ABI、逻辑核心数
 */
public final class CpuInfo implements InfoProvider {

    public final FingerInnerUtils utils;

    public CpuInfo() {
        utils = new FingerInnerUtils();
    }

    public final String readCpuInfo() {
        try {
            StringBuilder sb = new StringBuilder();
            // The path comes from FingerInnerUtils. Each line is re-terminated with "\n" so
            // CpuInfoParser sees the original line breaks.
            BufferedReader reader = new BufferedReader(new FileReader(FingerInnerUtils.safeK5(utils)));
            String s;
            while ((s = reader.readLine()) != null) {
                sb.append(s);
                sb.append("\n");
            }
            reader.close();
            ListPair listPair = CpuInfoParser.parse(sb.toString());
            // Both halves are concatenated with no separator; if the read or the parse throws, the
            // catch returns null instead.
            return listPair.first.toString() + listPair.second.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getInfo() {
        // A null from readCpuInfo becomes the literal text "null" here, so a failed read on an
        // 8-core device gives "null" + ABI + "8".
        return readCpuInfo() + getAbi() + Runtime.getRuntime().availableProcessors();
    }

    public static String getAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            // Index 0 is the device's most preferred ABI.
            return abis[0];
        }
        return "";
    }
}
