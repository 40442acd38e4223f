/*
 * Checks the audio features on signals with known values, the population variance of motion
 * magnitudes, and the anomaly detector's thresholds against a learned baseline. The detector test
 * feeds a single detector one sequence of updates and asserts the three flags after each: sound
 * alone, motion alone, both together, then narrow and wide baselines.
 */
package app.anomaly

import app.audio.AudioExtractor
import app.learning.BaselineModel
import app.sensor.AccelMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI
import kotlin.math.sin

class DetectionRulesTest {
    /**
     * One frame of a sine at the given frequency and amplitude, truncated to 16-bit samples.
     */
    private fun sine(frequency: Double, amplitude: Double) =
        ShortArray(AudioExtractor.FRAME_SIZE) { (amplitude * sin(2 * PI * frequency * it / AudioExtractor.SAMPLE_RATE)).toInt().toShort() }

    @Test
    fun audioFeaturesOfKnownSignals() {
        val n = AudioExtractor.FRAME_SIZE
        // Alternating full-scale samples cross zero between every pair and sit at full scale, so
        // the rms is 0 dB and the crossing rate 1.
        val square = ShortArray(n) { if (it % 2 == 0) Short.MAX_VALUE else Short.MIN_VALUE }
        assertEquals(0f, AudioExtractor.rmsDb(square, n), 0.01f)
        assertEquals(1f, AudioExtractor.zeroCrossingRate(square, n), 1e-6f)
        assertEquals(AudioExtractor.SILENCE_DB, AudioExtractor.rmsDb(ShortArray(n), n))
        assertEquals(0f, AudioExtractor.spectralCentroid(ShortArray(n), n, AudioExtractor.SAMPLE_RATE))

        val tone = sine(1000.0, 16384.0)
        // Half of full scale is -6 dB, and a sine's rms is a further 1/sqrt(2), or -3 dB: about
        // -9.03 dB in all.
        assertEquals(-9.03f, AudioExtractor.rmsDb(tone, n), 0.05f)
        assertEquals(1000f, AudioExtractor.spectralCentroid(tone, n, AudioExtractor.SAMPLE_RATE), 1f)
        // 1 kHz crosses zero twice a period: 2000 crossings a second of 16000 samples
        assertEquals(0.125f, AudioExtractor.zeroCrossingRate(tone, n), 0.005f)
    }

    @Test
    fun motionVarianceIsThePopulationVarianceOfTheMagnitudes() {
        assertEquals(0f, AccelMonitor.variance(emptyList()))
        assertEquals(0f, AccelMonitor.variance(listOf(9.8f, 9.8f, 9.8f)))
        // Mean 3, squared deviations 1 and 1, divided by the count 2: a variance of 1.
        assertEquals(1f, AccelMonitor.variance(listOf(2f, 4f)), 1e-6f)
    }

    @Test
    fun barkingAndAgitationNeedToRiseWellAboveTheBaselineAndAnxietyNeedsBoth() {
        // Learned baseline: sound at -50 dB with a spread of 5, motion variance 0.2, learning
        // finished.
        val model = BaselineModel(rmsMean = -50f, rmsStd = 5f, zcrMean = 0.1f, centroidMean = 800f,
            accelVariance = 0.2f, isLearning = false, progress = 1f)
        val detector = AnomalyDetector()
        detector.update(-35.5f, 1.19f, model) // 3 spreads above: -35 dB; variance: 0.2 + 1
        assertFalse(detector.audioAnomaly || detector.accelAnomaly || detector.anxiety)
        // -34 dB passes the -35 dB threshold, so sound alone trips, and anxiety still needs motion
        // too.
        detector.update(-34f, 0.1f, model)
        assertTrue(detector.audioAnomaly)
        assertFalse(detector.anxiety)
        // Sound falls back below its threshold and its flag clears, so the flags reflect the
        // latest update only.
        detector.update(-60f, 1.3f, model)
        assertTrue(detector.accelAnomaly)
        assertFalse(detector.audioAnomaly || detector.anxiety)
        detector.update(-20f, 4f, model)
        assertTrue(detector.anxiety)

        // a narrow spread still needs a 10 dB rise; a large learned variance needs three times it
        val calm = model.copy(rmsStd = 1f, accelVariance = 2f)
        // With spread 1, three spreads is only 3 dB, so the 10 dB minimum applies: the threshold
        // is -40 dB. Motion needs three times 2, which is 6, so -41 and 5.9 both stay below.
        detector.update(-41f, 5.9f, calm)
        assertFalse(detector.audioAnomaly || detector.accelAnomaly)
        detector.update(-39f, 6.1f, calm)
        assertTrue(detector.anxiety)
    }
}
