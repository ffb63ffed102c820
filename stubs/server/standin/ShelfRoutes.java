/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class ShelfRoutes {
	static void register(Server s) {
	}
}
