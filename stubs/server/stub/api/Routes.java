// Stand-in API server: the list of route groups, one line each.
package stub.api;

/** Registers every group of paths with the server. */
class Routes {
	static void registerAll() {
		OssRoutes.register();
		ConsultRoutes.register();
		ChatRoutes.register();
		AccountRoutes.register();
		MineRoutes.register();
		LiveRoutes.register();
		RegRoutes.register();
		OtherRoutes.register();
	}
}
