import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * The made-up messages the game shows, and the phone book read from the phone's address book.
 */
public final class MessageStore {

	/**
	 * The caught messages: one for each forwardStatus entry, each at least 20 characters long.
	 */
	static final String[]	inboxMessages	= {
		"Hi! Are we still meeting at the cinema at eight tonight?",
		"Don't forget to buy milk and bread on your way home, please.",
		"Happy birthday! I hope all your wishes come true this year. See you at the party on Saturday, and bring your guitar!",
		"The bus is late again, I will be there in twenty minutes.",
		"Guess who I just saw at the station? Call me when you can!",
		"Mum says dinner is at seven, so don't be late this time.",
		"Can you send me the photos from the beach last weekend?",
		"I left my keys at your place. Can I pick them up tomorrow?",
		"Great game yesterday! Same time next week on the big pitch?",
		"Your parcel has arrived, it is waiting for you at the shop."};

	static final String[]	outboxMessages	= {
		"On my way!",
		"Yes, see you at eight by the main entrance.",
		"Call me later.",
		"Thanks for the lovely present, it made my day!",
		"OK, I will bring the pizza."};

	/**
	 * ContactRecords, filled from the address book by loadContacts.
	 */
	static final Vector		contacts		= new Vector();

	/**
	 * Reads every contact's name and first telephone number. An error leaves the list as far as it
	 * got.
	 */
	static void loadContacts() {
		// The list is emptied first, so each load replaces it rather than appending, and a failed
		// open leaves it empty.
		contacts.removeAllElements();
		try {
			ContactList contactList = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
			try {
				Enumeration items = contactList.items();
				while (items.hasMoreElements()) {
					Contact contact = (Contact) items.nextElement();
					// Contacts without a telephone number are skipped, so every record was read
					// from value 0 of TEL.
					if (contact.countValues(Contact.TEL) > 0) {
						contacts.addElement(new ContactRecord(contact.getString(Contact.FORMATTED_NAME, 0), contact.getString(Contact.TEL, 0)));
					}
				}
			} finally {
				// Closed in finally, so an error while reading still releases the list.
				contactList.close();
			}
		} catch (PIMException exception) {
		} catch (SecurityException exception) {
		}
	}
}
