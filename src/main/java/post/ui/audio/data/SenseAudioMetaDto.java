/*
 * Holds the data describing one voice recording, from its local path and mp3 URL to its list of
 * WaveDataUnit entries.
 */
package post.ui.audio.data;

import java.util.List;

public class SenseAudioMetaDto extends BaseDto {
    public String voice_wave_data;
    public double voice_long_time;
    public String voice_location_path;
    public double voice_record_dt;
    public double voice_simple_rate;
    public List<WaveDataUnit> raw_data;
    public String voice_url_mp3;
}
