/*
 * Tracks how much the device is shaking. Each accelerometer event's vector length is pushed into a
 * sliding window of the last 50 values, and the window's variance is recomputed on every event.
 * magnitude and variance are volatile, so a loop on another thread can poll them without locking.
 */
package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/** Listens to the accelerometer: the magnitude of each event and the variance of the recent magnitudes. */
class AccelMonitor(context: Context) : SensorEventListener {
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    @Volatile
    var isRunning = false
    @Volatile
    var magnitude = 0f
    @Volatile
    var variance = 0f
    private val window = ArrayDeque<Float>()

    fun start() {
        // On a device with no accelerometer no listener is registered. isRunning is still set, so
        // magnitude and variance stay 0.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
        isRunning = true
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!isRunning) return
        val (x, y, z) = event.values
        // Accelerometer readings include gravity, so a device at rest reads about 9.8 with low
        // variance. Shaking shows up in the variance rather than the magnitude.
        magnitude = sqrt(x * x + y * y + z * z)
        synchronized(window) {
            window.addLast(magnitude)
            if (window.size > WINDOW_SIZE) window.removeFirst()
            variance = variance(window)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val WINDOW_SIZE = 50

        /** Population variance; 0 for no values. */
        fun variance(values: Collection<Float>): Float {
            if (values.isEmpty()) return 0f
            val mean = values.average()
            // Divides by the count, not count minus one. The values 9 and 11 give a mean of 10 and
            // a variance of 1.
            return values.sumOf { (it - mean) * (it - mean) }.div(values.size).toFloat()
        }
    }
}
