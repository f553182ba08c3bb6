/*
 * Defines the two audio type codes the service routes on and a check for them.
 */
package cc.raltanix.app.services.media.audio;

public class MBConstants {
	public static final int AUDIO_THREAD = 10;
	public static final int AUDIO_HOME = 20;


	public static boolean isAudioType(int type){
		return (type == AUDIO_HOME || type == AUDIO_THREAD);
	}
}
