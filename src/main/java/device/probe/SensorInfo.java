/*
 * Lists every sensor from SensorManager and joins each one's name and vendor into one string with
 * no separators, in the order the list returns them.
 */
package device.probe;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import model.KeyValue;

/**
 * 传感器字段：名称、厂商
 */
public final class SensorInfo implements InfoProvider {

    public final Context context;

    public SensorInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getInfo() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = manager.getSensorList(Sensor.TYPE_ALL);
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (Sensor sensor : list) {
            keyValues.add(new KeyValue(sensor.getName(), sensor.getVendor()));
        }
        for (KeyValue keyValue : keyValues) {
            // A sensor "Accel" from vendor "V" contributes "AccelV".
            builder.append(keyValue.key).append(keyValue.value);
        }
        return builder.toString();
    }
}
