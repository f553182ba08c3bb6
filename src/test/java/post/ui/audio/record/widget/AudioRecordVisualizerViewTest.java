/*
 * Feeds four amplitudes of 50 ms each to AudioRecordVisualizerView at sampling rate 1000. It then
 * checks the total recorded time and the comma-separated, two-decimal waveform sampled every 0.1
 * s.
 */
package post.ui.audio.record.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioRecordVisualizerViewTest {

    @Test
    public void theWaveformSentWithAPostHasOneLoudestValuePerStep() {
        AudioRecordVisualizerView view = new AudioRecordVisualizerView(RuntimeEnvironment.getApplication());
        view.setSamplingRate(1000);
        // four pieces of 50 ms: 0.2 s recorded
        view.addAmplitude(0.1, 50);
        view.addAmplitude(0.4, 50);
        view.addAmplitude(0.3, 50);
        view.addAmplitude(0.05, 50);
        // 4 × 50 ms gives 200. At 0.1 s per step the four pieces make two steps: the larger of 0.1
        // and 0.4 gives 0.40, and of 0.3 and 0.05 gives 0.30, which matches the string asserted
        // next.
        assertEquals(200f, view.getTotalRecordedTime(), 0.01f);
        // one value per 0.1 s
        assertEquals("0.40,0.30", view.sampleWaveform(0.1, view.getWaveformData()));
    }
}
