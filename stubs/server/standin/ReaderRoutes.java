/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class ReaderRoutes {
	static void register(Server s) {
	}
}
