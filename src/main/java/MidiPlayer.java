import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays a MIDI resource. Sound is on at start; the player that is playing is shared, so the
 * static stop and toggle reach it.
 */
public final class MidiPlayer {

	private static boolean	soundOn	= true;
	private static Player	player	= null;
	private String			resource;
	// volume on a 0..10 scale
	private int				volume;

	public MidiPlayer(String resource, int volume) {
		this.resource = resource;
		this.volume = volume;
	}

	/**
	 * Without a sound device the game goes on silent.
	 */
	public void play(boolean loop) {
		if (!soundOn) {
			return;
		}
		// The previous player is closed first, because the shared field keeps only the latest one
		// and an unreferenced player could not be stopped.
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			// -1 loops until stopped; 1 plays once.
			player.setLoopCount(loop ? -1 : 1);
			player.realize();
			// The player is realized before getControl, which MMAPI does not allow on an
			// unrealized player.
			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			if (volumeControl != null) {
				// VolumeControl takes 0..100, so the 0..10 scale is multiplied by 10, e.g. 7 gives
				// 70.
				volumeControl.setLevel(volume * 10);
			}
			player.start();
		} catch (MediaException exception) {
		} catch (IOException exception) {
		}
	}

	public static void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException exception) {
			}
			// Closed and cleared even when stop fails, so stop never reaches the same player
			// twice.
			player.close();
			player = null;
		}
	}

	public static void toggle() {
		soundOn = !soundOn;
		if (!soundOn) {
			stop();
		}
	}

	public static boolean isOn() {
		return soundOn;
	}
}
