/*
 * Runs the whole full-screen interface of a MIDP application as one state machine. The screens are
 * a splash screen, a language menu, a main menu, phone number entry, a phone-to-phone signal
 * animation, inbox and outbox lists taken from MessageStore, a message detail view, forwarding a
 * message by SMS to an entered or picked number, and help pages. A background thread repaints
 * without pause, and paint both draws the current state and advances the splash, animation and
 * sound icon timers, so those timers count paints. keyPressed changes the static state and the
 * selection indexes that paint reads. The chosen language is kept as one int in a record store,
 * read in the constructor and written by saveSettings.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SmsCatchCanvas extends Canvas implements Runnable {

	/**
	 * Current screen, read by paint and changed by paint and keyPressed: 0 splash, 1 phone number
	 * entry, 2 signal animation, 4 main menu, 5 help, 6 inbox list, 7 outbox list, 8 message
	 * detail, 9 forward number entry, 10 contact list, 11 language menu; nothing here sets 3.
	 */
	private static int		state					= 0;
	/**
	 * Horizontal centre used with centred anchors; screens are cleared as a 128-pixel-wide area,
	 * so 0x40 is its middle.
	 */
	private static int		centerX					= 0x40;
	private static Image	soundOnImage			= null;
	private static Image	soundOffImage			= null;
	private static Image	backgroundImage		= null;
	private static Image	menuBackgroundImage	= null;
	private static Image	nextArrowImage			= null;
	private static Image	arrowLeftImage			= null;
	private static Image	arrowRightImage			= null;
	private static Image	panelImage			= null;
	private static Image	phoneBookImage			= null;
	private static Image	redPhoneImage			= null;
	private static Image	bluePhoneImage			= null;
	private static Image	satImage				= null;
	private static Image	letterInImage			= null;
	private static Image	letterOutImage			= null;
	private static Image	signalImage				= null;
	private static Image[]	smsIcons				= new Image[3];
	private static Image	buttonImage				= null;
	private static Image	logoImage				= null;
	/**
	 * logoImage is still null when this initializer runs, so the splash image gets its value only
	 * in loadImages.
	 */
	private static Image	splashImage				= logoImage;
	private static MidiPlayer musicPlayer = new MidiPlayer("/muz.mid", 9);
	private static int[]			largeFontWidths					= {9, 9, 7, 9, 8, 8, 9, 10, 6, 6, 10, 6, 14, 10, 8, 9, 9, 8, 7, 7, 10, 10, 12, 9, 9, 7, 4, 4, 4, 4, 2, 8, 8, 8, 8, 8, 8, 8, 7, 8, 8, 12, 10, 10, 11, 10, 10, 11, 12, 6, 9, 12, 10, 14, 11, 11, 10, 11, 12, 8, 10, 11, 12, 16, 12, 12, 10, 6, 6, 7, 6, 7, 8, 9, 8, 4, 9, 9, 8, 6, 8, 10, 9, 8, 6, 8, 10, 9, 9, 8, 6, 8, 10, 9, 8, 6, 8, 10, 9, 10, 9, 8, 7, 12, 10, 6, 11, 11, 12, 10, 6, 11, 11, 12, 12, 10, 6, 11, 11, 12, 10, 6, 11, 11, 12, 11, 12, 11, 10, 4, 4};
	private static int[]			smallFontWidths					= {4, 4, 4, 4, 4, 2, 4, 4, 1, 1, 4, 1, 7, 4, 5, 4, 4, 2, 4, 2, 4, 4, 5, 3, 4, 3, 1, 1, 1, 1, 2, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 5, 5, 6, 6, 1, 4, 5, 4, 8, 6, 6, 6, 6, 6, 5, 5, 5, 5, 7, 5, 5, 5, 3, 2, 4, 2, 2, 5, 3, 4, 1, 4, 4, 4, 2, 5, 4, 4, 4, 2, 5, 4, 4, 4, 4, 3, 5, 4, 4, 4, 3, 5, 4, 4, 4, 4, 5, 4, 6, 5, 2, 6, 5, 6, 5, 2, 6, 5, 5, 6, 5, 3, 6, 5, 6, 5, 3, 6, 5, 5, 6, 6, 6, 6, 2, 2};
	private static BitmapFont largeFont		= new BitmapFont("/GASwh12.png", largeFontWidths, (byte) 0x00);
	private static BitmapFont smallFont					= new BitmapFont("/font_small.png", smallFontWidths, (byte) 0x00);
	private static Midlet	midlet				= null;
	/**
	 * Set again at the end of the constructor, after the images load.
	 */
	private static long		  splashStartTime		 = System.currentTimeMillis();
	private static String userPhoneNumber			= "";
	private static String forwardNumber				= "";
	/**
	 * Draw origins, with the top-left anchor, for the red phone, the blue phone and the satellite
	 * in the animation.
	 */
	private static int[][]			phoneAndSatPositions	= {{12, 46}, {0x5b, 46}, {0x29, 0}};
	/**
	 * Seven signal positions in order of increasing x, from the red phone's side toward the blue
	 * phone's.
	 */
	private static int[][]			signalPositions	= {{0x28, 0x2a}, {0x31, 0x21}, {0x38, 0x1b}, {0x4e, 0x1b}, {0x57, 0x20}, {0x5f, 0x24}, {0x68, 0x29}};
	/**
	 * Paints spent on the current animationStep; the step advances once this has reached 30.
	 */
	private int					tickCounter			 = 0;
	private int					animationStep		   = 0;
	/**
	 * Top of each main menu label; the button image is drawn 5 pixels higher behind the selected
	 * one.
	 */
	private static int[]			menuYs				  = {40, 67, 94, 0x79};
	public static final String[] menuLabels			  = {StringTable.text(2), StringTable.text(5), StringTable.text(6), StringTable.text(7)};
	private static int			   mainMenuSel			 = 0;
	/**
	 * Same layout for the five languages; the index is what StringTable.setLanguage receives and
	 * what saveSettings stores.
	 */
	private static int[]						languageYs			= {25, 50, 75, 100, 125};
	private static String[]									languageNames			= {"English", "French", "Deutsch", "Spanish", "Italian"};
	private static int										languageSelect	  = 0;
	static String[]									helpPages			  = {StringTable.text(11), StringTable.text(12)};
	private static int					helpPage			   = 0;
	private static int					helpTextY				 = 30;
	/**
	 * Per inbox row, an index into smsIcons, whose entries are loaded from SMSin, SMSout and
	 * SMSin_out.
	 */
	private static int[]								forwardStatus		   = {0, 0, 1, 0, 1, 0, 1, 1, 0, 2};
	/**
	 * Highlighted inbox row; it also picks the page of five rows to show.
	 */
	private int					inboxSelect			 = 0;
	private int					contactSelect		   = 0;
	// true while a contact is being picked for the number entry screen
	private static boolean		  pickingUserNumber		 	= false;
	private int					outboxSelect			   = 0;
	/**
	 * Message shown in the detail view and sent when forwarding from state 9.
	 */
	private static int			  detailIndex	  = 0;
	// 0 = detail view shows an inbox message, 1 = an outbox message
	private static int			  detailSource   = 0;
	/**
	 * Starts at 80, so the sound icon stays hidden until '*' resets this; the icon then shows for
	 * 80 paints.
	 */
	private int					  soundIconTicks 				= 0x50;
	/**
	 * Field a picked contact fills: 0 the user number (state 1), 1 the forward number (state 9).
	 */
	private int				contactTarget 				= 0;

	/**
	 * The language saved by saveSettings is the first int of record 1; any failure while reading
	 * keeps the default language and only tries to close the store.
	 */
	public SmsCatchCanvas(Midlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		RecordStore recordStore = null;
		try {
			if (recordStoreExists("SMSCATCHSTORE")) {
				recordStore = RecordStore.openRecordStore("SMSCATCHSTORE", false);
				ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
				DataInputStream dataInputStream = new DataInputStream(bais);
				int language = dataInputStream.readInt();
				StringTable.setLanguage(language);
				recordStore.closeRecordStore();
			}
		} catch (Exception exception) {
			try {
				if (recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreException recordStoreException) {
			}
		}
				// Images are loaded before the repaint thread starts, so the first paint already
				// has them.
				loadImages();
		Thread thread = new Thread(this);
		thread.start();
				// Reset after loading so that slow image loading does not shorten the three-second
				// splash.
				splashStartTime = System.currentTimeMillis();
	}

	

	/**
	 * Because run calls this without pause, paint also advances the paint-counted timers: the
	 * animation step, the sound icon display and the switch out of the splash.
	 */
	protected final void paint(Graphics g) {
	  switch (state) {
			case 0: {
				// splash screen for three seconds, then the main or language menu
				if (System.currentTimeMillis() - splashStartTime < 3000L) {
					g.drawImage(splashImage, 0, 0, 0);
					break;
				}
				// If the settings store exists, the main menu follows the splash; otherwise the
				// language menu does.
				if (recordStoreExists("SMSCATCHSTORE")) {
					state = 4;
					break;
				}
				state = 11;
				break;
			}
			case 1: {
				g.drawImage(menuBackgroundImage, 0, 0, 0);
				smallFont.drawString(g, StringTable.text(0), 1, 2, 20);
				smallFont.drawString(g, StringTable.text(1), 1, 22, 20);
				g.setColor(0xffffff);
				g.fillRect(1, 0x2f, 126, 22);
				g.setColor(0x3e91b9);
				g.drawRect(1, 0x2f, 126, 22);
				g.drawImage(buttonImage, centerX, 0x4d, 17);
				largeFont.drawString(g, StringTable.text(2), centerX, 0x50, 17);
				largeFont.drawString(g, userPhoneNumber, centerX, 68, 33);
				drawRightSoftKey(g, StringTable.text(3));
				drawLeftSoftKey(g, StringTable.text(4));
				break;
			}
			case 2: {
				// Each step lasts 31 paints: thirty that increment tickCounter and one that
				// advances animationStep and resets the counter. When step 29 finishes, both
				// counters return to zero and the inbox list (state 6) takes over.
				if (tickCounter < 30) {
					tickCounter++;
				} else {
					if (animationStep < 0x1d) {
						animationStep++;
					} else {
						tickCounter = 0;
						animationStep = 0;
						state = 6;
					}
					tickCounter = 0;
				}
				g.drawImage(menuBackgroundImage, 0, 0, 0);
				g.drawImage(redPhoneImage, phoneAndSatPositions[0][0], phoneAndSatPositions[0][1], 0);
				g.drawImage(bluePhoneImage, phoneAndSatPositions[1][0], phoneAndSatPositions[1][1], 0);
				g.drawImage(satImage, phoneAndSatPositions[2][0], phoneAndSatPositions[2][1], 0);
				// Steps 1 to 8 add one signal per step: step 5 draws indices 0 to 3 and step 8
				// draws all seven. Steps 9 to 15 grow them again from one to seven.
				if (animationStep > 0 && animationStep < 9) {
					for (int w = 0; w < animationStep - 1; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
				} else if (animationStep > 8 && animationStep < 16) {

					for (int w = 0; w < animationStep - 8; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
				} else if (animationStep == 16) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
					g.drawImage(letterInImage, 94, 59, 0);
				} else if (animationStep == 17) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
				} else if (animationStep == 18) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
					g.drawImage(letterInImage, 94, 59, 0);
				} else if (animationStep >= 19 && animationStep < 26) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
					if (animationStep - 19 < 4) {
						g.drawImage(letterInImage, signalPositions[6 - (animationStep - 19)][0], signalPositions[6 - (animationStep - 19)][1] - 5, 0);
					} else {
						g.drawImage(letterOutImage, signalPositions[6 - (animationStep - 19)][0], signalPositions[6 - (animationStep - 19)][1] - 5, 0);
					}
				} else if (animationStep == 26) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
					g.drawImage(letterOutImage, 15, 59, 0);
				} else if (animationStep == 27) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
				} else if (animationStep == 28) {
					for (int w = 0; w < signalPositions.length; w++)
						g.drawImage(signalImage, signalPositions[w][0], signalPositions[w][1], 0);
					g.drawImage(letterOutImage, 15, 59, 0);
				}
				drawLeftSoftKey(g, StringTable.text(4));
				break;
			}
			case 4: {
				g.drawImage(backgroundImage, 0, 0, 0);
				drawTitleBar(g, StringTable.text(8));
				g.drawImage(buttonImage, centerX, menuYs[mainMenuSel] - 5, 17);
				// The labels were read before any language was set, so they are read again here.
				System.arraycopy(new String[] {StringTable.text(2), StringTable.text(5), StringTable.text(6), StringTable.text(7)}, 0, menuLabels, 0, menuLabels.length);
				for (int i = 0; i < menuLabels.length; i++)
					smallFont.drawString(g, menuLabels[i], centerX, menuYs[i], 17);
				drawLeftSoftKey(g, StringTable.text(3));
				drawRightSoftKey(g, StringTable.text(17));
				break;
			}
			case 11: {
				drawLanguageMenu(g);
				break;
			}
			case 5: {
				clearScreen(g);
				drawTitleBar(g, StringTable.text(6));
				// Rebuilt on every paint so that the help text follows a language change.
				helpPages = new String[] {StringTable.text(11), StringTable.text(12)};
				drawWrappedText(g, helpPages[helpPage], 118, centerX, helpTextY);
				// Anchor 40 is RIGHT|BOTTOM, which puts the arrow in the bottom-right corner.
				g.drawImage(nextArrowImage, 126, 156, 40);
				break;
			}
			case 6: {
				clearScreen(g);
				drawTitleBar(g, StringTable.text(13));
				// Rows come in pages of five: inboxSelect 7 gives first 5 and last min(10, inbox
				// length). The shift binds after the subtraction, giving 16-pixel rows, so row 7
				// sits at y 30 + 32 = 62.
				int first = inboxSelect / 5 * 5;
				
				int last = first + 5 <= MessageStore.inboxMessages.length ? first + 5 : MessageStore.inboxMessages.length;
				for (int index = first; index < last; index++) {
					if (index == inboxSelect) {
						g.setColor(0xd5e7f0);
						g.fillRect(0, 30 + (index - first << 4), 128, 16);
					}
					// The preview takes the first twenty characters, so each inbox message must
					// hold at least twenty.
					smallFont.drawString(g,MessageStore.inboxMessages[index].substring(0, 0x14) + "...", 16, 30 + (index - first << 4), 0);
					g.drawImage(smsIcons[forwardStatus[index]], 2, 34 + (index - first << 4), 0);
				}
				drawRightSoftKey(g, StringTable.text(3));
				break;
			}
			case 7: {
				drawSmsList(g);
				break;
			}
			case 8: {
				clearScreen(g);
				// The title follows the message's source: text 5 for the outbox, text 13 for the
				// inbox.
				if (detailSource == 1) {
					drawTitleBar(g, StringTable.text(5));
				} else {
					drawTitleBar(g, StringTable.text(13));
				}
				String[] messages;
				if (detailSource == 1) {
					drawTitleBar(g, StringTable.text(5));
					messages = MessageStore.outboxMessages;
				} else {
					messages = MessageStore.inboxMessages;
				}
				// Inbox message 2 wraps at the full 128-pixel width; every other message wraps at
				// 122.
				if (detailSource == 0 && detailIndex == 2) {
					drawWrappedText(g, messages[detailIndex], 128, centerX, 30);
				} else {
					drawWrappedText(g, messages[detailIndex], 122, centerX, 30);
				}
				// An arrow shows only when a neighbour exists in that direction, the same limits
				// keyPressed applies to detailIndex.
				if (detailIndex > 0) {
					g.drawImage(arrowLeftImage, centerX - 3, 152, 0x21);
				}
				if (detailIndex < messages.length - 1) {
					g.drawImage(arrowRightImage, centerX + 3, 152, 0x21);
				}
				drawRightSoftKey(g, StringTable.text(3));
				break;
			}
			case 9: {
				clearScreen(g);
				if (detailSource == 1) {
					drawTitleBar(g, StringTable.text(5));
				} else {
					drawTitleBar(g, StringTable.text(13));
				}
				// White entry box with a blue border, the phone-book icon anchored TOP|RIGHT at x
				// 127, and the digits typed so far.
				smallFont.drawString(g, StringTable.text(0x10), 1, 40, 20);
				g.setColor(0xffffff);
				g.fillRect(1, 60, 102, 22);
				g.setColor(0x3e91b9);
				g.drawRect(1, 60, 102, 22);
				g.drawImage(phoneBookImage, 127, 60, 24);
				smallFont.drawString(g, forwardNumber, 6, 64, 0);
				drawRightSoftKey(g, StringTable.text(3));
				break;
			}
			case 10: {
				this.drawContactList(g);
				break;
			}
		}
		// Drawn over every screen while the count after a '*' toggle is below 80.
		if (soundIconTicks < 80) {
			if (MidiPlayer.isOn()) {
				g.drawImage(soundOnImage, 123, 5, 0x18);
			} else {
				g.drawImage(soundOffImage, 123, 5, 0x18);
			}
			soundIconTicks++;
		}
	}

/**
 * Lists the five language names with the button image behind languageSelect; keyPressed moves the
 * selection and applies it on select.
 */
private static void drawLanguageMenu(Graphics g) {
	g.drawImage(backgroundImage, 0, 0, 0);
	drawTitleBar(g, StringTable.text(9));
	g.drawImage(buttonImage, centerX, languageYs[languageSelect] - 5, 17);
	for (int i = 0; i < languageNames.length; i++)
		smallFont.drawString(g, languageNames[i], centerX, languageYs[i], 17);
	drawRightSoftKey(g, StringTable.text(3));
	drawLeftSoftKey(g, StringTable.text(10));
}

/**
 * Fills the 128 by 160 area with white, because setColor keeps only the low 24 bits of -1, then
 * draws the left soft key label; callers draw their content after this.
 */
private static void clearScreen(Graphics g) {
	g.setColor(-1);
	g.fillRect(0, 0, 128, 0xa0);
	drawLeftSoftKey(g, StringTable.text(4));
}

/**
 * Paged like the inbox, five contacts per page, each row numbered from 1 with the contact's name
 * and phone.
 */
private void drawContactList(Graphics g) {
	clearScreen(g);
	drawTitleBar(g, StringTable.text(14));
	int first = contactSelect / 5 * 5;
	int last = first + 5 <= MessageStore.contacts.size() ? first + 5 : MessageStore.contacts.size();
	for (int index = first; index < last; index++) {
		if (index == contactSelect) {
			g.setColor(0xd5e7f0);
			g.fillRect(0, 30 + (index - first << 4), 128, 16);
		}
		ContactRecord contact = (ContactRecord)MessageStore.contacts.elementAt(index);
		smallFont.drawString(g, new StringBuffer().append(index + 1).append(". ").append(contact.name).append(" ").append(contact.phone()).
						toString(), 5, 30 + (index - first << 4), 0);
	}
	drawRightSoftKey(g, StringTable.text(3));
	// The next arrow shows only while there are fewer than five contacts.
	if (5 > MessageStore.contacts.size()) {
		g.drawImage(nextArrowImage, centerX, 0x99, 0x21);
	}
}

/**
 * Paged like the inbox. Messages over 20 characters show a cut preview and shorter ones show
 * whole; every row uses smsIcons[1].
 */
private void drawSmsList(Graphics g) {
	clearScreen(g);
	drawTitleBar(g, StringTable.text(5));
	int first = outboxSelect / 5 * 5;
	int last = first + 5 <= MessageStore.outboxMessages.length ? first + 5 : MessageStore.outboxMessages.length;
	for (int index = first; index < last; index++) {
		if (index == outboxSelect) {
			g.setColor(0xd5e7f0);
			g.fillRect(0, 30 + (index - first << 4), 128, 16);
		}
		if (MessageStore.outboxMessages[index].length() > 20) {
			smallFont.drawString(g, MessageStore.outboxMessages[index].substring(0, 0x14) + "...", 16, 30 + (index - first << 4), 0);
		} else {
			smallFont.drawString(g, MessageStore.outboxMessages[index], 16, 30 + (index - first << 4), 0);
		}
		g.drawImage(smsIcons[1], 2, 34 + (index - first << 4), 0);
	}
	g.drawImage(nextArrowImage, centerX, 0x99, 0x21);
	drawRightSoftKey(g, StringTable.text(3));
}

/**
 * Music stops whenever the canvas is hidden; showNotify does not restart it.
 */
protected final void hideNotify() {
	MidiPlayer.stop();
}

protected final void showNotify() {
}

/**
 * Text within maxWidth in the small font is drawn as a single line at (x, y). Longer text is split
 * at each single space into at most 100 words and packed greedily: a word joins the line while the
 * line and the word, measured without the joining space, stay under maxWidth. Up to 40 lines are
 * drawn, each lineHeight() - 2 pixels below the last.
 */
private static void drawWrappedText(Graphics g, String text, int maxWidth, int x, int y) {
	String[] lines = new String[40];
	if (smallFont.stringWidth(text) > maxWidth) {
		String[] words = new String[100];
		int start = 0;
		int wordCount = 0;
		// The last word is stored once no space follows it, so "a b c" yields the words a, b and
		// c.
		int spaceIndex = text.indexOf(" ", start);
		while (spaceIndex != -1) {
			words[wordCount] = text.substring(start, spaceIndex);
			start = spaceIndex + 1;
			wordCount++;
			spaceIndex = text.indexOf(" ", start);
			if (spaceIndex == -1) {
				words[wordCount] = text.substring(start);
			}
		}
		int lineIndex = 0;
		int wordIndex = 0;
		while (wordIndex < 100 && words[wordIndex] != null) {
			lines[lineIndex] = words[wordIndex];
			wordIndex++;
			for (; smallFont.stringWidth(new StringBuffer().append(lines[lineIndex]).append(words[wordIndex]).toString()) < maxWidth && words[wordIndex] != null; wordIndex++) {
				lines[lineIndex] = new StringBuffer().append(lines[lineIndex]).append(" ").append(words[wordIndex]).toString();
			}
			lineIndex++;
		}
	} else {
		smallFont.drawString(g, text, x, y, 17);
	}
	for (int line = 0; line < 40; line++) {
		if (lines[line] != null) {
			smallFont.drawString(g, lines[line], x, y, 17);
			y += smallFont.lineHeight() - 2;
		}
	}
}

/**
 * Number entry states take digits first. All other keys go through one switch, where up and down
 * cycle the current list with wrap-around, left and right step through messages, select opens the
 * highlighted item, and two groups of soft key codes move back or forward.
 */
protected final void keyPressed(int key) {
    if (state == 1 || state == 9) {
		boolean handled = false;
        String displayText;
        if (state == 1) {
            displayText = userPhoneNumber;
        } else {
            displayText = forwardNumber;
        }
        // Digits append up to 12 characters, so "0123" plus 5 gives "01235"; a thirteenth digit is
        // ignored but still consumed.
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            if (displayText.length() < 12) {
                displayText = new StringBuffer().append(displayText).append(key - Canvas.KEY_NUM0).toString();
            }
            handled = true;
        } else if (key == -8 || key == Canvas.KEY_POUND) {
            if (displayText.length() > 0) {
                displayText = displayText.substring(0, displayText.length() - 1);
            }
            handled = true;
        }
        if (state == 1) {
            userPhoneNumber = displayText;
        } else {
            forwardNumber = displayText;
        }
        // Consumed keys end here, so in states 1 and 9 only non-digit codes such as -5 reach the
        // switch below.
        if (handled) {
            return;
        }
    }
		switch (key) {
	    // -1 and '2' move the selection up; from the first entry it wraps to the last, so the main
	    // menu goes from 0 to 3.
	    case -1:
	    case Canvas.KEY_NUM2: // '2'
	        if (state == 4) // mainMenu
	        {
	            if (mainMenuSel > 0) {
	                mainMenuSel -= 1;
	            } else {
	                mainMenuSel = menuLabels.length - 1;
	            }
	        } else if (state == 5) // helpPage
	        {
	            if (helpPage > 0) {
	                helpPage -= 1;
	            } else {
	                helpPage = helpPages.length - 1;
	            }
	        } else if (state == 6) // inboxIndex
	        {
	            if (inboxSelect > 0) {
	                inboxSelect -= 1;
	            } else {
	                inboxSelect = MessageStore.inboxMessages.length - 1;
	            }
	        } else if (state == 7) // outboxIndex
	        {
	            if (outboxSelect > 0) {
	                outboxSelect -= 1;
	            } else {
	                outboxSelect = MessageStore.outboxMessages.length - 1;
	            }
	        } else if (state == 10) // contactIndex
	        {
	            if (contactSelect > 0) {
	                contactSelect -= 1;
	            } else {
	                contactSelect = MessageStore.contacts.size() - 1;
	            }
	        } else if (state == 11) // langIndex
	        {
	            if (languageSelect > 0) {
	                languageSelect -= 1;
	            } else {
	                languageSelect = languageNames.length - 1;
	            }
	        }
	        return;
	    // -2 and '8' move down and wrap from the last entry back to 0.
	    case -2:
	    case Canvas.KEY_NUM8: // '8'
	        if (state == 4) // mainMenu
	        {
	            if (mainMenuSel < menuLabels.length - 1) {
	                mainMenuSel += 1;
	            } else {
                mainMenuSel = 0;
            }
	        } else if (state == 5) // helpPage
	        {
	            if (helpPage < helpPages.length - 1) {
	                helpPage += 1;
	            } else {
	                helpPage = 0;
	            }
	        } else if (state == 6) // inboxIndex
	        {
	            if (inboxSelect < MessageStore.inboxMessages.length - 1) {
	                inboxSelect += 1;
	            } else {
	                inboxSelect = 0;
	            }
	        } else if (state == 7) // outboxIndex
	        {
	            if (outboxSelect < MessageStore.outboxMessages.length - 1) {
	                outboxSelect += 1;
	            } else {
	                outboxSelect = 0;
	            }
	        } else if (state == 10) // contactIndex
	        {
	            if (contactSelect < MessageStore.contacts.size() - 1) {
	                contactSelect += 1;
	            } else {
	                contactSelect = 0;
	            }
	        } else if (state == 11) // langIndex
	        {
	            if (languageSelect < languageNames.length - 1) {
	                languageSelect += 1;
	            } else {
	                languageSelect = 0;
	            }
	        }
	        return;
        // Left and right change the message only in the detail view and stop at the ends without
        // wrapping; the limit comes from the list that detailSource names.
        case -3:
        case Canvas.KEY_NUM4:
            if (state == 8) // detailIndex
            {
                if (detailIndex > 0) {
                    detailIndex -= 1;
                }
            }
            return;
        case -4:
        case Canvas.KEY_NUM6:
            if (state == 8)  // detailIndex
            {
                if (detailSource == 0) {
                    if (detailIndex < MessageStore.inboxMessages.length - 1) {
                        detailIndex += 1;
                    }
                } else if (detailIndex < MessageStore.outboxMessages.length - 1) {
                    detailIndex += 1;
                }
            }
            return;
        // Select opens the detail of the highlighted inbox or outbox row, opens the contact list
        // for either number field, follows the main menu entry, or applies the chosen language.
        case -5:
        case Canvas.KEY_NUM5:
            if (state == 6) // messageList
            {
                state = 8; // smsDetailView
                detailIndex = inboxSelect;
                detailSource = 0;
            } else if (state == 7) // messageList
            {
                state = 8; // smsDetailView
                detailIndex = outboxSelect;
                detailSource = 1;
            } else if (state == 1) // number entry
            {
                pickingUserNumber = true;
                // Contacts are reloaded each time the list opens.
                MessageStore.loadContacts();
                contactTarget = 0;
                state = 10;
            } else if (state == 9) // forward number entry
            {
                pickingUserNumber = false;
                MessageStore.loadContacts();
                contactTarget = 1;
                state = 10;
            } else if (state == 4) // mainMenu
            {
                // Entry order matches menuLabels: 0 number entry, 1 outbox, 2 help, 3 language.
                switch (mainMenuSel) {
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 7;
                        break;
                    case 2:
                        state = 5;
                        break;
                    case 3:
                        state = 11;
                        break;
                }
            } else if (state == 11) {
                StringTable.setLanguage(languageSelect);
                state = 4;
            }
            return;
        // '*' toggles music and shows the sound icon again.
        case Canvas.KEY_STAR:
            MidiPlayer.toggle();
            soundIconTicks = 0;
            return;
        default:
            // The first soft key group mostly steps back one screen. From the main menu it acts
            // like select, and leaving the animation resets its counters and stops the music.
            if (key == -6 || key == 21 || key == -21 || key == -6 || key == -202) {
                if (state == 1) // number entry
                {
                    state = 4;
                } else if (state == 4) //mainMenu
                {
                    switch (mainMenuSel) {
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            state = 7;
                            break;
                        case 2:
                            state = 5;
                            break;
                        case 3:
                            state = 11;
                            break;
                    }
                } else if (state == 8) {
                    if (detailSource == 0) {
                        state = 6;
                    } else {
                        state = 7;
                    }
                } else if (state == 9) // forward number entry
                {
                    if (detailSource == 0) {
                        state = 8;
                    } else {
                        state = 8;
                    }
                } else if (state == 5)
                {
                    state = 4;
                } else if (state == 7)
                {
                    state = 4;
                } else if (state == 6)
                {
                    state = 1;
                } else if (state == 10) // contactList
                {
                    // A list opened from number entry returns there; otherwise it returns to
                    // forward number entry.
                    if (pickingUserNumber) {
                        state = 1;
                        pickingUserNumber = false;
                    } else if (detailSource == 0) {
                        state = 9;
                    } else {
                        state = 9;
                    }
                } else if (state == 9) // forward number entry
                {
                    state = 4;
                } else if (state == 2)
                {
                    tickCounter = 0;
                    animationStep = 0;
                    MidiPlayer.stop();
                    state = 1;
                } else if (state == 11) // languageList
                {
                    state = 4;
                }
                return;
            }
            // The second soft key group moves forward. It starts the animation from number entry,
            // opens forwarding from the detail view, sends the shown message, picks a contact,
            // applies a language, or calls midlet.destroyApp(true) from the main menu.
            if (key == -7 || key == 22 || key == -22 || key == -7 || key == -203) {
                if (state == 1) // number entry
                {
                    state = 2;
                    // Animation and music start together; the back key in state 2 stops the music
                    // again.
                    musicPlayer.play(false);
                } else if (state == 8) {
                    state = 9;
                } else if (state == 9) // forward number entry
                {
                    // The forwarded text is the message open in the detail view, taken from the
                    // list that detailSource names.
                    if (detailSource == 0) {
                        SmsSender smsSender = new SmsSender(forwardNumber, MessageStore.inboxMessages[detailIndex]);
                        smsSender.send();
                    } else {
                        SmsSender smsSender = new SmsSender(forwardNumber, MessageStore.outboxMessages[detailIndex]);
                        smsSender.send();
                    }
                    state = 4;
                } else if (state == 6) // messageList
                {
                    state = 8; // smsDetailView
                    detailIndex = this.inboxSelect;
                    detailSource = 0;
                } else if (state == 7) // messageList
                {
                    state = 8;   //smsDetailView
                    detailIndex = this.outboxSelect;
                    detailSource = 1;
                } else if (state == 10)   //contactList
                {
                    // With no contacts this key does nothing and the list stays open.
                    if (MessageStore.contacts.size() > 0) {
                        if (contactTarget == 0) // number entry
                        {
                            userPhoneNumber = ((ContactRecord)MessageStore.contacts.elementAt(this.contactSelect)).phone();
                            state = 1;
                        } else {
                            forwardNumber = ((ContactRecord)MessageStore.contacts.elementAt(this.contactSelect)).phone();
                            state = 9;    // forward number entry
                        }
                    }
                } else if (state == 4) // mainMenu
                {
                    midlet.destroyApp(true);
                } else if (state == 11) // languageList
                {
                    StringTable.setLanguage(languageSelect);
                    state = 4;
                }
            }
            break;
		}
	}

	protected final void keyReleased(int i) {
	}

	/**
	 * serviceRepaints waits for the pending paint to finish, so each pass gives one paint, and
	 * that paint advances the paint-counted timers; the 5 ms sleep lets other threads run.
	 */
	public final void run() {
		while (true) {
	        repaint();
	        serviceRepaints();
	        Thread.yield();
		  try {
				Thread.sleep(5L);
			} catch (InterruptedException interruptedException) {
			}
		}
	}

	/**
	 * Each image is read from a resource path. A missing one becomes null and does not stop the
	 * remaining loads; both backgrounds come from the same file.
	 */
	public static void loadImages() {
		backgroundImage = loadImage("/mBack1.png");
		menuBackgroundImage = loadImage("/mBack1.png");
		nextArrowImage = loadImage("/arrowDalee.png");
		arrowLeftImage = loadImage("/arrowLeft.png");
		arrowRightImage = loadImage("/arrowRight.png");
		panelImage = loadImage("/verx_panel.png");
		phoneBookImage = loadImage("/iconTelBook.png");
		redPhoneImage = loadImage("/phRed.png");
		bluePhoneImage = loadImage("/phBlue.png");
		satImage = loadImage("/sat.png");
		letterInImage = loadImage("/letter1.png");
		letterOutImage = loadImage("/letter2.png");
		signalImage = loadImage("/signal.png");
		smsIcons[0] = loadImage("/SMSin.png");
		smsIcons[1] = loadImage("/SMSout.png");
		smsIcons[2] = loadImage("/SMSin_out.png");
		splashImage = logoImage = loadImage("/logo.png");
		loadImage("/cur.png");
		loadImage("/cur1.png");
		loadImage("/bOk.png");
		loadImage("/bOkLeft.png");
		buttonImage = loadImage("/button.png");
		loadImage("/phone.png");
		soundOnImage = loadImage("/sOn.png");
		soundOffImage = loadImage("/sOf.png");
	}

	/**
	 * Prints each path and returns null on any failure, so callers must cope with null images.
	 */
	private static Image loadImage(String path) {
		try {
				System.out.println(path);
			return Image.createImage(path);
		} catch (Exception exception) {
			return null;
		}
	}

	private static void drawRightSoftKey(Graphics g, String text) {
		smallFont.drawString(g, text, 122, 157, 40);
	}

	private static void drawLeftSoftKey(Graphics g, String text) {
		smallFont.drawString(g, text, 6, 157, 36);
	}

	/**
	 * Panel image centred at the top, with the title text centred 3 pixels down on it.
	 */
	private static void drawTitleBar(Graphics g, String text) {
		g.drawImage(panelImage, centerX, 0, 17);
		smallFont.drawString(g, text, centerX, 3, 17);
	}

	/**
	 * The store is deleted and recreated, so its single record is record 1, the one the
	 * constructor reads. The language is written as one int, and errors only print a stack trace.
	 */
	public static void saveSettings() {
		try {
			try {
				if (recordStoreExists("SMSCATCHSTORE")) {
					RecordStore.deleteRecordStore("SMSCATCHSTORE");
				}
			} catch (RecordStoreException recordStoreException) {
					recordStoreException.printStackTrace();
			}
			RecordStore recordStore = RecordStore.openRecordStore("SMSCATCHSTORE", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(50);
			DataOutputStream os = new DataOutputStream(baos);
			os.writeInt(StringTable.getLanguage());
			recordStore.addRecord(baos.toByteArray(), 0, baos.size());
			recordStore.closeRecordStore();
		} catch (Exception exception) {
				exception.printStackTrace();
		}
	}

    /**
     * Opens without creating and closes at once; any exception, a missing store included, counts
     * as absent.
     */
    private static boolean recordStoreExists(String name) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, false);
            recordStore.closeRecordStore();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

	static {
				new Random(System.currentTimeMillis());
	}
}
