/*
 * Serializable pair of one waveData value and a readSize count.
 */
package post.ui.audio.data;

import java.io.Serializable;

public class WaveDataUnit implements Serializable {

    public double waveData;
    public int readSize;

}
