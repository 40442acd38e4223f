package app.anomaly

import app.learning.BaselineModel

/** Compares the features with the learned baseline: barking, agitation, and anxiety when both come at once. */
class AnomalyDetector {
    @Volatile
    var audioAnomaly = false
    @Volatile
    var accelAnomaly = false
    @Volatile
    var anxiety = false

    fun update(rmsDb: Float, accelVariance: Float, model: BaselineModel) {
        audioAnomaly = rmsDb > model.rmsMean + maxOf(AUDIO_SIGMAS * model.rmsStd, MIN_AUDIO_RISE_DB)
        accelAnomaly = accelVariance > maxOf(model.accelVariance * ACCEL_FACTOR, model.accelVariance + MIN_ACCEL_RISE)
        anxiety = audioAnomaly && accelAnomaly
    }

    companion object {
        /** Barking: louder than the learned mean by three spreads, and by at least 10 dB. */
        const val AUDIO_SIGMAS = 3f
        const val MIN_AUDIO_RISE_DB = 10f
        /** Agitation: motion variance three times the learned one, and at least 1 (m/s²)² above it. */
        const val ACCEL_FACTOR = 3f
        const val MIN_ACCEL_RISE = 1f
    }
}
