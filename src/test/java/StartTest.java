/*
 * Follows one player across two starts, so the tests rely on the name order fixed by the
 * annotation and on a record store that begins empty. The first start stays on the splash for more
 * than 2 s and then opens the language menu. Choosing the third entry makes text(), the menu
 * labels and the help pages German. After exiting, a new canvas restores that language and goes
 * from the splash straight to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A first start, a language chosen, and the next start. Runs in its own JVM, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void test1FirstStartShowsSplashThenLanguageMenu() throws Exception {
		assertEquals(0, Phone.state());
		Thread.sleep(2000);
		assertEquals("the splash lasts about 3 s", 0, Phone.state());
		assertTrue(Phone.waitForState(11, 3000));
	}

	@Test
	public void test2ChosenLanguageChangesEveryText() throws Exception {
		// DOWN twice then FIRE picks index 2, German.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(4, Phone.state());
		assertEquals("Hauptmenü", StringTable.text(8));
		// The 200 ms waits give the game time to refresh menuLabels and helpPages before they are
		// read.
		Thread.sleep(200);
		assertEquals("Fangen", SmsCatchCanvas.menuLabels[0]);
		assertEquals("Sprache", SmsCatchCanvas.menuLabels[3]);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(5, Phone.state());
		Thread.sleep(200);
		assertTrue(SmsCatchCanvas.helpPages[0].startsWith("Gib eine Nummer ein"));
	}

	@Test
	public void test3ExitKeepsLanguageForNextStart() throws Exception {
		// The soft keys lead back and then exit, and exiting stores the language for the next
		// start.
		Phone.press(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
		StringTable.setLanguage(0);
		Phone.set("state", Integer.valueOf(0));
		// The new canvas is not shown, so this loop calls paint itself to move it past the splash.
		Phone.canvas = new SmsCatchCanvas((Midlet) Phone.get("midlet"));
		assertEquals(2, StringTable.getLanguage());
		Graphics g = Image.createImage(128, 160).getGraphics();
		long end = System.currentTimeMillis() + 5000;
		while (Phone.state() == 0 && System.currentTimeMillis() < end) {
			Phone.canvas.paint(g);
			Thread.sleep(20);
		}
		assertEquals("with stored settings the splash opens the main menu", 4, Phone.state());
	}
}
