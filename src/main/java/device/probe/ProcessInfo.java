/*
 * Lists the device's input devices through InputManager and joins each one's name and numeric
 * vendor ID into one string with no separators, in the order of the returned device IDs.
 */
package device.probe;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.ArrayList;

import model.StringPair;

/**
 * 输入设备字段：名称、厂商ID
 */
public final class ProcessInfo implements InfoProvider {

    public final Context context;

    public ProcessInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getInfo() {
        InputManager manager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        int[] ids = manager.getInputDeviceIds();
        ArrayList<StringPair> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i : ids) {
            InputDevice inputDevice = manager.getInputDevice(i);
            list.add(new StringPair(inputDevice.getName(), String.valueOf(inputDevice.getVendorId())));
        }
        for (StringPair stringPair : list) {
            // A device named "keys" with vendor ID 0 contributes "keys0".
            builder.append(stringPair.first).append(stringPair.second);
        }
        return builder.toString();
    }
}
