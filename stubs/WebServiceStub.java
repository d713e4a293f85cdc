/*
 * Stand-in for the app's web service: keeps each device (client, token, app_name) registered by POST
 * /member/v2/registerdevice; refuses a request without a token or to any other path. Alone:
 * java stubs/WebServiceStub.java 8089
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServiceStub {

    public final List<Map<String, String>> registeredDevices = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public WebServiceStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
            }
        }
        int status = 200;
        if (!"/member/v2/registerdevice".equals(exchange.getRequestURI().getPath())) {
            status = 404;
        } else if (form.getOrDefault("token", "").isEmpty()) {
            status = 400;
        } else {
            registeredDevices.add(form);
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new WebServiceStub(Integer.parseInt(args[0]));
    }
}
