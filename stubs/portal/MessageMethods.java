// The message methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

/**
 * The methods of the message screens.
 */
class MessageMethods {

	static void register(final PortalServer server) {
	}
}
