// The profile methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

/**
 * The methods of the profile screens.
 */
class ProfileMethods {

	static void register(final PortalServer server) {
	}
}
