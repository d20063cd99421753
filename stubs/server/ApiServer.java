// Stand-in for the app's API server, to run on this machine:
//     java stubs/server/ApiServer.java [port, 8765] [data folder, stubs/server/data]
// GET /api/protocols answers the agreement URLs of protocols.json; POST /api/feedback adds the
// feedback it is sent, as one line, to feedback.jsonl; POST /api/version answers version.json.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class ApiServer {
    private static final String FEEDBACK_ANSWER = "感谢您的反馈，我们会尽快处理";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/protocols", exchange -> answer(exchange, 200, "ok", read(data.resolve("protocols.json"))));
        server.createContext("/api/feedback", exchange -> {
            String feedback = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(data.resolve("feedback.jsonl"), feedback.replace("\n", " ") + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, 200, FEEDBACK_ANSWER, "null");
        });
        server.createContext("/api/version", exchange -> answer(exchange, 200, "ok", read(data.resolve("version.json"))));
        server.start();
        System.out.println("API stand-in serving " + data + " at http://localhost:" + port + "/");
    }

    private static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8).trim();
    }

    /** Answers with the app's envelope: {"code":…,"msg":…,"data":…}, data being JSON already. */
    private static void answer(HttpExchange exchange, int code, String msg, String data) throws IOException {
        byte[] body = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
