/*
 * Parses text split into blank-line-separated blocks of "key: value" lines, such as /proc/cpuinfo,
 * and returns a ListPair. The first part is one flat summary list and the second is a list of
 * per-block lists. splitKeyValue is used to normalise each line and then again to spot numeric
 * "processor" entries. For example, "processor: 0\nBogoMIPS: 38\n\nHardware: X\n" yields summary
 * ["Hardware: X"] and blocks [["BogoMIPS: 38"], ["Hardware: X"]].
 */
package app.fingerprint.core;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ListPair;

public abstract class CpuInfoParser {

    public static Pair splitKeyValue(String line) {
        // The limit of 2 keeps later colons in the value, so "a: b:c" gives key "a" and value
        // "b:c". A line with no colon returns null.
        String[] parts = line.split(":", 2);
        if (parts.length == 2) {
            String key = parts[0].trim();
            String value = parts[1].trim();
            return new Pair(key, value);
        }
        return null;
    }

    public static ListPair parse(String cpuInfo) {
        List lines = new ArrayList();
        // Blank padding at both ends makes every block, including the first and last, sit between
        // two blank indices. Java's split drops trailing empty strings, so this trailing blank is
        // needed.
        lines.add("");
        lines.addAll(Arrays.asList(cpuInfo.split("\n")));
        lines.add("");

        // Collapse runs of blank lines into one
        List blankPairs = new ArrayList();
        for (int i = 0; i < lines.size() - 1; i++) {
            if (TextUtils.isEmpty((String) lines.get(i))
                    && TextUtils.isEmpty((String) lines.get(i + 1))) {
                // Marks the second of each adjacent blank pair, so a run keeps only its first
                // blank. With empty input the lines are ["", "", ""] and collapse to one blank, so
                // both results are empty.
                blankPairs.add(i + 1);
            }
        }

        List cleaned = new ArrayList();
        for (int i = 0; i < lines.size(); i++) {
            if (!blankPairs.contains(i)) {
                cleaned.add((String) lines.get(i));
            }
        }

        List emptyIndices = new ArrayList();
        for (int i = 0; i < cleaned.size(); i++) {
            // Only a zero-length line separates blocks; a line of spaces counts as content.
            if (TextUtils.isEmpty((String) cleaned.get(i))) {
                emptyIndices.add(i);
            }
        }

        // Blocks of lines between blank lines
        List groups = new ArrayList();
        for (int i = 1; i < emptyIndices.size(); i++) {
            int start = ((Integer) emptyIndices.get(i - 1)).intValue() + 1;
            int end = ((Integer) emptyIndices.get(i)).intValue();
            List subList = cleaned.subList(start, end);
            groups.add(subList);
        }

        List formattedGroups = new ArrayList();
        for (List group : (List<List>) groups) {
            List formattedGroup = new ArrayList();
            for (Object rawLine : group) {
                Pair pair = splitKeyValue((String) rawLine);
                // Lines without a colon are dropped here; the others are rebuilt with trimmed key
                // and value joined by ": ".
                if (pair != null) {
                    String formatted = ((String) pair.first) + ": " + ((String) pair.second);
                    formattedGroup.add(formatted);
                }
            }
            formattedGroups.add(formattedGroup);
        }

        // Each block without its numeric "processor" lines
        ArrayList coreGroups = new ArrayList();
        for (List group : (List<List>) formattedGroups) {
            List filteredGroup = new ArrayList();
            for (Object rawLine : group) {
                Pair pair = splitKeyValue((String) rawLine);
                if (pair == null) {
                    continue;
                }
                boolean isProcessor = ((String) pair.first).equals("processor");
                boolean isDigitOnly = ((String) pair.second).matches("\\d+");
                // Only a key of exactly "processor" with an all-digit value is removed. A block
                // left empty is not added.
                if (isProcessor && isDigitOnly) {
                    continue;
                }
                filteredGroup.add((String) rawLine);
            }
            if (!filteredGroup.isEmpty()) {
                coreGroups.add(filteredGroup);
            }
        }

        // Lines of each block before its numeric "processor" line
        ArrayList summaryList = new ArrayList();
        for (List group : (List<List>) formattedGroups) {
            List summaryGroup = new ArrayList();
            for (Object rawLine : group) {
                Pair pair = splitKeyValue((String) rawLine);
                boolean isProcessor = pair != null
                        && ((String) pair.first).equals("processor");
                boolean isDigitOnly = pair != null
                        && ((String) pair.second).matches("\\d+");
                if (isProcessor && isDigitOnly) {
                    // Stops at the first numeric processor line, so a block that starts with one
                    // adds nothing to the summary.
                    break;
                }
                summaryGroup.add((String) rawLine);
            }
            if (!summaryGroup.isEmpty()) {
                summaryList.addAll(summaryGroup);
            }
        }

        return new ListPair(summaryList, coreGroups);
    }

}
