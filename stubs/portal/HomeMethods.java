// The home-screen methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

/**
 * The methods of the home screen and of finding and adding doctors.
 */
class HomeMethods {

	static void register(final PortalServer server) {
	}
}
