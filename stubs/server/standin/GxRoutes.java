/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class GxRoutes {
	static void register(Server s) {
	}
}
