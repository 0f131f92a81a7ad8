// Stand-in for the phone's JSR-75 PIM API: only the members the game calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

	Enumeration items() throws PIMException;

	void close() throws PIMException;
}
