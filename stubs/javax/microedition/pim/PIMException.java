// Stand-in for the phone's JSR-75 PIM API: only the members the game calls.
package javax.microedition.pim;

public class PIMException extends Exception {

	public PIMException(String message) {
		super(message);
	}
}
