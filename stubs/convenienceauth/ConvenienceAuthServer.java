/*
 * Stand-in for the convenience-authentication server, which can't be had here.
 * A small HTTP server on localhost, port from its argument: prints each request's
 * path and body, and answers 200 with a SOAP envelope.
 */
package convenienceauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ConvenienceAuthServer implements HttpHandler {
    private static final String REPLY =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
        + "<soapenv:Body>"
        + "<InitAuthenticationSessionResponse xmlns=\"http://www.cymelia.com/webservices/office/smart_auth/1\"/>"
        + "</soapenv:Body>"
        + "</soapenv:Envelope>";

    public void handle(final HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        System.out.println(body.toString("UTF-8"));

        byte[] reply = REPLY.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    public static void main(final String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ConvenienceAuthServer());
        server.start();
        System.out.println("Convenience-authentication stand-in listening on localhost:" + port);
    }
}
