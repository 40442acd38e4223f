/*
 * Captures microphone audio and turns each read frame into three features, kept in public fields
 * for a polling loop. start opens and starts the recorder. Each readFrame call then does one
 * blocking read and overwrites rmsDb, zcr and centroid. A failed read leaves the previous frame's
 * features in place. The feature functions are static in the companion and work on any sample
 * buffer. The centroid comes from an in-place FFT that uses twiddle tables computed once.
 */
package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Records the microphone (16 kHz, PCM 16-bit mono) and computes each frame's loudness (rms_db),
 * zero-crossing rate and spectral centroid.
 */
class AudioExtractor(private val context: Context) {
    /**
     * Set only by start in this class. It is volatile so a change made on one thread is seen by a
     * loop on another.
     */
    @Volatile
    var isRecording = false
    var recorder: AudioRecord? = null
    private val frame = ShortArray(FRAME_SIZE)
    /**
     * Starts at the silence floor, so readers see quiet before the first frame arrives.
     */
    var rmsDb = SILENCE_DB
    var zcr = 0f
    var centroid = 0f

    /** Starts recording; false when the microphone cannot be opened. */
    @SuppressLint("MissingPermission")
    fun start(): Boolean {
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // FRAME_SIZE * 2 is a size in bytes: 1024 16-bit samples take 2048 bytes. The buffer gets
        // that size or the platform minimum, whichever is larger.
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, FRAME_SIZE * 2))
        // A failed AudioRecord constructor does not throw; it leaves the object uninitialized. So
        // the object is released here to free its native resources before start returns false.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return false
        }
        record.startRecording()
        recorder = record
        isRecording = true
        return true
    }

    /** Reads one frame and computes its features; false when nothing could be read. */
    fun readFrame(): Boolean {
        val record = recorder ?: return false
        val count = record.read(frame, 0, FRAME_SIZE)
        // A negative count is an AudioRecord error code. On zero or negative counts the previous
        // features stay unchanged.
        if (count <= 0) return false
        rmsDb = rmsDb(frame, count)
        zcr = zeroCrossingRate(frame, count)
        centroid = spectralCentroid(frame, count, SAMPLE_RATE)
        return true
    }

    companion object {
        const val SAMPLE_RATE = 16000
        const val FRAME_SIZE = 1024
        const val SILENCE_DB = -100f
        /**
         * Twiddle tables for k = 0..511 of the 1024-point transform, holding cos and sin of 2πk/N.
         * Every fft call shares them.
         */
        private val COS = DoubleArray(FRAME_SIZE / 2) { Math.cos(2 * Math.PI * it / FRAME_SIZE) }
        private val SIN = DoubleArray(FRAME_SIZE / 2) { Math.sin(2 * Math.PI * it / FRAME_SIZE) }

        /** 20·log10 of the RMS over full scale; silence gives SILENCE_DB. */
        fun rmsDb(samples: ShortArray, count: Int): Float {
            var sum = 0.0
            for (i in 0 until count) sum += samples[i].toDouble() * samples[i]
            // count must be positive, and readFrame only calls this after a positive read.
            // Dividing by 32768 makes full scale 0 dB. A steady amplitude of 3277 gives an rms
            // near 0.1, which is -20 dB.
            val rms = sqrt(sum / count) / 32768.0
            // The result is clamped to -100 dB, so very quiet frames never drop below the floor.
            return if (rms <= 0.0) SILENCE_DB else maxOf(SILENCE_DB, (20 * log10(rms)).toFloat())
        }

        /** Sign changes per sample pair. */
        fun zeroCrossingRate(samples: ShortArray, count: Int): Float {
            if (count < 2) return 0f
            var crossings = 0
            for (i in 1 until count) {
                // Zero counts as positive, so 0 to -1 is a crossing but 0 to 1 is not. The samples
                // 100, -5, 7 give 2 crossings over 2 pairs, a rate of 1.0.
                if ((samples[i - 1] >= 0) != (samples[i] >= 0)) crossings++
            }
            return crossings.toFloat() / (count - 1)
        }

        /** The magnitude-weighted mean frequency in Hz of the frame's spectrum (zero-padded to FRAME_SIZE). */
        fun spectralCentroid(samples: ShortArray, count: Int, sampleRate: Int): Float {
            val re = DoubleArray(FRAME_SIZE)
            val im = DoubleArray(FRAME_SIZE)
            // Samples past FRAME_SIZE are ignored, and a short read leaves zeros at the tail.
            for (i in 0 until minOf(count, FRAME_SIZE)) re[i] = samples[i].toDouble()
            fft(re, im)
            var weighted = 0.0
            var total = 0.0
            // Bins 0 through N/2 inclusive cover 0 Hz up to Nyquist. Bin k stands for k·16000/1024
            // Hz, so bin 64 is 1000 Hz.
            for (k in 0..FRAME_SIZE / 2) {
                val magnitude = sqrt(re[k] * re[k] + im[k] * im[k])
                weighted += magnitude * k * sampleRate / FRAME_SIZE
                total += magnitude
            }
            // An all-zero frame has no magnitude and reports 0 Hz instead of dividing by zero.
            return if (total == 0.0) 0f else (weighted / total).toFloat()
        }

        /** In-place radix-2 FFT of FRAME_SIZE values. */
        private fun fft(re: DoubleArray, im: DoubleArray) {
            // n must equal FRAME_SIZE, because the twiddle tables are built for FRAME_SIZE points
            // and indexed by k*stride.
            val n = re.size
            var j = 0
            // Bit-reversal permutation. j follows the bit-reversed value of i, adding one from the
            // top bit down. Each pair is swapped only once (when i < j), which puts the inputs in
            // the order the butterflies need.
            for (i in 1 until n) {
                var bit = n shr 1
                while (j and bit != 0) {
                    j = j xor bit
                    bit = bit shr 1
                }
                j = j xor bit
                if (i < j) {
                    re[i] = re[j].also { re[j] = re[i] }
                    im[i] = im[j].also { im[j] = im[i] }
                }
            }
            var length = 2
            // Butterfly passes run for spans 2, 4, ..., n. Index k*stride picks cos and -sin of
            // 2πk/length from the N-point tables, which gives the forward transform.
            while (length <= n) {
                val stride = n / length
                for (start in 0 until n step length) {
                    for (k in 0 until length / 2) {
                        val wr = COS[k * stride]
                        val wi = -SIN[k * stride]
                        val a = start + k
                        val b = a + length / 2
                        val tr = re[b] * wr - im[b] * wi
                        val ti = re[b] * wi + im[b] * wr
                        re[b] = re[a] - tr
                        im[b] = im[a] - ti
                        re[a] += tr
                        im[a] += ti
                    }
                }
                length = length shl 1
            }
        }
    }
}
