/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class OnlineRoutes {
	static void register(Server s) {
	}
}
