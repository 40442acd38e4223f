/*
 * Collects audio features and motion variance in memory, then turns them into a stored personal
 * baseline once the learning window ends. The DataStore holds the window's start time, a
 * completion flag and the learned means, while the in-memory lists hold samples only for the life
 * of the process. buildResult is meant to be polled: it returns null until a start time exists,
 * the window has closed and at least 100 samples are held. It then persists the means and sets the
 * flag, so later calls read from storage. Within this class only resetSamples writes a start time,
 * and resetState wipes storage and samples alike.
 */
package app.learning

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlin.math.sqrt

/** The learned parameters and the learning state. */
data class BaselineModel(
    val rmsMean: Float,
    val rmsStd: Float,
    val zcrMean: Float,
    val centroidMean: Float,
    val accelVariance: Float,
    val isLearning: Boolean,
    val progress: Float
)

/** The learning store: start time, completion flag and the learned parameters. */
val Context.db: DataStore<Preferences> by preferencesDataStore(name = "learning")

/**
 * Autonomous learning manager — learns your personal environment baselines.
 * First 24 hours (or 10K samples) = baseline learning mode.
 */
class LearningManager(private val context: Context) {

    companion object {
        /**
         * Read and written by getInstance's double-checked locking, so one manager exists per
         * process.
         */
        @Volatile private var instance: LearningManager? = null

        /**
         * Keys in the "learning" preferences file; renaming one leaves the value stored under the
         * old name unread.
         */
        private val LEARNING_START = longPreferencesKey("learning_start")
        private val LEARNING_COMPLETE = booleanPreferencesKey("learning_complete")
        private val AUDIO_RMS_MEAN = floatPreferencesKey("audio_rms_mean")
        private val AUDIO_RMS_STD = floatPreferencesKey("audio_rms_std")
        private val AUDIO_ZCR_MEAN = floatPreferencesKey("audio_zcr_mean")
        private val AUDIO_CENTROID_MEAN = floatPreferencesKey("audio_centroid_mean")
        private val ACCEL_VARIANCE_MEAN = floatPreferencesKey("accel_variance_mean")
        private val SAMPLE_COUNT_KEY = intPreferencesKey("sample_count")

        fun getInstance(context: Context): LearningManager =
            instance ?: synchronized(this) {
                // Holding the application context means the singleton never keeps a caller's
                // Activity alive.
                instance ?: LearningManager(context.applicationContext).also { instance = it }
            }
    }

    // Rolling accumulators for learning
    private val rmsSamples = java.util.concurrent.CopyOnWriteArrayList<Float>()
    /**
     * The four lists grow and clear together, so rmsSamples.size serves as the sample count for
     * all of them.
     */
    private val zcrSamples = java.util.concurrent.CopyOnWriteArrayList<Float>()
    private val centroidSamples = java.util.concurrent.CopyOnWriteArrayList<Float>()
    private val accelSamples = java.util.concurrent.CopyOnWriteArrayList<Float>()

    /** Adds one learning sample: the sound's features and the motion variance of this moment. */
    fun addSample(rmsDb: Float, zcr: Float, centroid: Float, accelVariance: Float) {
        // Samples live only in memory and are lost if the process dies before buildResult persists
        // them.
        rmsSamples.add(rmsDb); zcrSamples.add(zcr); centroidSamples.add(centroid); accelSamples.add(accelVariance)
    }

    /**
     * Build a BaselineModel — either from stored learned parameters or from the
     * collected samples once the learning period is over; null while still learning.
     */
    suspend fun buildResult(): BaselineModel? {
        val prefs = context.db.data.first()

        if (prefs[LEARNING_COMPLETE] == true) {
            return loadLearnedParams()
        }

        // Without a start time learning has not begun, so the caller gets null rather than a
        // default model.
        val startTime = prefs[LEARNING_START] ?: return null

        val elapsed = System.currentTimeMillis() - startTime
        val totalSamples = rmsSamples.size

        // 24 * 60 * 60 * 1000 = 86,400,000 ms; either reaching that age or holding 10,000 samples
        // closes the window.
        if (elapsed >= 24 * 60 * 60 * 1000L || totalSamples >= 10000) {
            // With fewer than 100 samples the samples are kept and null returned, so a later call
            // finishes once enough arrive.
            return if (totalSamples >= 100) {
                val rmsMean = rmsSamples.average().toFloat()
                val rmsStd = if (rmsSamples.isEmpty()) 5f else {
                    val squaredDiffs = rmsSamples.map { (it - rmsMean) * (it - rmsMean) }
                    // Population standard deviation floored at 1: samples -30, -30, -31, -31 give
                    // mean -30.5, variance 0.25, std 0.5, stored as 1.
                    sqrt(squaredDiffs.average()).toFloat().coerceAtLeast(1f)
                }
                val zcrMean = zcrSamples.average().toFloat()
                val centroidMean = centroidSamples.average().toFloat()
                val accelMean = accelSamples.average().toFloat()
                // Persist the learned baseline and mark learning as finished
                context.db.edit { stored ->
                    stored[AUDIO_RMS_MEAN] = rmsMean
                    stored[AUDIO_RMS_STD] = rmsStd
                    stored[AUDIO_ZCR_MEAN] = zcrMean
                    stored[AUDIO_CENTROID_MEAN] = centroidMean
                    stored[ACCEL_VARIANCE_MEAN] = accelMean
                    stored[SAMPLE_COUNT_KEY] = totalSamples
                    // Flag is written in the same edit as the means, so a stored completion always
                    // comes with its values.
                    stored[LEARNING_COMPLETE] = true
                }

                // Clearing after the edit keeps old samples from mixing into any later relearning.
                rmsSamples.clear(); zcrSamples.clear(); centroidSamples.clear(); accelSamples.clear()
                BaselineModel(rmsMean = rmsMean, rmsStd = rmsStd, zcrMean = zcrMean, centroidMean = centroidMean, accelVariance = accelMean, isLearning = false, progress = 1f)
            } else {
                null
            }
        }

        return null
    }

    suspend fun getProgress(): Float {
        val prefs = context.db.data.first()

        if (prefs[LEARNING_COMPLETE] == true) return 1f
        val startTime = prefs[LEARNING_START] ?: return 0f
        val elapsed = System.currentTimeMillis() - startTime
        // Progress counts time only: 12 hours elapsed gives 0.5, and only a floor of 0 is applied,
        // so it passes 1 while buildResult is still waiting for samples.
        return (elapsed.toFloat() / (24 * 60 * 60 * 1000L).toFloat()).coerceAtLeast(0f)
    }

    suspend fun isLearningComplete(): Boolean {
        val prefs = context.db.data.first()
        return prefs[LEARNING_COMPLETE] == true
    }

    private suspend fun loadLearnedParams(): BaselineModel {
        val prefs = context.db.data.first()
        // Fixed defaults fill in any learned value missing from storage; getProgress returns 1
        // here because this runs only when the flag is set.
        return BaselineModel(
            rmsMean = prefs[AUDIO_RMS_MEAN] ?: -30f,
            rmsStd = prefs[AUDIO_RMS_STD] ?: 5f,
            zcrMean = prefs[AUDIO_ZCR_MEAN] ?: 0.1f,
            centroidMean = prefs[AUDIO_CENTROID_MEAN] ?: 800f,
            accelVariance = prefs[ACCEL_VARIANCE_MEAN] ?: 0.5f,
            isLearning = prefs[LEARNING_COMPLETE] != true,
            progress = getProgress()
        )
    }

    /**
     * Removing every key, start time included, makes buildResult return null and getProgress 0
     * until resetSamples runs.
     */
    suspend fun resetState() {
        context.db.edit { stored ->
            stored.clear()
        }
        rmsSamples.clear(); zcrSamples.clear(); centroidSamples.clear(); accelSamples.clear()
    }

    suspend fun resetSamples() {
        // Restart the learning period from now
        context.db.edit { stored ->
            stored[LEARNING_START] = System.currentTimeMillis()
            // Clearing the flag forces relearning; old stored means remain but are ignored until
            // overwritten.
            stored[LEARNING_COMPLETE] = false
        }
        rmsSamples.clear(); zcrSamples.clear(); centroidSamples.clear(); accelSamples.clear()
    }
}
