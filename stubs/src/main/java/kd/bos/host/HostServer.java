/*
 * Stand-in for the host platform: its OpenAPI gateway. It loads the seed data, finds the plug-ins
 * through ServiceLoader<IBillWebApiPlugin>, and on 127.0.0.1 (port from the first argument, default
 * 8080) answers POST /<@ApiController value>/<@ApiPostMapping path>: the JSON body becomes the
 * @ApiRequestBody parameter, the request header userId sets the current user (default 1), and the
 * returned CustomApiResult goes back as JSON. Another path gets 404.
 */
package kd.bos.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.context.RequestContext;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;

public class HostServer {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Path to the plug-in and its endpoint method. */
    private static final Map<String, Object[]> ROUTES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HostDatabase.resetWithSeed();
        for (IBillWebApiPlugin plugin : ServiceLoader.load(IBillWebApiPlugin.class)) {
            ApiController controller = plugin.getClass().getAnnotation(ApiController.class);
            for (Method method : plugin.getClass().getMethods()) {
                ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
                if (controller != null && mapping != null) {
                    ROUTES.put("/" + controller.value() + mapping.value(), new Object[]{plugin, method});
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", HostServer::answer);
        server.start();
        System.out.println("Host server on http://127.0.0.1:" + port + " answers POST " + ROUTES.keySet());
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object[] route = ROUTES.get(path);
        int status = 200;
        Object reply;
        if (route == null || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            reply = CustomApiResult.fail("404", "No endpoint: " + exchange.getRequestMethod() + " " + path);
        } else {
            try {
                String userId = exchange.getRequestHeaders().getFirst("userId");
                RequestContext.get().setCurrUserId(userId == null ? 1L : Long.parseLong(userId.trim()));
                Method method = (Method) route[1];
                byte[] body = readAll(exchange.getRequestBody());
                Object[] params = new Object[method.getParameterCount()];
                for (int i = 0; i < params.length; i++) {
                    if (body.length > 0 && method.getParameters()[i].isAnnotationPresent(ApiRequestBody.class)) {
                        params[i] = MAPPER.readValue(body, MAPPER.constructType(method.getGenericParameterTypes()[i]));
                    }
                }
                reply = method.invoke(route[0], params);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
                status = 500;
                reply = CustomApiResult.fail("500", String.valueOf(e.getCause()));
            } catch (IOException | IllegalArgumentException | IllegalAccessException e) {
                status = 400;
                reply = CustomApiResult.fail("400", "Bad request: " + e.getMessage());
            }
        }
        byte[] json = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
