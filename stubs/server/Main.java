// Part of the replacement server standing in for the app's backend: starts the quote socket server and the REST
// server on loopback (ports from -Dhn.quote.port, default 9090, and -Dhn.server.port, default 8084) and keeps running.
package server;

public final class Main {

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		int quote = QuoteServer.start(Integer.getInteger("hn.quote.port", 9090));
		int rest = RestServer.start(Integer.getInteger("hn.server.port", 8084));
		System.out.println("Quote server: 127.0.0.1:" + quote);
		System.out.println("REST server: http://127.0.0.1:" + rest + "/caopanjia and http://127.0.0.1:" + rest + "/hn_api/");
		System.out.println("Point the app at it with -Dhn.server=http://127.0.0.1:" + rest);
		Thread.currentThread().join();
	}
}
