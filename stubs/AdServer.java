/*
 * Stand-in for the ad network's server, which is not rebuilt here. Run it with
 * `java stubs/AdServer.java`: it listens on 127.0.0.1:8080, where the cpc_url setting in
 * src/main/res/values/strings.xml points, prints each click that CpcAds reports (its id and type)
 * and answers it, and serves the placeholder icons in stubs/icons/ by file name.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {
	public static void main(String[] args) throws IOException {
		HttpServer pServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		pServer.createContext("/click", pExchange -> {
			System.out.println("click " + pExchange.getRequestURI().getQuery());
			byte[] pBody = "OK".getBytes();
			pExchange.sendResponseHeaders(200, pBody.length);
			pExchange.getResponseBody().write(pBody);
			pExchange.close();
		});
		pServer.createContext("/", pExchange -> {
			// Only the last part of the path is used, so nothing outside stubs/icons is served.
			Path pFile = Paths.get("stubs", "icons",
					"" + Paths.get(pExchange.getRequestURI().getPath()).getFileName());
			if (Files.isRegularFile(pFile)) {
				byte[] pBody = Files.readAllBytes(pFile);
				pExchange.getResponseHeaders().set("Content-Type", "image/png");
				pExchange.sendResponseHeaders(200, pBody.length);
				pExchange.getResponseBody().write(pBody);
			} else {
				pExchange.sendResponseHeaders(404, -1);
			}
			pExchange.close();
		});
		pServer.start();
		System.out.println("Ad server stand-in on http://127.0.0.1:8080");
	}
}
