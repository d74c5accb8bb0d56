package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the betting app's server, which can't be had: a small working replacement on the
 * JDK's built-in HTTPS server, bound to 127.0.0.1, with the key and certificate that the build makes
 * (target/stub-tls.p12, or the PKCS12 file named by -Dstub.keystore, password "stubtls"). Its replies are computed from the request and the
 * state it keeps; its fixed data is read once from stub-data.txt beside this file: company and users
 * here, the other records (data) by the endpoint classes. An endpoint refuses a call by throwing a
 * Refusal, answered "0;<message>".
 *
 * Start: java -cp target/stubs:stubs:<the ZXing jars> stubserver.StubServer 8080 (README.md)
 */
public class StubServer {

    /** An endpoint: gets the request's form parameters, answers the reply's body. */
    public interface Endpoint {
        String handle(Map<String, String> params);
    }

    /** One account of the data file; sub-members name their agent as parent. */
    public static class User {
        public String id, username, password, fullName, type, parentId, status, betFormat, drawFormat,
                boxFormat, buyFormat, betMethod, numOfLine, token, smsNo;
        public List<String> currencies = new ArrayList<>();

        /** The draw format this user's draw codes are read in: code n is its n-th letter (as com.sk.utils.DrawTypeUtil has it). */
        public String drawLetters() {
            return "MTKBPWSH".equals(drawFormat) ? drawFormat : "MPTSBKWH";
        }
    }

    /** Refuses a call: serve() answers it with "0;<message>". */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public final List<User> users = new ArrayList<>();
    /** The bet orders placed (BetEndpoints). */
    public final Orders orders = new Orders();
    public String companyId, scrollingMessage, news;
    /** The records of stub-data.txt, split at "|" (blank and comment lines left out). */
    public final List<String[]> data = new ArrayList<>();
    /** The server's day; the draw calendar counts from it. Tests may move it. */
    public LocalDate today = LocalDate.now();

    private final HttpsServer server;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public StubServer(int port) throws IOException {
        loadData();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::serve);
        on("/cm/mobile/login", this::login);
        BetEndpoints.register(this);
        WalletEndpoints.register(this);
        ProfileEndpoints.register(this);
        HistoryEndpoints.register(this);
        ReportEndpoints.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Stand-in server on https://" + stub.hostPort());
    }

    private static SSLContext tls() throws IOException {
        char[] password = "stubtls".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves these bytes as a file at the given path, its type named by the path's ending. */
    public void file(String path, byte[] content) {
        files.put(path, content);
    }

    private void loadData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("stub-data.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                data.add(f);
                if (f[0].equals("company")) {
                    companyId = f[1];
                    scrollingMessage = f[2];
                    news = f[3];
                } else if (f[0].equals("user")) {
                    User u = new User();
                    u.id = f[1]; u.username = f[2]; u.password = f[3]; u.fullName = f[4]; u.type = f[5];
                    u.parentId = f[6]; u.status = f[7]; u.currencies = List.of(f[8].split(","));
                    u.betFormat = f[9]; u.drawFormat = f[10]; u.boxFormat = f[11]; u.buyFormat = f[12];
                    u.betMethod = f[13]; u.numOfLine = f[14]; u.smsNo = f.length > 15 ? f[15] : "";
                    users.add(u);
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path);
            byte[] file = files.get(path);
            if (file != null) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(path), file);
                return;
            }
            if (endpoint == null) {
                reply(exchange, 404, "");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = parseForm(query == null ? body : query + "&" + body);
            reply(exchange, 200, endpoint.handle(params));
        } catch (Refusal refusal) {
            reply(exchange, 200, "0;" + refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "");
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, (text.startsWith("{") ? "application/json" : "text/plain") + "; charset=UTF-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    /** One form decoding; the app encodes some values twice, which then need this once more. */
    public static String decode(String value) {
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User userByName(String username) {
        for (User u : users) {
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    public List<User> subMembers(User agent) {
        List<User> subs = new ArrayList<>();
        for (User u : users) {
            if (agent.id.equals(u.parentId)) {
                subs.add(u);
            }
        }
        return subs;
    }

    /** The logged-in user of a /cm/mobile call (u, p and the session token tkn), or null. */
    public User session(Map<String, String> params) {
        User u = userByName(params.getOrDefault("u", ""));
        if (u == null || !u.password.equals(params.get("p")) || u.token == null || !u.token.equals(params.get("tkn"))) {
            return null;
        }
        return u;
    }

    /** The logged-in user of a /cm/mobile call; without a session the call is refused. */
    public User loggedIn(Map<String, String> params) {
        User u = session(params);
        if (u == null) {
            throw new Refusal("Invalid session, please log in again");
        }
        return u;
    }

    /**
     * The member a call is for: pid "" or the user's own id is the user, one of its sub-members is that
     * member; null for anyone else.
     */
    public User member(User session, String pid) {
        if (pid.isEmpty() || pid.equals(session.id)) {
            return session;
        }
        User member = user(pid);
        return member != null && session.id.equals(member.parentId) ? member : null;
    }

    /** The user of a /cm/api call (user and pass), or null. */
    public User apiUser(Map<String, String> params) {
        User u = userByName(params.getOrDefault("user", ""));
        return u != null && u.password.equals(params.get("pass")) ? u : null;
    }

    /** The next draw day (Wednesday, Saturday or Sunday) from the given day on. */
    public static LocalDate nextDrawDate(LocalDate from) {
        LocalDate day = from;
        while (day.getDayOfWeek() != DayOfWeek.WEDNESDAY && day.getDayOfWeek() != DayOfWeek.SATURDAY
                && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    private String login(Map<String, String> params) {
        User u = userByName(params.getOrDefault("u", ""));
        if (u == null || !u.password.equals(params.get("p"))) {
            return "0;Invalid username or password";
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        List<String> subs = new ArrayList<>();
        for (User s : subMembers(u)) {
            subs.add(String.join(" - ", s.id, s.username, s.fullName, s.betFormat, s.drawFormat, s.boxFormat,
                    String.join("@@", s.currencies)));
        }
        return String.join(";", "1", u.status, companyId, u.id, u.type, u.fullName, String.join(",", subs),
                nextDrawDate(today).toString(), u.buyFormat, u.betMethod, u.betFormat, u.boxFormat,
                String.join(",", u.currencies), hostPort(), u.numOfLine, u.token, scrollingMessage, news,
                u.drawFormat);
    }
}
