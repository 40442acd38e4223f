package base;

/** Told of a broadcast that SensorBroadcastReceiver does not handle itself. */
public interface BroadcastCallback {
    void onBroadcast();
}
