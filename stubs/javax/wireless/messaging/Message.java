// Stand-in for the phone's Wireless Messaging API (javax.wireless.messaging), which no registry
// serves: only the members the game calls. The network behind it is org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

public interface Message {
}
