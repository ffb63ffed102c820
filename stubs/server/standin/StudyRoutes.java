/* Stand-in server (stubs/server): routes of one area. */
package standin;

final class StudyRoutes {
	static void register(Server s) {
	}
}
