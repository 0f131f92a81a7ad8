// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim), which no registry serves:
// only the members the game calls. Its address book is AddressBook.
package javax.microedition.pim;

public abstract class PIM {

	public static final int	CONTACT_LIST	= 1;
	public static final int	READ_ONLY		= 1;

	public static PIM getInstance() {
		return new AddressBook();
	}

	public abstract PIMList openPIMList(int listType, int mode) throws PIMException;
}
