/**
 * One entry of the phone book list: a contact's name and its first telephone number.
 */
public final class ContactRecord {

	public String			name;
	private String			phone;

	/**
	 * Only contacts with at least one telephone number become records.
	 */
	public ContactRecord(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String phone() {
		return phone;
	}
}
