import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Midlet extends MIDlet {

	private SmsCatchCanvas	canvas	= null;

	protected void startApp() {
		// startApp runs again after a pause, so the canvas is made only once and the game keeps
		// its state.
		if (canvas == null) {
			canvas = new SmsCatchCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	/**
	 * Stores the language for the next start, then tells the host that the MIDlet is gone.
	 */
	protected void destroyApp(boolean unconditional) {
		SmsCatchCanvas.saveSettings();
		notifyDestroyed();
	}
}
