/*
 * Stand-in for the phone's trigger sensors, which Robolectric lacks (its sensor queue is native):
 * a shadow of SystemSensorManager that keeps each armed one-shot trigger listener, so that
 * trigger() can fire them as the significant-motion sensor would, disarming each first.
 */
package host;

import android.hardware.Sensor;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "android.hardware.SystemSensorManager", isInAndroidSdk = false)
public class ShadowTriggerSensors extends ShadowSensorManager {
    private static final Map<TriggerEventListener, Sensor> armed = new LinkedHashMap<>();

    @Implementation
    protected boolean requestTriggerSensorImpl(TriggerEventListener listener, Sensor sensor) {
        if (sensor.getReportingMode() != Sensor.REPORTING_MODE_ONE_SHOT) {
            return false;
        }
        synchronized (armed) {
            armed.put(listener, sensor);
        }
        return true;
    }

    @Implementation
    protected boolean cancelTriggerSensorImpl(TriggerEventListener listener, Sensor sensor, boolean disable) {
        synchronized (armed) {
            return armed.remove(listener) != null;
        }
    }

    public static void trigger() {
        Map<TriggerEventListener, Sensor> firing;
        synchronized (armed) {
            firing = new LinkedHashMap<>(armed);
            armed.clear();
        }
        for (TriggerEventListener listener : firing.keySet()) {
            listener.onTrigger(ReflectionHelpers.callConstructor(TriggerEvent.class, ReflectionHelpers.ClassParameter.from(int.class, 1)));
        }
    }

    @Resetter
    public static void resetArmed() {
        synchronized (armed) {
            armed.clear();
        }
    }
}
