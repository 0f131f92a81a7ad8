import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator, headless with the memory record store, and presses keys on the
 * canvas that the host shows, as a player would.
 */
final class Phone {

	/**
	 * Negative key codes for the arrows, fire and soft keys, as the game's keyPressed reads them.
	 */
	static final int	UP		= -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static SmsCatchCanvas	canvas;

	static void start() throws Exception {
		Headless.main(new String[] {"--usesystemclassloader", "Midlet"});
		Field midletCanvas = Midlet.class.getDeclaredField("canvas");
		midletCanvas.setAccessible(true);
		// "midlet" is read while canvas is still null, so it must be a static field of
		// SmsCatchCanvas.
		canvas = (SmsCatchCanvas) midletCanvas.get(get("midlet"));
	}

	static Object get(String name) throws Exception {
		return field(name).get(canvas);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(canvas, value);
	}

	private static Field field(String name) throws Exception {
		Field field = SmsCatchCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static int state() throws Exception {
		return ((Integer) get("state")).intValue();
	}

	static void press(int... keys) {
		for (int key : keys) {
			// keyPressed is called on the test thread, so each key is handled before press
			// returns.
			canvas.keyPressed(key);
		}
	}

	/** Waits for the painted frames to move the game to the state, for at most the given time. */
	static boolean waitForState(int state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The state is polled every 20 ms, because frames painted by the host move it.
		while (state() != state && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return state() == state;
	}
}
