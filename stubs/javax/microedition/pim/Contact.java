// Stand-in for the phone's JSR-75 PIM API: only the members the game calls.
package javax.microedition.pim;

public interface Contact extends PIMItem {

	int	FORMATTED_NAME	= 105;
	int	TEL				= 115;
}
