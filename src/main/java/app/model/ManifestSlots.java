/*
 * Shared by the check code and DeviceProbe.collectDeviceProps, which turns values() into strings,
 * so the order in values() fixes each flag's position in the output.
 */
package app.model;

/**
 * The environment check flags, 1 when a check hits and 0 otherwise (EnvManager.initEnvInfo and
 * EnvInfoTask fill them). slot12 is not a check: it marks that initEnvInfo has filled the rest.
 */
public final class ManifestSlots {
    /**
     * volatile makes each single write visible to other threads, but values() reads the slots one
     * at a time, so a snapshot taken during a run can mix old and new flags.
     */
    public volatile int slot01, slot02, slot03, slot04, slot05, slot06, slot07, slot08, slot09, slot10,
            slot11, slot13, slot14, slot15, slot16, slot17, slot18, slot19, slot20,
            slot21, slot22, slot23, slot24, slot25, slot26, slot27, slot28, slot29, slot30,
            slot31, slot32, slot33, slot34, slot35, slot36, slot37, slot38, slot39, slot40;
    public volatile boolean slot12;

    /**
     * The check flags in slot order, slot12 left out.
     */
    public int[] values() {
        // Leaving slot12 out shifts later slots down by one: slot13 sits at index 11 and slot40 at
        // index 38, 39 entries in all.
        return new int[]{slot01, slot02, slot03, slot04, slot05, slot06, slot07, slot08, slot09, slot10,
                slot11, slot13, slot14, slot15, slot16, slot17, slot18, slot19, slot20,
                slot21, slot22, slot23, slot24, slot25, slot26, slot27, slot28, slot29, slot30,
                slot31, slot32, slot33, slot34, slot35, slot36, slot37, slot38, slot39, slot40};
    }
}
