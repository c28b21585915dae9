/*
 * Stands for the app's own web server, which can't be had: accounts, phone verification, passwords,
 * contact and customer info, backup and list files, quota, device reports, version and white list,
 * and the licence server, which always refuses. Written from what the app's callers post and how
 * they read the answer (key:value lines such as result:1). Every endpoint of the app is one address
 * (the system property antispam.server.url, see UrlBuilder), so requests are told apart by the
 * fields each caller sends. It keeps what it is given in memory for as long as it runs.
 *
 * Start from the repository root:  java stubs/server/AntiSpamServer.java [port]   (default 8443)
 * Tests start it in-process:       AntiSpamServer server = AntiSpamServer.start(0);
 * It serves https with the self-signed certificate in stubs/server/localhost.p12 (password
 * changeit); the JVM that runs the app trusts it through javax.net.ssl.trustStore.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AntiSpamServer {

    public static final String KEYSTORE = "stubs/server/localhost.p12";
    public static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    /** Bytes of backup and list files one account may keep. */
    public static final int QUOTA = 10 * 1024 * 1024;
    /** A one-time code is good for as long as the app's verify screen counts down. */
    public static final long CODE_LIFETIME = 120000L;
    /** The prefix the app hashes a typed password with before it sends it (Account, EnterPasswordActivity). */
    static final String CLIENT_SALT = "bkis";

    static class Account {
        String name = "", email = "", trustedPhone = "", imei = "", model = "", simNumber = "", deviceId = "";
        /** The customer profile (CustomerProInfoActivity), kept apart from the account's name and e-mail. */
        String address = "", contactPhone = "", profileName = "", profileEmail = "";
        byte[] salt;
        String passwordHash;
        final Map<String, StoredFile> files = new LinkedHashMap<>();
        final List<String> devices = new ArrayList<>();
    }

    static class StoredFile {
        final String name;
        final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    static class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> mails = new HashMap<>();
    final Map<String, String> reportedVersions = new HashMap<>();
    final List<StoredFile> logs = new ArrayList<>();
    /** Patterns of numbers the app must never block (CallFilter.isInServerWhiteList). */
    public final List<String> whiteList = new CopyOnWriteArrayList<>();
    /** Orders of the app's order form, as name/phone/type. */
    public final List<String> orders = new CopyOnWriteArrayList<>();
    /** The sale-off text the licence screens show (NetworkTimerProcesser.fetchSaleOff); empty when there is none. */
    public volatile String saleOff = "";
    final SecureRandom random = new SecureRandom();
    boolean console;
    HttpsServer http;
    ExecutorService executor;

    public static void main(String[] args) throws Exception {
        AntiSpamServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        server.console = true;
        System.out.println("Server stand-in at " + server.url());
    }

    /** Starts a server on this machine's loopback address; port 0 takes a free one. */
    public static AntiSpamServer start(int port) throws Exception {
        AntiSpamServer server = new AntiSpamServer();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server.http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The address to give the app (antispam.server.url). */
    public String url() {
        return "https://localhost:" + http.getAddress().getPort() + "/";
    }

    /** The code last sent by SMS to a number (as the app posts it: without the leading '+'), or null. */
    public synchronized String codeSentTo(String number) {
        Code code = codes.get(number);
        return code == null ? null : code.code;
    }

    /** The text of the last mail sent to an address, or null. */
    public synchronized String mailSentTo(String email) {
        return mails.get(email);
    }

    void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new HashMap<>();
            Map<String, StoredFile> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, fields, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            synchronized (this) {
                answer = answer(fields, files);
            }
        } catch (RuntimeException e) {
            answer = "result:0\n";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer to one request, told apart by the fields its caller sends. */
    String answer(Map<String, String> f, Map<String, StoredFile> files) {
        if (files.containsKey("file")) {
            StoredFile file = files.get("file");
            if (f.containsKey("os_type")) {
                // SettingFragment: log file for support
                logs.add(file);
                if (console) {
                    System.out.println("Log from " + f.get("username") + ": " + file.data.length + " bytes");
                }
                return "result:1\n";
            }
            // SmsBackupUtils.uploadBackupFile (typebak SMS/CTS/CLG); ConfigUploader: the lists' zip
            return upload(f, file);
        }
        if (f.containsKey("filename")) {
            return download(f);
        }
        if (f.containsKey("otp")) {
            return verifyCode(f.get("number"), f.get("otp"));
        }
        if (f.containsKey("number")) {
            return sendCode(f.get("number"));
        }
        if (f.containsKey("key")) {
            // KeyRequestActivity, Account's key step: the licence server accepts no key
            return "result:0\n";
        }
        if (f.containsKey("order_type")) {
            // BuyBMSActivity.submitOrder: an order (name/phone/type) the seller calls back on; it grants nothing
            orders.add(f.get("order_name") + "/" + f.get("order_phone") + "/" + f.get("order_type"));
            return "result:1\n";
        }
        if (f.containsKey("customer_name")) {
            return register(f);
        }
        if (f.containsKey("saleoff")) {
            // NetworkTimerProcesser.fetchSaleOff: the current sale-off text, if any
            return saleOff.length() > 0 ? "saleoff:" + saleOff + "\n" : "result:0\n";
        }
        if (f.containsKey("id_spamlaw")) {
            // ServerConfigUpdater: the newest version, closed by its @@ separator; it keeps no spam-law updates
            return "version:" + newestVersion() + "@@\n";
        }
        if (f.containsKey("os_version")) {
            // PhoneReportTask
            reportedVersions.put(user(f), f.get("version"));
            return "result:1\n";
        }
        if (f.containsKey("mName")) {
            return updateProfile(f);
        }
        if (f.containsKey("value")) {
            // CustomTaskService: the device id of the account's phone
            Account account = account(f);
            if (account == null || !passwordMatches(account, f.get("pass"))) {
                return "result:0\n";
            }
            account.deviceId = f.get("value");
            return "result:1\n";
        }
        if (f.containsKey("newpassword")) {
            return changePassword(f);
        }
        if (f.containsKey("new_password")) {
            return mailPassword(f);
        }
        if (f.containsKey("emei") || (f.containsKey("email") && f.containsKey("password"))) {
            return changeContact(f);
        }
        if (f.containsKey("password")) {
            return login(f);
        }
        if (f.containsKey("type")) {
            // ServerRegisterTask: the device is registered for the account's pushes
            Account account = account(f);
            if (account == null) {
                return "result:0\n";
            }
            account.devices.add(f.get("imei") + "/" + f.get("type"));
            return "result:1\n";
        }
        if (f.containsKey("imei")) {
            // AccountChecker, ServerSyncThread; also AppUtils.checkServiceStatus/checkBillingStatus,
            // whose licence status it never gives (no date, no active flag; the billing is not active)
            return lookUp(f);
        }
        if (f.containsKey("username")) {
            // SettingFragment.checkVersion, AppUtils.fetchCustomerInfo and QuotaSyncThread send only this
            return summary(f);
        }
        if (f.isEmpty()) {
            // ServerConfigUpdater's white list: the app drops the first 23 characters
            StringBuilder list = new StringBuilder();
            for (String pattern : whiteList) {
                list.append(pattern).append(';');
            }
            return "server_white_list:" + String.format("%04d", whiteList.size()) + "\n" + list;
        }
        return "result:0\n";
    }

    String sendCode(String number) {
        if (number == null || number.length() == 0) {
            return "result:0\n";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(number, new Code(code, System.currentTimeMillis() + CODE_LIFETIME));
        if (console) {
            System.out.println("SMS to +" + number + ": " + code);
        }
        return "result:1\n";
    }

    String verifyCode(String number, String otp) {
        Code code = codes.get(number);
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(otp)) {
            return "result:0\n";
        }
        codes.remove(number);
        return "result:1\n";
    }

    String register(Map<String, String> f) {
        String username = user(f);
        if (f.getOrDefault("keysetup", "").length() > 0) {
            return "result:0\n";
        }
        if (accounts.containsKey(username)) {
            return "result:6\n";
        }
        String password = f.getOrDefault("password", "");
        if (username.length() == 0 || password.length() == 0 || !password.equals(f.get("repassword"))) {
            return "result:2\n";
        }
        Account account = new Account();
        setPassword(account, password);
        account.name = account.profileName = f.getOrDefault("customer_name", "");
        account.email = account.profileEmail = f.getOrDefault("email", "");
        account.trustedPhone = f.getOrDefault("emei", "");
        account.imei = f.getOrDefault("deviceImei", "");
        account.model = f.getOrDefault("model", "");
        account.simNumber = f.getOrDefault("number_sim", "");
        accounts.put(username, account);
        return "result:1\n";
    }

    String login(Map<String, String> f) {
        Account account = account(f);
        if (account == null || !passwordMatches(account, f.get("password"))) {
            return "result:0\n";
        }
        // a login with the password moves the account to the phone it comes from
        if (f.getOrDefault("imei", "").length() > 0) {
            account.imei = f.get("imei");
        }
        return "result:1\n" + line("email", account.email) + line("emei", account.trustedPhone);
    }

    String lookUp(Map<String, String> f) {
        Account account = account(f);
        // the licence server's billing status (checkBillingStatus, ServerSyncThread): never active
        String billing = "index_billing_status:0\n";
        if (account == null) {
            return "result:0\n" + billing;
        }
        // 2: the account is in use on another phone
        String result = otherDevice(account, f) ? "2" : "1";
        return "result:" + result + "\n" + line("emei", account.trustedPhone) + line("email", account.email)
                + line("custommer_name", account.name) + billing;
    }

    String changePassword(Map<String, String> f) {
        Account account = account(f);
        if (account == null) {
            return "result:0\n";
        }
        if (otherDevice(account, f)) {
            return "result:imei:0\n";
        }
        String newPassword = f.getOrDefault("newpassword", "");
        if (!passwordMatches(account, f.get("password")) || newPassword.length() == 0) {
            return "result:0\n";
        }
        setPassword(account, newPassword);
        return "result:1\n";
    }

    /** Mails the new password (LoginActivity, PasswordReset, ChangePassActivity) to the account's e-mail. */
    String mailPassword(Map<String, String> f) {
        Account account = account(f);
        if (account == null || account.email.length() == 0 || !passwordMatches(account, f.get("password"))) {
            return "result:0\n";
        }
        mails.put(account.email, f.get("new_password"));
        if (console) {
            System.out.println("Mail to " + account.email + ": " + f.get("new_password"));
        }
        return "result:1\n";
    }

    /** ContactInfoUpdater: the trusted phone (emei) or the e-mail. */
    String changeContact(Map<String, String> f) {
        Account account = account(f);
        if (account == null) {
            return "result:0\n";
        }
        if (otherDevice(account, f)) {
            return "result:imei:0\n";
        }
        if (!passwordMatches(account, f.get("password"))) {
            return "result:0\n";
        }
        if (f.containsKey("emei")) {
            account.trustedPhone = f.get("emei");
        } else {
            account.email = f.get("email");
        }
        return "result:1\n";
    }

    /** CustomerProInfoActivity: the customer's profile. */
    String updateProfile(Map<String, String> f) {
        Account account = account(f);
        if (account == null) {
            return "result:0\n";
        }
        if (otherDevice(account, f)) {
            return "result:imei:0\n";
        }
        account.profileName = f.get("mName");
        account.address = f.getOrDefault("address", "");
        account.contactPhone = f.getOrDefault("phone", "");
        account.profileEmail = f.getOrDefault("email", account.profileEmail);
        return "result:1\n";
    }

    /**
     * What is sent for a bare username, laid out so that each caller finds its part: the first line
     * is the version (SettingFragment reads only that line), the %%-separated profile
     * (fetchCustomerInfo) and the quota line result:limit||used (QuotaSyncThread).
     */
    String summary(Map<String, String> f) {
        String answer = "version:" + newestVersion() + "\n";
        Account account = account(f);
        if (account == null) {
            return answer + "result:0\n";
        }
        String phone = account.contactPhone.length() > 0 ? account.contactPhone : account.trustedPhone;
        return answer + "%%name::" + account.profileName + "%%address::" + account.address + "%%phone::" + phone
                + "%%email::" + account.profileEmail + "%%card::%%\nresult:" + QUOTA + "||" + used(account) + "\n";
    }

    String upload(Map<String, String> f, StoredFile file) {
        Account account = account(f);
        if (account == null) {
            return "result:0\n";
        }
        if (otherDevice(account, f)) {
            return "result:imei:0\n";
        }
        if (!passwordMatches(account, f.get("password"))) {
            return "result:0\n";
        }
        String slot = slot(f.get("typebak"), file.name);
        StoredFile old = account.files.get(slot);
        if (used(account) - (old == null ? 0 : old.data.length) + file.data.length > QUOTA) {
            return "result:0\n";
        }
        account.files.put(slot, file);
        return "result:1\n";
    }

    /**
     * SmsBackupUtils, BackupRunnable, SmsContactBackupTask: the file as one base64 line; an empty answer
     * when there is none, so the app skips that type.
     */
    String download(Map<String, String> f) {
        Account account = account(f);
        if (account == null || !passwordMatches(account, f.get("password"))) {
            return "result:0\n";
        }
        StoredFile file = account.files.get(slot(f.get("typebak"), f.get("filename")));
        if (file == null) {
            return "";
        }
        return "file:" + Base64.getEncoder().encodeToString(file.data) + "\n";
    }

    /** One backup file per type; a file sent without a type (the lists' zip) keeps its own name. */
    static String slot(String typebak, String name) {
        return typebak != null && typebak.length() > 0 ? "type/" + typebak : "name/" + name;
    }

    static int used(Account account) {
        int used = 0;
        for (StoredFile file : account.files.values()) {
            used += file.data.length;
        }
        return used;
    }

    /** The newest version any phone reported (PhoneReportTask); the app's own zero version before any. */
    String newestVersion() {
        String newest = "0.0.0.0";
        for (String version : reportedVersions.values()) {
            if (version != null && compare(version, newest) > 0) {
                newest = version;
            }
        }
        return newest;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Usernames are phone numbers; some callers strip the leading '+', some don't. */
    static String user(Map<String, String> f) {
        String username = f.getOrDefault("username", "");
        return username.startsWith("+") ? username.substring(1) : username;
    }

    Account account(Map<String, String> f) {
        return accounts.get(user(f));
    }

    static boolean otherDevice(Account account, Map<String, String> f) {
        String imei = f.getOrDefault("imei", "");
        return account.imei.length() > 0 && imei.length() > 0 && !account.imei.equals(imei);
    }

    static String line(String key, String value) {
        return value == null || value.length() == 0 ? "" : key + ":" + value + "\n";
    }

    void setPassword(Account account, String password) {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.passwordHash = hash(account.salt, password);
    }

    /** The password as sent, or as typed (ChangePasswordThread, ContactInfoUpdater send it so) in the app's form. */
    static boolean passwordMatches(Account account, String password) {
        if (password == null || password.length() == 0) {
            return false;
        }
        return hash(account.salt, password).equals(account.passwordHash) || hash(account.salt,
                hex("MD5", (CLIENT_SALT + password).getBytes(StandardCharsets.UTF_8))).equals(account.passwordHash);
    }

    static String hash(byte[] salt, String password) {
        byte[] value = password.getBytes(StandardCharsets.UTF_8);
        byte[] salted = new byte[salt.length + value.length];
        System.arraycopy(salt, 0, salted, 0, salt.length);
        System.arraycopy(value, 0, salted, salt.length, value.length);
        return hex("SHA-256", salted);
    }

    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data as httpmime's MultipartEntity writes it. */
    static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, StoredFile> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                files.put(name, new StoredFile(filename, content.toByteArray()));
            } else if (name != null) {
                fields.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    static String attribute(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + attribute + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
