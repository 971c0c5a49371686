/*
 * Stand-in for the SDK's sign-in and billing server (not the real one): a small HTTPS server on
 * port 443 that answers by path whatever host was asked, with the key pair of the keystore that the
 * tests' JVM trusts (javax.net.ssl.trustStore, made by the build). It holds the private key of the app's
 * RSA 1024 pair (the manifest's Vsg_appKey is its public half), keeps accounts, tokens, codes and
 * reports in memory, and stands in for the SMS gateway: a test reads the code it "sent".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are routed by path ending: a one-shot answer from answerNext wins, then the two notice
 * paths, and anything else goes to member with the text after "/sdkv2/" and the RSA-decrypted
 * "data" form field. Sign-in results come back sealed, their JSON encrypted with the private key
 * inside a plain result/msg reply. A null answer or any exception gives an empty 404. The handler
 * and the public setters synchronize on the one instance, so a test's setup and the server thread
 * share the maps. reset leaves accounts, tokens, codes, achievements and quitIds as they are.
 */
public class SdkServer {
    private static final String PRIVATE_KEY =
            "MIIIbFZAISLIZgempfqB4i4PXVKHSEWBKr3mzuQlAnILBiXVBQ/RRr5ALqKU5mRepaXSxhgRfrAV"
            + "+FAZsh8XlsawAdbt1j4GM/5C8CNJuWorVcH4juXfoG2R8L+BMaLTj5xshdLnXG/vZyi/pO8DHiqS"
            + "daxE+2Cr+gMi22w1ROHjc4ewmhiRl8pxTud5sskKpepZQWYrmcJxaQJb7hRFjJhVjNDNEnJMUAQN"
            + "gYBfudKKxG+XJx6Ykoqr7OgKNqvnMUzt9I2t8er8BjIGhpga/DidNQ1wRsdsIW1ndaSF7r54Ssew"
            + "yK35GOuLpzaBusQBtOO8+a8s0xu7NAf3apreeN64Q+jSa8FlkBjx6PFsXtKOy/nBYH/4UAWbQHnL"
            + "whsrRvW4y6dsFr55IkRDINIMLRbNjsq9Fy/Lbv2Rynq5MV+aR7WcV8oaenvNkm9UQwJ0HB86fMo2"
            + "1rvjfJJZtcnsZiqIAPKNf/7nnS9O/98LP3fWZYGVW6WhIigviKzON/HPQd+XkBY5VaPTy/yA1Wwh"
            + "Frfjwtp03DkIfYJopY+hIvNvDmoUo+1pgO5ACZlG9edF+r+TUjBgV93eDtTTt4V9q4WOhVmqlqQh"
            + "dD76fAAQMlReV/zMfnlHPgMYAeAt39IShTBIuKDr1MjQWl/zgrlSFqrjlvd0BiATMGWWiCllk9db"
            + "qcfzZRXG7uKwqgm8rw/+t9i7o8B5iXVRU/cWl2v34SflA9/dgA8GT/acQktqAEjJaBgSmfMJSgTs"
            + "bGcoipWt7WnGddAqdlZTxUWufJDG4K6yKPhuJy7IEGrHvXWpVP1S60nrJAKENHPP8MO/7ArPuxgj"
            + "90u6cZYv";

    private static SdkServer instance;

    private final Map<String, String[]> accounts = new HashMap<>(); // username -> {md5 password, phone}
    private final Map<String, String> tokens = new HashMap<>();     // token -> username
    private final Map<String, String> codes = new HashMap<>();      // purpose:phone -> code
    private final Random random = new Random();
    private int nextId = 1;
    private String closedHtml;
    private int noticeResult = -1;
    private String noticeHtml;
    private String noticeEndHtml;
    private final Map<String, JSONObject> nextAnswers = new HashMap<>(); // path end -> answer, once
    public final List<JSONObject> achievements = new ArrayList<>();
    public final List<String> quitIds = new ArrayList<>();

    /** Starts the one shared instance, once. */
    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            instance = new SdkServer();
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", instance::handle);
            server.start();
        }
        return instance;
    }

    /** Clears what a test set: the closed notice, the login notice and the answers set for next. */
    public synchronized void reset() {
        closedHtml = null;
        noticeResult = -1;
        nextAnswers.clear();
    }

    /** The next request to a path that ends so gets this answer, or a 404 where it is null. */
    public synchronized void answerNext(String pathEnd, JSONObject answer) {
        nextAnswers.put(pathEnd, answer);
    }

    public synchronized void setClosed(String html) {
        closedHtml = html;
    }

    /** 0: notice html, 1: end notice only, 2: both. */
    public synchronized void setNotice(int result, String html, String endHtml) {
        noticeResult = result;
        noticeHtml = html;
        noticeEndHtml = endHtml;
    }

    public synchronized void addAccount(String username, String phone, String password) throws Exception {
        accounts.put(username, new String[]{md5(password), phone});
    }

    /** The code last sent to this phone for this purpose (RegCode, LoginCode, ForgetCode). */
    public synchronized String sentCode(String purpose, String phone) {
        return codes.get(purpose + ":" + phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            String next = nextAnswers.keySet().stream().filter(path::endsWith).findFirst().orElse(null);
            if (next != null) {
                answer = nextAnswers.remove(next);
            } else if (path.endsWith("/sdk/notice/close")) {
                answer = closedHtml == null ? reply(0, "ok", null)
                        : reply(-6, "closed", new JSONObject().put("html", closedHtml));
            } else if (path.endsWith("/sdk/notice/")) {
                answer = noticeResult < 0 ? reply(-1, "no notice", null)
                        : reply(noticeResult, "ok", new JSONObject().put("html", noticeHtml).put("endhtml", noticeEndHtml));
            } else {
                answer = member(path.substring(path.indexOf("/sdkv2/") + 7), requestData(exchange));
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject member(String endpoint, JSONObject data) throws Exception {
        String username = data.optString("username");
        switch (endpoint.replaceAll("/$", "")) {
            case "member_stay/boot":
                return sealed(new JSONObject().put("id", nextId++));
            case "member_stay/quit":
                quitIds.add(data.optString("id"));
                return sealed(new JSONObject().put("id", data.optString("id")));
            case "member/achievement":
                achievements.add(data);
                return reply(0, "ok", null);
            case "member/reg":
                if (accounts.containsKey(username)) {
                    return reply(1, "该账号已被注册", null);
                }
                accounts.put(username, new String[]{data.optString("pwd"), null});
                return signIn(username);
            case "member/login":
                String name = findAccount(username);
                if (name == null || !accounts.get(name)[0].equals(data.optString("pwd"))) {
                    return reply(1, "账号或密码错误", null);
                }
                return signIn(name);
            case "member/token":
                String owner = tokens.get(data.optString("token"));
                return owner == null ? reply(1, "登录已失效，请重新登录", null) : signIn(owner);
            case "member/randreg":
                String guest = "guest" + (100000 + random.nextInt(900000));
                accounts.put(guest, new String[]{md5(Long.toString(random.nextLong())), null});
                return signIn(guest);
            case "member/code":
                codes.put(data.optString("temp") + ":" + username, String.format("%06d", random.nextInt(1000000)));
                return reply(0, "验证码已发送", null);
            case "member/vlogin":
                if (!useCode("LoginCode", username, data.optString("vcode"))) {
                    return reply(1, "验证码错误", null);
                }
                return signIn(phoneAccount(username));
            case "member/forgetypwd":
                String account = findAccount(username);
                if (account == null) {
                    return reply(1, "该手机号未绑定账号", null);
                }
                if (!useCode("ForgetCode", username, data.optString("vcode"))) {
                    return reply(1, "验证码错误", null);
                }
                accounts.get(account)[0] = data.optString("npwd");
                return reply(0, "密码修改成功", null);
            case "member/vifilogin":
                String user = phoneAccount(data.optString("account"));
                JSONObject vifi = signInData(user).put("uid", "vifi_" + user).put("open_uid", md5(user))
                        .put("gameid", data.optString("gameid"));
                return sealed(vifi);
            default:
                return null;
        }
    }

    private String findAccount(String nameOrPhone) {
        if (accounts.containsKey(nameOrPhone)) {
            return nameOrPhone;
        }
        for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
            if (nameOrPhone.equals(entry.getValue()[1])) {
                return entry.getKey();
            }
        }
        return null;
    }

    private String phoneAccount(String phone) {
        String name = findAccount(phone);
        if (name == null) {
            name = phone;
            accounts.put(name, new String[]{"", phone});
        }
        return name;
    }

    private boolean useCode(String purpose, String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(purpose + ":" + phone))) {
            return false;
        }
        codes.remove(purpose + ":" + phone);
        return true;
    }

    private JSONObject signIn(String username) throws Exception {
        return sealed(signInData(username));
    }

    private JSONObject signInData(String username) throws JSONException {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, username);
        return new JSONObject().put("token", token).put("username", username);
    }

    private static JSONObject sealed(JSONObject data) throws Exception {
        return reply(0, "ok", encrypt(data.toString()));
    }

    private static JSONObject reply(int result, String msg, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("result", result).put("msg", msg);
        return data == null ? json : json.put("data", data);
    }

    private static JSONObject requestData(HttpExchange exchange) throws Exception {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) {
                return new JSONObject(decrypt(URLDecoder.decode(pair.substring(5), "UTF-8")));
            }
        }
        return new JSONObject();
    }

    private static Key privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    /** Encrypts with the private key in 117-byte chunks, base64 without line breaks. */
    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), 117));
    }

    /** Decrypts what the app encrypted with the public key, in 128-byte blocks. */
    public static String decrypt(String base64) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64), 128), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
        }
        return out.toByteArray();
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
