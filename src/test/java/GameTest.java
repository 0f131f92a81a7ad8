/*
 * Drives the whole game, as a player would, in one headless MicroEmulator session through Phone:
 * the tests press keys on the canvas, read or set its private fields by name, and assert state
 * numbers. The game starts once for the class, and before each test the soft key and up key bring
 * it back to the main menu with its first item selected. Static state lives on between tests: the
 * canvas fields, MessageStore.contacts, MidiPlayer's sound flag and player, and system properties.
 * Because of this, each test first sets the fields it depends on, and the tests do not rely on
 * running in any order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test for each thing a player does, each from the main menu, on a game started once with
 * English chosen.
 */
public class GameTest {

	/**
	 * If the language menu, state 11, is not reached within 5 s, the whole class fails here. FIRE
	 * then takes that menu's first entry.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		assertTrue(Phone.waitForState(11, 5000));
		Phone.press(Phone.FIRE);
	}

	/** The left soft key leads back from every screen to the main menu; up moves to its first item. */
	@Before
	public void toMainMenu() throws Exception {
		// The six-press cap stops the loop, so a screen that ignores the key ends in the assertion
		// below instead of hanging the run.
		for (int i = 0; i < 6 && Phone.state() != 4; i++) {
			Phone.press(Phone.LEFT_SOFT);
		}
		assertEquals(4, Phone.state());
		// Four presses are enough because the main menu has four items and wraps.
		for (int i = 0; i < 4 && number("mainMenuSel") != 0; i++) {
			Phone.press(Phone.UP);
		}
	}

	/**
	 * Casts to Integer, so it works only for int fields, which reflection returns boxed.
	 */
	private static int number(String name) throws Exception {
		return ((Integer) Phone.get(name)).intValue();
	}

	/**
	 * Reads MidiPlayer's private static player. Null means nothing is playing, since stop() sets
	 * it to null.
	 */
	private static Object musicPlayer() throws Exception {
		Field player = MidiPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		return player.get(null);
	}

	/**
	 * AddressBook reads this file each time a list is opened, so the contacts take effect at the
	 * next phone book load. The property stays set until it is cleared.
	 */
	private static void contacts(String lines) throws Exception {
		File file = File.createTempFile("contacts", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(lines.getBytes("UTF-8"));
		out.close();
		System.setProperty("pim.contacts", file.getPath());
	}

	/**
	 * From item 0, UP wraps to 3 and DOWN wraps back to 0. Then, for each item, the first left
	 * soft press opens it, the second returns to the menu, and DOWN moves to the next item.
	 */
	@Test
	public void mainMenuWrapsAndOpensEachItem() throws Exception {
		Phone.press(Phone.UP);
		assertEquals(3, number("mainMenuSel"));
		Phone.press(Phone.DOWN);
		assertEquals(0, number("mainMenuSel"));
		int[] screens = {1, 7, 5, 11};
		for (int item = 0; item < screens.length; item++) {
			Phone.press(Phone.LEFT_SOFT);
			assertEquals(screens[item], Phone.state());
			Phone.press(Phone.LEFT_SOFT);
			Phone.press(Phone.DOWN);
		}
	}

	/**
	 * Fourteen presses cycle through digits 0..9 and then 0..3. Only the first twelve are kept.
	 * The -8 and pound presses then take the last two digits off.
	 */
	@Test
	public void numberEntryTakesTwelveDigitsAndDeletes() throws Exception {
		Phone.set("userPhoneNumber", "");
		Phone.press(Phone.FIRE);
		for (int i = 0; i < 14; i++) {
			Phone.press(Canvas.KEY_NUM0 + i % 10);
		}
		assertEquals("012345678901", Phone.get("userPhoneNumber"));
		Phone.press(-8, Canvas.KEY_POUND);
		assertEquals("0123456789", Phone.get("userPhoneNumber"));
		assertEquals(1, Phone.state());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(4, Phone.state());
	}

	/**
	 * Opened from state 9, the phone book fills forwardNumber instead of the entry number, and the
	 * right soft key returns to 9. After the property is cleared, reloading gives an empty book,
	 * where the right soft key stays on state 10.
	 */
	@Test
	public void phoneBookFillsTheChosenNumber() throws Exception {
		contacts("Anna;5550101\nBruno;5550202\nCarla;5550303\n");
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertEquals(10, Phone.state());
		assertEquals(3, MessageStore.contacts.size());
		assertEquals("Bruno", ((ContactRecord) MessageStore.contacts.elementAt(1)).name);
		Phone.press(Phone.UP, Phone.UP, Phone.RIGHT_SOFT);
		assertEquals(1, Phone.state());
		assertEquals("5550202", Phone.get("userPhoneNumber"));
		Phone.set("state", Integer.valueOf(9));
		Phone.press(Phone.FIRE, Phone.DOWN, Phone.RIGHT_SOFT);
		assertEquals(9, Phone.state());
		assertEquals("the forward number", "5550303", Phone.get("forwardNumber"));
		System.clearProperty("pim.contacts");
		Phone.press(Phone.FIRE);
		assertEquals(0, MessageStore.contacts.size());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("an empty book chooses nothing", 10, Phone.state());
	}

	/**
	 * Aborting after 300 ms must both stop the music and reset animationStep to 0. A second catch
	 * then runs to the end; it is driven by painted frames, so it is given up to 30 s to reach the
	 * inbox.
	 */
	@Test
	public void catchingPlaysTheAnimationIntoTheInbox() throws Exception {
		Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
		assertEquals(2, Phone.state());
		assertNotNull("the music starts", musicPlayer());
		Thread.sleep(300);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(1, Phone.state());
		assertNull("aborting stops the music", musicPlayer());
		assertEquals(0, number("animationStep"));
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.waitForState(6, 30000));
	}

	/**
	 * With ten messages, UP from 0 wraps to 9, and DOWN twice wraps to 0 and then 1. In the detail
	 * view, LEFT and RIGHT stop at the ends instead of wrapping: two LEFTs from 1 stop at 0, and
	 * twelve RIGHTs stop at 9.
	 */
	@Test
	public void inboxPagesAndDetailViewStepsClamped() throws Exception {
		Phone.set("state", Integer.valueOf(6));
		Phone.set("inboxSelect", Integer.valueOf(0));
		Phone.press(Phone.UP);
		assertEquals(9, number("inboxSelect"));
		Phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(1, number("inboxSelect"));
		Phone.press(Phone.FIRE);
		assertEquals(8, Phone.state());
		assertEquals(1, number("detailIndex"));
		Phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals(0, number("detailIndex"));
		for (int i = 0; i < 12; i++) {
			Phone.press(Phone.RIGHT);
		}
		assertEquals(MessageStore.inboxMessages.length - 1, number("detailIndex"));
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(6, Phone.state());
	}

	/**
	 * detailSource 1 marks a detail opened from the outbox. RIGHT on the last outbox message stays
	 * there.
	 */
	@Test
	public void outboxOpensFromTheMainMenu() throws Exception {
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(7, Phone.state());
		Phone.press(Phone.UP);
		assertEquals(MessageStore.outboxMessages.length - 1, number("outboxSelect"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(8, Phone.state());
		assertEquals(1, number("detailSource"));
		Phone.press(Phone.RIGHT);
		assertEquals(MessageStore.outboxMessages.length - 1, number("detailIndex"));
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(7, Phone.state());
	}

	/**
	 * The sms connection prints each message it sends, so System.out is swapped for a stream that
	 * flushes on every line. SmsSender sends on its own thread, so the test polls up to 100 times
	 * 20 ms. Sending with an empty number makes Connection.open throw IllegalArgumentException,
	 * which SmsSender ignores. The split count must therefore still show one send. The finally
	 * block puts the real output back even when an assertion fails.
	 */
	@Test
	public void forwardSendsTheShownMessageToTheNumber() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(sent, true));
		try {
			Phone.set("state", Integer.valueOf(6));
			Phone.set("inboxSelect", Integer.valueOf(3));
			Phone.set("forwardNumber", "");
			Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
			assertEquals(9, Phone.state());
			Phone.press(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM1, Phone.RIGHT_SOFT);
			assertEquals(4, Phone.state());
			String line = "SMS to 551: " + MessageStore.inboxMessages[3];
			for (int i = 0; i < 100 && sent.toString().indexOf(line) < 0; i++) {
				Thread.sleep(20);
			}
			assertTrue(sent.toString(), sent.toString().indexOf(line) >= 0);
			Phone.set("state", Integer.valueOf(8));
			Phone.set("forwardNumber", "");
			Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
			assertEquals(4, Phone.state());
			Thread.sleep(300);
			assertEquals("an empty number sends nothing", 1, sent.toString().split("SMS to").length - 1);
		} finally {
			System.setOut(out);
		}
	}

	/**
	 * The two help pages alternate: DOWN moves from 0 to 1 and back to 0.
	 */
	@Test
	public void helpHasTwoPages() throws Exception {
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(5, Phone.state());
		Phone.press(Phone.DOWN);
		assertEquals(1, number("helpPage"));
		Phone.press(Phone.DOWN);
		assertEquals(0, number("helpPage"));
	}

	/**
	 * With sound off, play() returns before creating a player, so catching leaves it null. The
	 * last star press turns sound back on for the tests that follow.
	 */
	@Test
	public void starTogglesSound() throws Exception {
		Phone.press(Canvas.KEY_STAR);
		assertFalse(MidiPlayer.isOn());
		assertEquals(0, number("soundIconTicks"));
		Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
		assertNull("with sound off nothing plays", musicPlayer());
		Phone.press(Phone.LEFT_SOFT, Canvas.KEY_STAR);
		assertTrue(MidiPlayer.isOn());
	}
}
