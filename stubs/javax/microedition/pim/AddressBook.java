// Stand-in for the phone's address book, a device: the contacts come from the text file that the
// system property pim.contacts names, one "name;number" a line. No property, or no file, is an
// empty address book.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class AddressBook extends PIM implements ContactList {

	private final Vector	contacts	= new Vector();

	/**
	 * listType and mode are ignored here, unlike JSR-75, where they choose the list and its
	 * access.
	 */
	public PIMList openPIMList(int listType, int mode) throws PIMException {
		String path = System.getProperty("pim.contacts", "");
		if (path.length() == 0 || !new File(path).isFile()) {
			return this;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					int separator = line.indexOf(';');
					if (line.trim().length() > 0) {
						contacts.addElement(separator < 0 ? new Entry(line.trim(), "") : new Entry(line.substring(0, separator).trim(), line.substring(separator + 1).trim()));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException exception) {
			throw new PIMException(exception.getMessage());
		}
		return this;
	}

	public Enumeration items() {
		return contacts.elements();
	}

	public void close() {
	}

	private static final class Entry implements Contact {

		private final String	name;
		private final String	number;

		Entry(String name, String number) {
			this.name = name;
			this.number = number;
		}

		public int countValues(int field) {
			return field == TEL && number.length() == 0 ? 0 : 1;
		}

		public String getString(int field, int index) {
			return field == TEL ? number : name;
		}
	}
}
