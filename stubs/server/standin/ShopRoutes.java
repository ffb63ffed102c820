/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class ShopRoutes {
	static void register(Server s) {
	}
}
