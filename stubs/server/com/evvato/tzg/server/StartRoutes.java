package com.evvato.tzg.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Backend stand-in: start, home and update check: the paths the app calls before anyone logs in, and the images. */
final class StartRoutes {
	private StartRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		// BaseActivity.checkUpdate / MoreActivity: {version, type} -> {updateable, appversion}
		server.route("/about/update/checkUpdate", call -> {
			Map<String, Object> version = (Map<String, Object>) call.server.state().get("appVersion");
			long latest = BackendServer.num(version.get("versionCode"));
			boolean updateable = latest > call.num("version", latest);
			Map<String, Object> appversion = null;
			if (updateable) {
				appversion = Json.copy(version);
				appversion.remove("versionCode");
				appversion.put("vcPackageUrl", call.server.url() + version.get("vcPackageUrl"));
			}
			return BackendServer.ok(Json.obj("updateable", updateable, "appversion", appversion));
		});
		// The update package: GET {folder of vcPackageUrl}/{channel}.apk -> a small file (not an installable app)
		server.route("/download/*", call -> ("update package " + call.path).getBytes(StandardCharsets.UTF_8));
		// SplashActivity: GET /appwelcomeimage/show/2/{channel}/{height}/{width}, no body -> data.url
		server.route("/appwelcomeimage/show/2/*", call -> {
			Object image = call.server.state().get("welcomeImage");
			String url = image == null || image.toString().isEmpty() ? "" : call.server.url() + image;
			return BackendServer.ok(Json.obj("url", url));
		});
		// Images named in the data (welcome image, banners): stubs/server/NAME.png
		server.route("/images/*", call -> BackendServer.file(call.path.substring(call.path.lastIndexOf('/') + 1)));
		// Home (MainActivity / HomeDataCallback)
		server.route("/index/v2", call -> {
			Map<String, Object> home = Json.copy((Map<String, Object>) call.server.state().get("home"));
			Object subjectId = home.remove("homeSubjectId");
			home.put("imgUrlPrefix", call.server.url());
			home.put("focusList", Json.copy(call.server.list("banners")));
			home.put("homeSubject", null);
			for (Map<String, Object> subject : call.server.list("subjects")) {
				if (subjectId != null && BackendServer.num(subject.get("id")) == BackendServer.num(subjectId)) {
					home.put("homeSubject", Json.copy(subject));
				}
			}
			return BackendServer.ok(home);
		});
	}
}
