// The health summary methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

/**
 * The methods of the health summary and document screens.
 */
class SummaryMethods {

	static void register(final PortalServer server) {
	}
}
