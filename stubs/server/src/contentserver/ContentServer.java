/*
 * Stand-in for the app's content server, which can't be had. A small HTTP server (the JDK's own
 * com.sun.net.httpserver) that answers the calls RalsaviaApiClient makes, computing each answer from
 * the request and the JSON files in its data folder (stubs/server/data). Bound to 127.0.0.1 only.
 *
 * Start: java stubs/server/src/contentserver/ContentServer.java [port=8089] [dataDir=stubs/server/data]
 * Tests start it in-process: new ContentServer(0, dataDir).start(), then getPort().
 *
 * Purchases stay in force: the shipped data holds no transaction, coupon or store receipt, so every
 * device starts unpaid. Only a test adds them, by starting the server on a data folder of its own
 * holding transactions.json, coupons.json or storeTransactions.json.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ContentServer {

    /** Error codes, as the app's ResponseParser reads them. */
    public static final String ERROR_SESSION_EXPIRED = "SESSION_EXPIRED";
    public static final String ERROR_INVALID_RALSAVIA_ID = "INVALID_RALSAVIA_ID";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer server;
    private final Path dataDir;
    private final Map<String, Object> settings;
    private final long tokenMillis;

    // State kept while the server runs; the data files are only read.
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<Map<String, Object>> transactions = new ArrayList<>();
    private final List<Map<String, Object>> coupons = new ArrayList<>();
    private final List<Map<String, Object>> storeReceipts = new ArrayList<>();
    private final Map<String, String> deviceAccounts = new HashMap<>();
    private final Map<String, String> dismissedModals = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> pushSettings = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private int logins;
    private int expiredAnswers;

    private final List<Route> routes = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ContentServer server = new ContentServer(port, data);
        server.start();
        System.out.println("Content server on http://127.0.0.1:" + server.getPort() + "/ serving " + data.toAbsolutePath());
    }

    /** Uses the token lifetime of the data's server.json (default one hour). */
    public ContentServer(int port, Path dataDir) throws IOException {
        this(port, dataDir, -1);
    }

    /** tokenSeconds >= 0 overrides server.json, so tests can make tokens expire quickly. */
    public ContentServer(int port, Path dataDir, int tokenSeconds) throws IOException {
        this.dataDir = dataDir;
        this.settings = read("server.json");
        this.tokenMillis = 1000L * (tokenSeconds >= 0 ? tokenSeconds : intOf(settings.get("tokenSeconds"), 3600));
        transactions.addAll(items(read("transactions.json")));
        coupons.addAll(items(read("coupons.json")));
        storeReceipts.addAll(items(read("storeTransactions.json")));
        addRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Number of session logins granted so far. */
    public synchronized int getLoginCount() {
        return logins;
    }

    /** The feedback received so far. */
    public synchronized List<Map<String, Object>> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** Number of calls answered with the session-expired error so far. */
    public synchronized int getExpiredAnswerCount() {
        return expiredAnswers;
    }

    /** Ends every session at once, as a server restart would; the next call gets the session-expired error. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    // ------------------------------------------------------------------------------------------
    // Routes

    private void addRoutes() {
        route("POST", "/session/login", this::login);
        route("*", "/session/logout", r -> {
            sessions.remove(r.bearer());
            return obj("result", true);
        });
        route("GET", "/configuration", r -> {
            // A project id asked for names the project of the data's configuration.
            Map<String, Object> configuration = read("configuration.json");
            String projectId = r.param("projectId");
            if (!projectId.isEmpty() && !projectId.equals(str(configuration.get("projectId")))) {
                throw new ApiError(404, "NOT_FOUND", "No project " + projectId);
            }
            return configuration;
        });
        route("GET", "/whitelist", r -> {
            List<Map<String, Object>> items = items(read("whitelist.json"));
            return obj("totalItems", items.size(), "items", items);
        });
        route("GET", "/publications", r -> page(r, items(read("publications.json")), null));
        route("GET", "/categories", r -> page(r, items(read("categories.json")), null));
        route("GET", "/publications/([^/]+)/issues", r -> issuesPage(r, r.group(1)));
        route("GET", "/myissues", this::myIssues);
        route("GET", "/issues/([^/]+)/variants/([^/]+)/assets", this::assets);
        route("GET", "/assets/([^/]+)/([^/]+)/(\\d+)\\.pdf", this::assetFile);
        route("GET", "/issues/([^/]+)/variants/([^/]+)/pages/(\\d+)\\.pdf", this::previewPage);
        route("GET", "/thumbnails/([^/]+)\\.png", this::thumbnail);
        route("GET", "/issues/([^/]+)/metadata", this::metadata);
        route("GET", "/search", r -> search(r, r.param("query")));
        route("GET", "/search/([^/]+)", r -> search(r, r.group(1)));
        route("GET", "/issues/([^/]+)/search", this::searchIssue);
        route("GET", "/products/subscriptions", r -> page(r, items(read("products.json")), null));
        route("GET", "/transactions/device", r -> page(r, withGrantedIssues(deviceTransactions(r.param("deviceId"))), null));
        route("GET", "/transactions/user", this::userTransactions);
        route("POST", "/transactions/restore", this::restore);
        route("POST", "/transactions/upload", this::upload);
        route("PUT", "/coupons/redeem", this::redeem);
        route("POST", "/accounts/login", this::accountLogin);
        route("POST", "/accounts/logout", r -> obj("result", deviceAccounts.remove(deviceOf(r)) != null));
        route("POST", "/accounts/sync", r -> accountOf(deviceOf(r)));
        route("GET", "/accounts/silent", r -> accountOf(r.param("deviceId")));
        route("POST", "/startup/setup", r -> list(obj("billingToken", billingToken(deviceOf(r)))));
        route("GET", "/startup/modal", this::modal);
        route("PUT", "/startup/modal/dismiss", r -> {
            dismissedModals.put(deviceOf(r), str(r.json().get("modalId")));
            return obj("result", true);
        });
        route("POST", "/push/token", r -> {
            String token = str(r.json().get("pushToken"));
            if (token.isEmpty()) {
                throw new ApiError(400, "INVALID_PUSH_TOKEN", "pushToken missing");
            }
            pushTokens.put(deviceOf(r), token);
            return obj("registered", true);
        });
        route("PUT", "/push/settings", r -> {
            Map<String, Object> values = new LinkedHashMap<>(r.json());
            values.remove("payload");
            pushSettings.put(deviceOf(r), values);
            return obj("result", true);
        });
        route("POST", "/feedback", r -> {
            if (str(r.json().get("body")).isEmpty()) {
                throw new ApiError(400, "INVALID_FEEDBACK", "body missing");
            }
            feedback.add(r.json());
            return obj("result", true, "feedbackId", feedback.size());
        });
        route("GET", "/channels", r -> page(r, items(read("channels.json")), null));
        route("GET", "/channels/([^/]+)/items", this::channelItems);
        route("GET", "/channels/([^/]+)", r -> {
            Map<String, Object> channel = new LinkedHashMap<>(cast(channelItems(r)));
            channel.putAll(find(items(read("channels.json")), "channelId", Long.parseLong(r.group(1))));
            return channel;
        });
        route("GET", "/feeds/([^/]+)", this::feed);
        route("GET", "/featured", r -> obj("items", r.param("uniqueId").isEmpty() ? items(read("featured.json"))
                : select(items(read("featured.json")), "issueUniqueId", r.param("uniqueId"))));
        route("GET", "/featured/([^/]+)", r -> obj("items", select(items(read("featured.json")), "articleId", r.group(1))));
    }

    private Object login(Req r) {
        String body = r.body.trim();
        if (!body.isEmpty() && !body.equals("NULL")) {
            // Email/password credentials must name an account of the data.
            Map<String, Object> credentials = r.json();
            Map<String, Object> account = find(items(read("accounts.json")), "email", credentials.get("email"));
            if (account == null || !account.get("password").equals(credentials.get("password"))
                    || (credentials.containsKey("company") && !String.valueOf(account.get("company")).equals(credentials.get("company")))) {
                throw new ApiError(401, "INVALID_CREDENTIALS", "Invalid Credentials");
            }
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, System.currentTimeMillis() + tokenMillis);
        logins++;
        return list(obj("accessToken", token, "expiresInSeconds", tokenMillis / 1000));
    }

    private Object issuesPage(Req r, String publicationId) {
        List<Map<String, Object>> issues = new ArrayList<>();
        for (Map<String, Object> issue : sortedIssues()) {
            if (publicationId.equals(issue.get("publicationId")) && matchesStatus(r, issue)) {
                issues.add(issueOut(issue, r));
            }
        }
        return page(r, issues, timestamp(issues));
    }

    private Object myIssues(Req r) {
        String deviceId = r.param("deviceId");
        List<Map<String, Object>> issues = new ArrayList<>();
        for (Map<String, Object> issue : sortedIssues()) {
            if (Boolean.TRUE.equals(issue.get("isForSale")) && "published".equals(issue.get("status")) && isEntitled(deviceId, issue)) {
                issues.add(issueOut(issue, r));
            }
        }
        return page(r, issues, timestamp(issues));
    }

    private Object assets(Req r) {
        Map<String, Object> issue = issue(r.group(1));
        Map<String, Object> variant = variant(issue, r.group(2));
        String deviceId = r.param("deviceId");
        if (!isEntitled(deviceId, issue)) {
            throw new ApiError(403, "NOT_PURCHASED", "Issue " + r.group(1) + " is not purchased");
        }
        List<List<String>> parts = parts(issue, variant);
        List<Map<String, Object>> assets = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            String url = r.base() + "assets/" + r.group(1) + "/" + r.group(2) + "/" + (i + 1) + ".pdf"
                    + (deviceId.isEmpty() ? "" : "?deviceId=" + enc(deviceId));
            assets.add(obj("variantId", intOf(variant.get("variantId"), 0), "assetIndex", i, "assetType", "part",
                    "assetNumber", i + 1, "assetSizeInBytes", pdf(parts.get(i)).length,
                    "assetName", r.group(1) + "-" + (i + 1) + ".pdf", "assetUrl", url,
                    "numberOfPages", parts.get(i).size(), "uploadedOn", issue.get("publishedOn"), "encryptionKey", 0));
        }
        return page(r, assets, null);
    }

    private void assetFile(Req r, HttpExchange exchange) throws IOException {
        Map<String, Object> issue = issue(r.group(1));
        if (!isEntitled(r.param("deviceId"), issue)) {
            throw new ApiError(403, "NOT_PURCHASED", "Issue " + r.group(1) + " is not purchased");
        }
        List<List<String>> parts = parts(issue, variant(issue, r.group(2)));
        int number = Integer.parseInt(r.group(3));
        if (number < 1 || number > parts.size()) {
            throw new ApiError(404, "NOT_FOUND", "No asset " + number);
        }
        send(exchange, 200, "application/pdf", pdf(parts.get(number - 1)));
    }

    /** A page of a variant with a preview, as a one-page PDF, to any device: only the pages its previewPages name. */
    private void previewPage(Req r, HttpExchange exchange) throws IOException {
        Map<String, Object> issue = issue(r.group(1));
        Map<String, Object> variant = variant(issue, r.group(2));
        if (!Boolean.TRUE.equals(variant.get("hasPreview")) || !strings(variant.get("previewPages")).contains(r.group(3))) {
            throw new ApiError(403, "NOT_PURCHASED", "Page " + r.group(3) + " of issue " + r.group(1) + " is not in its preview");
        }
        send(exchange, 200, "application/pdf", pdf(List.of(str(((List<?>) issue.get("pages")).get(Integer.parseInt(r.group(3)) - 1)))));
    }

    /** The issue's metadata file (its digital content), downloaded with the issue like its assets. */
    private void metadata(Req r, HttpExchange exchange) throws IOException {
        Path file = dataDir.resolve("metadata-" + issue(r.group(1)).get("uniqueId") + ".json");
        if (!Files.exists(file)) {
            throw new ApiError(404, "NOT_FOUND", "No metadata for issue " + r.group(1));
        }
        send(exchange, 200, "application/json", Files.readAllBytes(file));
    }

    /** Covers are asked for by the issue's uniqueId (the issue lists) or by its issueId (the my-issues screen). */
    private void thumbnail(Req r, HttpExchange exchange) throws IOException {
        Map<String, Object> issue = find(items(read("issues.json")), "issueId", r.group(1));
        issue = issue != null ? issue : issue(r.group(1));
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x808080 | (issue.get("uniqueId").hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The query comes in the path (/search/{query}) or as ?query=. */
    private Object search(Req r, String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty() || query.equals("{search}")) {
            throw new ApiError(400, "INVALID_QUERY", "query missing");
        }
        List<String> publicationIds = csv(r.param("publicationIds"));
        publicationIds.remove("0");
        List<String> categories = csv(r.param("categories"));
        boolean onlyNames = "true".equals(r.param("onlyIssueNames"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> issue : sortedIssues()) {
            Map<String, Object> publication = find(items(read("publications.json")), "publicationId", issue.get("publicationId"));
            if (!"published".equals(issue.get("status"))
                    || (!publicationIds.isEmpty() && !publicationIds.contains(str(issue.get("publicationId"))))
                    || (!categories.isEmpty() && Collections.disjoint(categories, strings(publication.get("categories"))))) {
                continue;
            }
            int hits = count(str(issue.get("issueName")), query);
            if (!onlyNames) {
                hits += count(str(issue.get("caption")), query);
                for (Object page : (List<?>) issue.get("pages")) {
                    hits += count(str(page), query);
                }
            }
            if (hits > 0) {
                Map<String, Object> out = issueOut(issue, r);
                out.put("resultFound", hits);
                found.add(out);
            }
        }
        return obj("items", found, "totalItems", found.size());
    }

    /** Hits inside one issue, with each word's bounds on the generated PDF page (Courier 10pt: 6pt a character). */
    private Object searchIssue(Req r) {
        Map<String, Object> issue = issue(r.group(1));
        String query = r.param("query").trim().toLowerCase(Locale.ROOT);
        List<Object> hits = new ArrayList<>();
        List<?> pages = (List<?>) issue.get("pages");
        for (int p = 0; !query.isEmpty() && p < pages.size(); p++) {
            List<String> lines = wrap(str(pages.get(p)));
            List<Object> words = new ArrayList<>();
            String highlight = null;
            for (int l = 0; l < lines.size(); l++) {
                String line = lines.get(l);
                for (int at = line.toLowerCase(Locale.ROOT).indexOf(query); at >= 0;
                        at = line.toLowerCase(Locale.ROOT).indexOf(query, at + query.length())) {
                    words.add(obj("bounds", (PDF_LEFT + at * 6) + "," + (PDF_TOP - 10 + l * PDF_LINE) + "," + (query.length() * 6) + ",12"));
                    if (highlight == null) {
                        highlight = line.substring(0, at) + "<em>" + line.substring(at, at + query.length()) + "</em>" + line.substring(at + query.length());
                    }
                }
            }
            if (!words.isEmpty()) {
                hits.add(obj("highlight", highlight, "pageId", p + 1, "words", words));
            }
        }
        return obj("hits", hits);
    }

    private Object userTransactions(Req r) {
        String ralsaviaId = r.param("ralsaviaId");
        if (find(items(read("accounts.json")), "ralsaviaId", ralsaviaId) == null) {
            throw new ApiError(400, ERROR_INVALID_RALSAVIA_ID, "Unknown ralsaviaId " + ralsaviaId);
        }
        return page(r, withGrantedIssues(select(transactions, "ralsaviaId", ralsaviaId)), null);
    }

    /** Store receipts can't be checked against a store here, so a restore answers what the server already holds. */
    private Object restore(Req r) {
        List<Map<String, Object>> result = new ArrayList<>(deviceTransactions(deviceOf(r)));
        String ralsaviaId = str(r.json().get("ralsaviaId"));
        if (!ralsaviaId.isEmpty()) {
            for (Map<String, Object> t : select(transactions, "ralsaviaId", ralsaviaId)) {
                if (!result.contains(t)) {
                    result.add(t);
                }
            }
        }
        return page(r, withGrantedIssues(result), null);
    }

    /** A store transaction counts only when the store knows its id (storeTransactions.json, test data). */
    private Object upload(Req r) {
        Map<String, Object> body = r.json();
        Map<String, Object> receipt = find(storeReceipts, "storeTransactionId", body.get("storeTransactionId"));
        if (receipt == null) {
            throw new ApiError(400, "INVALID_STORE_TRANSACTION", "Unknown store transaction");
        }
        if (find(transactions, "storeTransactionId", body.get("storeTransactionId")) == null) {
            List<Object> issues = body.containsKey("issueId") ? List.of(str(body.get("issueId"))) : List.of();
            transactions.add(transaction(receipt.get("productId"), issues, "purchase", str(body.get("storeTransactionId")), deviceOf(r), ""));
        }
        return obj("result", true);
    }

    private Object redeem(Req r) {
        Map<String, Object> body = r.json();
        Map<String, Object> coupon = find(coupons, "couponCode", body.get("couponCode"));
        if (coupon == null) {
            throw new ApiError(400, "INVALID_COUPON", "Unknown or used coupon");
        }
        coupons.remove(coupon);
        Map<String, Object> t = transaction(coupon.get("productId"), strings(coupon.get("issues")), "coupon",
                "coupon-" + coupon.get("couponCode"), deviceOf(r), str(body.get("ralsaviaId")));
        transactions.add(t);
        return list(withGrantedIssues(List.of(t)).get(0));
    }

    private Object accountLogin(Req r) {
        Map<String, Object> body = r.json();
        Map<String, Object> account = find(items(read("accounts.json")), "email", body.get("email"));
        if (account == null || !account.get("password").equals(body.get("password"))) {
            throw new ApiError(401, "INVALID_CREDENTIALS", "Invalid Credentials");
        }
        deviceAccounts.put(deviceOf(r), str(account.get("ralsaviaId")));
        return accountOf(deviceOf(r));
    }

    private Object modal(Req r) {
        Map<String, Object> modal = obj();
        Object data = read("startup.json").get("modal");
        if (data != null) {
            modal.putAll(cast(data));
        }
        boolean showing = modal.containsKey("modalId") && !modal.get("modalId").equals(dismissedModals.get(r.param("deviceId")));
        modal.put("showing", showing);
        modal.putIfAbsent("forced", false);
        return modal;
    }

    private Object channelItems(Req r) {
        if (find(items(read("channels.json")), "channelId", Long.parseLong(r.group(1))) == null) {
            throw new ApiError(404, "NOT_FOUND", "No channel " + r.group(1));
        }
        return page(r, select(items(read("articles.json")), "channelId", Long.parseLong(r.group(1))), null);
    }

    private Object feed(Req r) {
        Map<String, Object> feed = find(items(read("feeds.json")), "feedId", r.group(1));
        if (feed == null) {
            throw new ApiError(404, "NOT_FOUND", "No feed " + r.group(1));
        }
        Map<String, Object> out = new LinkedHashMap<>(feed);
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Object channelId : (List<?>) feed.get("channels")) {
            // A feed item carries its article as its "content", the part the feed's web page shows.
            for (Map<String, Object> article : select(items(read("articles.json")), "channelId", channelId)) {
                Map<String, Object> item = new LinkedHashMap<>(article);
                item.put("content", article.get("data"));
                articles.add(item);
            }
        }
        out.put("items", articles);
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // Data rules

    private boolean matchesStatus(Req r, Map<String, Object> issue) {
        String status = r.param("status");
        return status.isEmpty() || status.equals(issue.get("status"));
    }

    /** Free issues are open to all; others need a transaction of the device or of the account it is logged into. */
    private boolean isEntitled(String deviceId, Map<String, Object> issue) {
        if (!Boolean.TRUE.equals(issue.get("isForSale"))) {
            return true;
        }
        List<Map<String, Object>> owned = new ArrayList<>(deviceTransactions(deviceId));
        if (deviceAccounts.containsKey(deviceId)) {
            owned.addAll(select(transactions, "ralsaviaId", deviceAccounts.get(deviceId)));
        }
        for (Map<String, Object> t : owned) {
            if (grants(t, issue)) {
                return true;
            }
        }
        return false;
    }

    /** A transaction grants the issues it lists and, as a subscription, its publications' issues while it is valid. */
    private boolean grants(Map<String, Object> t, Map<String, Object> issue) {
        if (strings(cast(t.get("consumptions")).get("issues")).contains(str(issue.get("uniqueId")))) {
            return true;
        }
        Map<String, Object> product = cast(t.get("product"));
        Map<String, Object> validOn = product.get("validOn") == null ? obj() : cast(product.get("validOn"));
        long days = intOf(validOn.get("durationInDays"), 0);
        return !"singleissue".equals(product.get("type")) && days > 0
                && strings(validOn.get("publications")).contains(str(issue.get("publicationId")))
                && System.currentTimeMillis() < date(str(t.get("date"))) + days * 86400000L;
    }

    /** The transactions as they are returned: each lists in its consumptions every issue it grants. */
    private List<Map<String, Object>> withGrantedIssues(List<Map<String, Object>> list) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<Map<String, Object>> issueData = items(read("issues.json"));
        for (Map<String, Object> t : list) {
            List<String> issues = strings(cast(t.get("consumptions")).get("issues"));
            for (Map<String, Object> issue : issueData) {
                if (grants(t, issue) && !issues.contains(str(issue.get("uniqueId")))) {
                    issues.add(str(issue.get("uniqueId")));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>(t);
            Map<String, Object> consumptions = new LinkedHashMap<>(cast(t.get("consumptions")));
            consumptions.put("issues", issues);
            out.put("consumptions", consumptions);
            result.add(out);
        }
        return result;
    }

    private List<Map<String, Object>> deviceTransactions(String deviceId) {
        return deviceId.isEmpty() ? new ArrayList<>() : select(transactions, "deviceId", deviceId);
    }

    private Map<String, Object> transaction(Object productId, List<?> issues, String reason, String storeTransactionId,
                                            String deviceId, String ralsaviaId) {
        Map<String, Object> product = find(items(read("products.json")), "productId", productId);
        if (product == null) {
            throw new ApiError(500, "INVALID_PRODUCT", "No product " + productId);
        }
        Map<String, Object> t = obj("product", product, "consumptions", obj("issues", new ArrayList<>(issues)),
                "reason", reason, "storeTransactionId", storeTransactionId,
                "date", new SimpleDateFormat(DATE_FORMAT).format(new Date()), "tags", new ArrayList<>());
        if (find(items(read("accounts.json")), "ralsaviaId", ralsaviaId) != null) {
            t.put("ralsaviaId", ralsaviaId);
        } else {
            t.put("deviceId", deviceId);
        }
        return t;
    }

    private Object accountOf(String deviceId) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> account = find(items(read("accounts.json")), "ralsaviaId", deviceAccounts.get(deviceId));
        if (account != null) {
            Map<String, Object> out = new LinkedHashMap<>(account);
            out.remove("password");
            out.remove("email");
            out.remove("company");
            long expiry = System.currentTimeMillis() + intOf(settings.get("loginDays"), 30) * 86400000L;
            out.put("devices", List.of(obj("deviceId", deviceId, "loginExpiryDate", new SimpleDateFormat(DATE_FORMAT).format(new Date(expiry)))));
            out.put("SSOSessionToken", sha256("sso:" + deviceId + ":" + account.get("ralsaviaId")));
            items.add(out);
        }
        return obj("items", items);
    }

    private String billingToken(String deviceId) {
        return sha256("billing:" + deviceId);
    }

    private List<Map<String, Object>> sortedIssues() {
        List<Map<String, Object>> issues = items(read("issues.json"));
        issues.sort((a, b) -> str(b.get("publishedOn")).compareTo(str(a.get("publishedOn"))));
        return issues;
    }

    private Map<String, Object> issue(String uniqueId) {
        Map<String, Object> issue = find(items(read("issues.json")), "uniqueId", uniqueId);
        if (issue == null) {
            throw new ApiError(404, "NOT_FOUND", "No issue " + uniqueId);
        }
        return issue;
    }

    private Map<String, Object> variant(Map<String, Object> issue, String variantId) {
        for (Object v : (List<?>) issue.get("variants")) {
            if (str(cast(v).get("variantId")).equals(variantId)) {
                return cast(v);
            }
        }
        throw new ApiError(404, "NOT_FOUND", "No variant " + variantId);
    }

    /** The issue as the app reads it: data fields, its product, and pdf variants for every platform. */
    private Map<String, Object> issueOut(Map<String, Object> issue, Req r) {
        Map<String, Object> out = new LinkedHashMap<>(issue);
        out.remove("pages");
        out.remove("productId");
        if (issue.containsKey("productId")) {
            out.put("product", find(items(read("products.json")), "productId", issue.get("productId")));
        }
        out.put("thumbnailsUrl", r.base() + "thumbnails/" + issue.get("uniqueId") + ".png");
        List<Object> variants = new ArrayList<>();
        for (Object v : (List<?>) issue.get("variants")) {
            Map<String, Object> variant = new LinkedHashMap<>(cast(v));
            variant.remove("pagesPerAsset");
            variant.put("issueUniqueId", Long.parseLong(str(issue.get("uniqueId"))));
            variant.putIfAbsent("platform", "universal");
            variant.putIfAbsent("type", "pdf");
            variant.putIfAbsent("status", "ready");
            variant.putIfAbsent("hasPreview", false);
            variant.putIfAbsent("tags", new ArrayList<>());
            variant.put("uploadFilename", issue.get("issueId") + ".pdf");
            variant.put("uploadedOn", issue.get("publishedOn"));
            variant.put("metadataModifiedOn", issue.get("publishedOn"));
            variants.add(variant);
        }
        out.put("variants", variants);
        return out;
    }

    private List<List<String>> parts(Map<String, Object> issue, Map<String, Object> variant) {
        List<?> pages = (List<?>) issue.get("pages");
        int perAsset = (int) intOf(variant.get("pagesPerAsset"), pages.size());
        List<List<String>> parts = new ArrayList<>();
        for (int i = 0; i < pages.size(); i += perAsset) {
            List<String> part = new ArrayList<>();
            for (int j = i; j < Math.min(i + perAsset, pages.size()); j++) {
                part.add(str(pages.get(j)));
            }
            parts.add(part);
        }
        return parts;
    }

    private static String timestamp(List<Map<String, Object>> issues) {
        String latest = "0";
        for (Map<String, Object> issue : issues) {
            String published = str(issue.get("publishedOn"));
            if (published.compareTo(latest) > 0) {
                latest = published;
            }
        }
        return latest;
    }

    /**
     * One page of a list: startIndex (default 0) and itemsPerPage (default and cap from server.json), with
     * nextPage the same URL at the next startIndex, or null on the last page.
     */
    private Map<String, Object> page(Req r, List<?> all, String timestamp) {
        int max = (int) intOf(settings.get("maxItemsPerPage"), 20);
        int start = Math.max(0, (int) intOf(r.param("startIndex"), 0));
        int perPage = Math.min(max, Math.max(1, (int) intOf(r.param("itemsPerPage"), max)));
        List<?> items = all.subList(Math.min(start, all.size()), Math.min(start + perPage, all.size()));
        String nextPage = null;
        if (start + perPage < all.size()) {
            Map<String, String> query = new LinkedHashMap<>(r.query);
            query.put("startIndex", String.valueOf(start + perPage));
            StringBuilder url = new StringBuilder(r.base()).append(r.path.substring(1));
            String separator = "?";
            for (Map.Entry<String, String> e : query.entrySet()) {
                url.append(separator).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                separator = "&";
            }
            nextPage = url.toString();
        }
        return obj("items", new ArrayList<>(items), "startIndex", start, "itemsPerPage", perPage, "itemsCount", items.size(),
                "totalItems", all.size(), "nextPage", nextPage, "timestamp", timestamp != null ? timestamp : String.valueOf(all.size()));
    }

    // ------------------------------------------------------------------------------------------
    // PDF: each page shows its text in Courier 10pt, wrapped at 46 characters.

    private static final int PDF_LEFT = 20;
    private static final int PDF_TOP = 40;
    private static final int PDF_LINE = 14;

    private static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > 46) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(line.toString());
        return lines;
    }

    static byte[] pdf(List<String> pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
        for (String page : pages) {
            StringBuilder content = new StringBuilder("BT /F1 10 Tf " + PDF_LINE + " TL " + PDF_LEFT + " " + (400 - PDF_TOP) + " Td");
            for (String line : wrap(page)) {
                String ascii = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                content.append(" (").append(ascii).append(") Tj T*");
            }
            content.append(" ET");
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objects.size() + 2) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private interface Handler {
        Object answer(Req r) throws IOException;
    }

    private interface RawHandler {
        void answer(Req r, HttpExchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;
        final RawHandler raw;

        Route(String method, String path, Handler handler, RawHandler raw) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
            this.raw = raw;
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler, null));
    }

    private void route(String method, String path, RawHandler raw) {
        routes.add(new Route(method, path, null, raw));
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;
        final HttpExchange exchange;
        Matcher matcher;
        private Map<String, Object> json;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = dec(eq < 0 ? pair : pair.substring(0, eq));
                    if (!key.isEmpty()) {
                        query.putIfAbsent(key, eq < 0 ? "" : dec(pair.substring(eq + 1)));
                    }
                }
            }
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String group(int i) {
            return dec(matcher.group(i));
        }

        String param(String key) {
            return query.getOrDefault(key, "");
        }

        String bearer() {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        }

        String base() {
            return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        }

        Map<String, Object> json() {
            if (json == null) {
                Object parsed;
                try {
                    parsed = new Json(body).value();
                } catch (RuntimeException e) {
                    throw new ApiError(400, "INVALID_REQUEST", "Body is not JSON");
                }
                if (!(parsed instanceof Map)) {
                    throw new ApiError(400, "INVALID_REQUEST", "Body is not a JSON object");
                }
                json = cast(parsed);
            }
            return json;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Req r = new Req(exchange);
            Route found = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.path.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals("*") || route.method.equals(r.method)) {
                        found = route;
                        r.matcher = m;
                        break;
                    }
                }
            }
            if (found == null) {
                throw new ApiError(pathKnown ? 405 : 404, "NOT_FOUND", r.method + " " + r.path);
            }
            boolean open = r.path.equals("/session/login") || found.raw != null;
            if (!open) {
                Long expiry = sessions.get(r.bearer());
                if (expiry == null || expiry <= System.currentTimeMillis()) {
                    sessions.remove(r.bearer());
                    expiredAnswers++;
                    throw new ApiError(401, ERROR_SESSION_EXPIRED, "Session expired");
                }
            }
            if (found.raw != null) {
                found.raw.answer(r, exchange);
            } else {
                send(exchange, 200, "application/json", Json.write(found.handler.answer(r)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            send(exchange, e.status, "application/json", errorBody(e).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", errorBody(new ApiError(500, "SERVER_ERROR", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The error answer the app's ResponseParser reads. */
    private static String errorBody(ApiError e) {
        return Json.write(obj("error", obj("code", e.code, "message", e.getMessage())));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Small helpers

    private Map<String, Object> read(String name) {
        Path file = dataDir.resolve(name);
        if (!Files.exists(file)) {
            return obj();
        }
        try {
            return cast(new Json(Files.readString(file)).value());
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    private static List<Map<String, Object>> items(Map<String, Object> file) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (file.get("items") != null) {
            for (Object item : (List<?>) file.get("items")) {
                items.add(cast(item));
            }
        }
        return items;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = select(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : list) {
            if (value != null && str(item.get(key)).equals(str(value)) && !str(value).isEmpty()) {
                found.add(item);
            }
        }
        return found;
    }

    private String deviceOf(Req r) {
        String deviceId = str(r.json().get("deviceId"));
        if (deviceId.isEmpty()) {
            throw new ApiError(400, "INVALID_REQUEST", "deviceId missing");
        }
        return deviceId;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> list(Object item) {
        return obj("items", List.of(item));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : obj();
    }

    private static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static List<String> strings(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                result.add(str(o));
            }
        }
        return result;
    }

    private static List<String> csv(String value) {
        List<String> result = new ArrayList<>();
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                result.add(part.trim());
            }
        }
        return result;
    }

    private static long intOf(Object value, long fallback) {
        try {
            return value == null || str(value).isEmpty() ? fallback : Long.parseLong(str(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int count(String text, String query) {
        int n = 0;
        String lower = text.toLowerCase(Locale.ROOT);
        for (int at = lower.indexOf(query); at >= 0; at = lower.indexOf(query, at + query.length())) {
            n++;
        }
        return n;
    }

    private static long date(String value) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(value).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String dec(String value) {
        return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Minimal JSON reader/writer: objects as LinkedHashMap, arrays as ArrayList, whole numbers as Long. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            Object v = read();
            skip();
            if (i != s.length()) {
                throw new IllegalArgumentException("Trailing text at " + i);
            }
            return v;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object read() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = (String) read();
                    skip();
                    expect(':');
                    map.put(key, read());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw new IllegalArgumentException("Expected } at " + i);
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(read());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw new IllegalArgumentException("Expected ] at " + i);
                }
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                i++;
                for (char ch = s.charAt(i++); ch != '"'; ch = s.charAt(i++)) {
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': out.append('\n'); break;
                            case 't': out.append('\t'); break;
                            case 'r': out.append('\r'); break;
                            case 'b': out.append('\b'); break;
                            case 'f': out.append('\f'); break;
                            case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: out.append(e);
                        }
                    } else {
                        out.append(ch);
                    }
                }
                return out.toString();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("Unexpected " + c + " at " + start);
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + (i - 1));
            }
        }

        static String write(Object v) {
            StringBuilder out = new StringBuilder();
            write(v, out);
            return out.toString();
        }

        private static void write(Object v, StringBuilder out) {
            if (v instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (v instanceof List) {
                out.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    out.append(sep);
                    write(o, out);
                    sep = ",";
                }
                out.append(']');
            } else if (v instanceof String) {
                out.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(v);
            }
        }
    }
}
