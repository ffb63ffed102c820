/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class ArenaRoutes {
	static void register(Server s) {
	}
}
