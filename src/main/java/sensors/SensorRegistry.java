package sensors;

/** The sensors plugin's stream handlers, one per sensor; a null handler means that sensor is absent. */
public final class SensorRegistry {
    public SensorStreamHandler accelerometerStreamHandler;
    public SensorStreamHandler magnetometerStreamHandler;
    public SensorStreamHandler userAccelStreamHandler;
    public SensorStreamHandler gyroscopeStreamHandler;
}
