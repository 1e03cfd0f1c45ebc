package sensors;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stream of one sensor's events: the sensor, the manager it is registered with, the listener
 * while one is active (null otherwise) and the sampling period in microseconds.
 */
public final class SensorStreamHandler {
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public SensorEventListener sensorEventListener;
    public int samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL;

    public SensorStreamHandler(SensorManager sensorManager, Sensor sensor) {
        this.sensorManager = sensorManager;
        this.sensor = sensor;
    }
}
