/* Stand-in server (stubs/server): the list of every area's routes. */
package standin;

final class Routes {
	static void registerAll(Server s) {
		ShelfRoutes.register(s);
		ShopRoutes.register(s);
		StudyRoutes.register(s);
		GxRoutes.register(s);
		ReaderRoutes.register(s);
		GameRoutes.register(s);
		ArenaRoutes.register(s);
		OnlineRoutes.register(s);
	}
}
