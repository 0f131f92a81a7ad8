import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text SMS on a thread of its own, so that the key handler returns at once.
 */
public final class SmsSender implements Runnable {

	private String	number;
	private String	text;

	public SmsSender(String number, String text) {
		this.number = number;
		this.text = text;
	}

	public void send() {
		// Each send gets a new thread, and nothing waits for it or reports its result.
		new Thread(this).start();
	}

	/**
	 * A failure to open or send (an empty number, for one) sends nothing.
	 */
	public void run() {
		try {
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			try {
				TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(text);
				connection.send(message);
			} finally {
				// Closed in finally, even when the message cannot be sent.
				connection.close();
			}
		} catch (IOException exception) {
		} catch (SecurityException exception) {
		} catch (IllegalArgumentException exception) {
		}
	}
}
