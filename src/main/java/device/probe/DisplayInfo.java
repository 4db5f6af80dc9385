/*
 * Gathers battery-related values. batteryHealth reads the sticky ACTION_BATTERY_CHANGED broadcast
 * and maps its health code to a word. reflectDoubleValue loads a class whose name, and the name of
 * a no-argument method, come from FingerInnerUtils; it builds that class with the context and
 * returns the method's double result as text. getInfo joins both with no separator.
 */
package device.probe;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calnelor.fingerprint.utils.FingerInnerUtils;

import java.lang.reflect.Method;

/**
 * 电池字段：健康状态（通过粘性广播读取）、反射读取的数值
 */
public final class DisplayInfo implements InfoProvider {

    public final Context context;
    public final FingerInnerUtils utils;

    public DisplayInfo(Context context) {
        this.context = context;
        utils = new FingerInnerUtils();
    }

    /**
     * 电池健康状态
     */
    public final String batteryHealth() {
        // A null receiver registers nothing and just returns the last sticky battery intent, or
        // null if there is none.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // -1 marks a missing extra; it, like any health code not listed below, falls through
            // to "unknown".
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            if (health != -1) {
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        return "cold";
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        return "dead";
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        return "good";
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        return "overheat";
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        return "over voltage";
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        return "unspecified failure";
                }
            }
        }
        return "unknown";
    }

    /**
     * 通过反射构造对象并调用无参方法，取其 double 返回值
     */
    public final String reflectDoubleValue() {
        try {
            Class<?> targetClass = Class.forName(FingerInnerUtils.safeK3(utils));
            // The loaded class must expose a public constructor taking a single Context.
            Object instance = targetClass.getConstructor(Context.class).newInstance(context);
            Method method = targetClass.getMethod(FingerInnerUtils.safeK4(utils));
            // The cast unboxes the invoked result; a null or non-Double return throws, is caught,
            // and the method returns "".
            double value = (double) method.invoke(instance);
            return String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getInfo() {
        // A good battery with a reflected value of 12.5 gives "good12.5"; a failed reflection
        // gives just "good".
        return batteryHealth() + reflectDoubleValue();
    }
}
