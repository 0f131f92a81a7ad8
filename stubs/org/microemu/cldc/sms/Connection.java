// Stand-in for the phone's SMS network. MicroEmulator's Connector opens "sms://<number>" through
// this class; each message sent is written as one line on standard output:
// "SMS to <number>: <text>".
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	private String	number;

	/**
	 * Like a phone, rejects an address with no number.
	 */
	public javax.microedition.io.Connection open(String name) {
		number = name.substring("sms://".length());
		if (number.length() == 0) {
			throw new IllegalArgumentException("no number in " + name);
		}
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) {
		System.out.println("SMS to " + number + ": " + ((Text) message).text);
	}

	public void close() {
	}

	private static final class Text implements TextMessage {

		private String	text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
