// Stand-in for the app's server, app4.php (it cannot be had here): answers the app's form POSTs as
// the app's code uses them, from a data file (stubs/server/data.txt, or the one the stub.data
// setting names), with a session cookie set at login and needed by every other action. Changes to
// settings, profiles and passwords are kept while it runs. Files under the data file's files/
// folder are served by GET, over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (the key and
// certificate come from the PKCS12 keystore that the stub.keystore setting names).
// Alone: java -cp target/test-classes stubserver.AppServer [data file] [keystore]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {
    private static final String COOKIE = "PHPSESSID";
    private static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The keys under which the app saves a two-sensor device's second set, and the keys it loads it from. */
    private static final Map<String, Map<String, String>> SECOND_SET = Map.of(
            "FR04-DD", Map.of("ortam_min", "dolap_min2", "ortam_max", "dolap_max2"),
            "FR04-OO", Map.of("dolap_min", "ortam_min2", "dolap_max", "ortam_max2",
                    "dolap_nem_min", "nem_min2", "dolap_nem_max", "nem_max2"));

    private final Path files;
    private final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, String[]> readings = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    public AppServer(Path data) throws IOException {
        files = data.toAbsolutePath().getParent().resolve("files");
        String[] customerFields = {"tel", "password", "eczane", "adsoyad", "email", "il", "ilce", "adres",
                "profilFoto", "popUpAdPhotoURL", "popUpAdDirectURL", "popUpAdVideoURL"};
        String[] deviceFields = {"tel", "id", "type", "expiry", "document"};
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "customer":
                    customers.put(f[1], record(customerFields, f));
                    break;
                case "device":
                    devices.put(f[2], record(deviceFields, f));
                    break;
                case "readings":
                    readings.put(f[1], f);
                    break;
                case "settings":
                    Map<String, String> values = new LinkedHashMap<>();
                    for (int i = 2; i < f.length; i++) {
                        String[] kv = f[i].split("=");
                        values.put(kv[0], kv[1]);
                    }
                    settings.put(f[1], values);
                    break;
                default:
                    throw new IOException("unknown record: " + line);
            }
        }
    }

    private static Map<String, String> record(String[] names, String[] fields) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            record.put(names[i], fields[i + 1]);
        }
        return record;
    }

    /** Starts the server once for this JVM (whichever class loader asks), from the stub.data and
     * stub.keystore settings. */
    public static void ensureStarted() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("stub.started") == null) {
                new AppServer(Paths.get(System.getProperty("stub.data", "stubs/server/data.txt")))
                        .listen(System.getProperty("stub.keystore", "target/stub-server.p12"));
                System.setProperty("stub.started", "true");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new AppServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.txt"))
                .listen(args.length > 1 ? args[1] : "target/stub-server.p12");
        System.out.println("app4.php stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    public void listen(String keystore) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "text/html; charset=UTF-8";
        if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/app4.php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (this) {
                body = answer(params, exchange).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            Path file = files.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(files) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = Files.probeContentType(file);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> params, HttpExchange exchange) {
        if (params.containsKey("login")) {
            Map<String, String> customer = customers.get(params.get("musteri_tel"));
            if (customer == null || !customer.get("password").equals(params.get("musteri_sifre"))) {
                return "obrinia_ERROR";
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, customer.get("tel"));
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; path=/");
            return login(customer);
        }
        String session = null;
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith(COOKIE + "=")) {
                    session = part.trim().substring(COOKIE.length() + 1);
                }
            }
        }
        String tel = sessions.get(session);
        if (tel == null) {
            return "session_error";
        }
        Map<String, String> customer = customers.get(tel);
        Map<String, String> device = devices.get(params.get("musteri_id"));
        boolean own = device != null && device.get("tel").equals(tel);
        if (params.containsKey("logout")) {
            sessions.remove(session);
            return "logout_success";
        } else if (params.containsKey("musteri_veri") && own) {
            List<Map<String, String>> rows = rows(device.get("id"), "tarih");
            String newestDay = rows.isEmpty() ? "" : rows.get(0).get("tarih").substring(0, 10);
            return array(rows.stream().filter(r -> r.get("tarih").startsWith(newestDay)).collect(Collectors.toList()));
        } else if (params.containsKey("veri_aralik") && own) {
            String min = params.get("tarih_min"), max = params.get("tarih_max");
            return array(rows(device.get("id"), "tarihSaat").stream().filter(r -> r.get("tarihSaat").substring(0, 10).compareTo(min) >= 0
                    && r.get("tarihSaat").substring(0, 10).compareTo(max) <= 0).collect(Collectors.toList()));
        } else if (params.containsKey("devices_kisisel") && own) {
            return object(settings.getOrDefault(device.get("id"), Map.of()));
        } else if (params.containsKey("devices_property") && own) {
            Map<String, String> values = settings.computeIfAbsent(device.get("id"), id -> new LinkedHashMap<>());
            Map<String, String> secondSet = SECOND_SET.getOrDefault(device.get("type"), Map.of());
            params.forEach((key, value) -> {
                if (!key.equals("devices_property") && !key.equals("musteri_id")) {
                    values.put(secondSet.getOrDefault(key, key), value);
                }
            });
            return "update_success";
        } else if (params.containsKey("musteri_kisisel")) {
            return object(customer, "eczane", "adsoyad", "email", "tel", "il", "ilce", "adres");
        } else if (params.containsKey("musteri_guncelle")) {
            for (String key : new String[]{"eczane", "adsoyad", "email", "il", "ilce", "adres", "tel"}) {
                customer.put(key, params.get(key));
            }
            // a new phone number is the login from now on, and the devices follow it
            customers.remove(tel);
            customers.put(customer.get("tel"), customer);
            devices.values().stream().filter(d -> d.get("tel").equals(tel)).forEach(d -> d.put("tel", customer.get("tel")));
            sessions.put(session, customer.get("tel"));
            return "update_success";
        } else if (params.containsKey("sifre_guncelle")) {
            String password = params.get("yeni_sifre1");
            if (!customer.get("password").equals(params.get("eski_sifre"))) {
                return "mukerrerkayit";
            } else if (!password.equals(params.get("yeni_sifre2"))) {
                return "uyumsuz_sifre";
            } else if (password.length() < 6) {
                return "yetersiz_karakter";
            }
            customer.put("password", password);
            return "update_success";
        } else if (params.containsKey("kalibrasyon_goster") && own) {
            String document = device.get("document");
            return "{\"kalibrasyonBelgesi\":" + quote(document.isEmpty() ? "www.server.example/" : document) + "}";
        }
        return "obrinia_ERROR";
    }

    private String login(Map<String, String> customer) {
        List<Map<String, String>> own = devices.values().stream()
                .filter(d -> d.get("tel").equals(customer.get("tel"))).collect(Collectors.toList());
        StringBuilder json = new StringBuilder("{\"eczaciAdSoyad\":").append(quote(customer.get("adsoyad")))
                .append(",\"eczaneAd\":").append(quote(customer.get("eczane")));
        for (String key : new String[]{"profilFoto", "popUpAdPhotoURL", "popUpAdDirectURL", "popUpAdVideoURL"}) {
            json.append(",\"").append(key).append("\":").append(quote(customer.get(key)));
        }
        String[][] arrays = {{"devices", "id"}, {"devicesType", "type"}, {"calibration_expiry", "expiry"}};
        for (String[] array : arrays) {
            json.append(",\"").append(array[0]).append("\":[").append(own.stream()
                    .map(d -> quote(d.get(array[1]))).collect(Collectors.joining(","))).append("]");
        }
        return json.append("}").toString();
    }

    /**
     * A device's readings, newest first, the time under timeKey: "readings|id|days|minutes|field=value|..."
     * makes one row every so many minutes from midnight that many days ago up to now, each field
     * swinging around its value.
     */
    private List<Map<String, String>> rows(String deviceId, String timeKey) {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] spec = readings.get(deviceId);
        if (spec == null) {
            return rows;
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime time = LocalDate.now().minusDays(Integer.parseInt(spec[2]) - 1).atStartOfDay();
        int minutes = Integer.parseInt(spec[3]);
        for (int n = 0; !time.isAfter(now); n++, time = time.plusMinutes(minutes)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put(timeKey, time.format(TIME));
            for (int i = 4; i < spec.length; i++) {
                String[] field = spec[i].split("=");
                double value = Double.parseDouble(field[1]) + 2 * Math.sin(n * 0.4 + i);
                row.put(field[0], String.format(Locale.ROOT, "%.1f", value));
            }
            rows.add(row);
        }
        Collections.reverse(rows);
        return rows;
    }

    private static String array(List<Map<String, String>> rows) {
        return rows.stream().map(AppServer::object).collect(Collectors.joining(",", "[", "]"));
    }

    private static String object(Map<String, String> values, String... keys) {
        return (keys.length == 0 ? values.keySet().stream() : Arrays.stream(keys))
                .map(key -> quote(key) + ":" + quote(values.get(key))).collect(Collectors.joining(",", "{", "}"));
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
