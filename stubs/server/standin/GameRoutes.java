/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class GameRoutes {
	static void register(Server s) {
	}
}
