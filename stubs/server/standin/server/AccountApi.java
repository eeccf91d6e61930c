/*
 * Each route reads the request's form parameters and rejects a bad request by throwing
 * StandInServer.Failure with an errno; most successful routes end in login(), which replaces the
 * account's quick-login token and stores "token|time" in server.loginTokens for the platform
 * server's login verify. The SMS routes must be called in order: /user/sendsms stores a six-digit
 * code under country code plus mobile, and /user/mobilereg, /user/resetpasswd or /user/bindmobile
 * then check it through code(), which removes it, so each code works only once. find() looks
 * through every account and compares the name with both the user name and the mobile.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The account server's part of the stand-in server (see StandInServer): accounts in memory,
 * passwords checked, SMS codes issued per request (server.smsCodes, keyed by country code and
 * mobile), quick-login tokens (ltoken/ltime) and the login token/time that the platform server's
 * login verify checks (server.loginTokens).
 */
class AccountApi {
    private static class Account {
        String uid, username, password, mobile = "", ltoken = "", ltime = "";
    }

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();

    AccountApi(StandInServer server) {
        this.server = server;
        server.route("/stat/active", params -> new JSONObject()
                .put("contact", "support@platform.example")
                .put("login_info", new JSONArray().put(new JSONObject().put("id", 5)).put(new JSONObject().put("id", 6)))
                .put("login_area", new JSONArray()
                        .put(new JSONObject().put("country_code", "+886").put("recommend", 1))
                        .put(new JSONObject().put("country_code", "+852").put("recommend", 0))));
        server.route("/stat/event", params -> {
            need(params, "event_id");
            return null;
        });
        server.route("/user/reg", params -> {
            String username = need(params, "username");
            if (find(username) != null) {
                throw new StandInServer.Failure(1002, "account already exists");
            }
            Account account = create(username, need(params, "password"), "");
            return login(account);
        });
        server.route("/user/login", params -> login(check(find(need(params, "username")), params)));
        server.route("/user/mobilelogin", params ->
                login(check(find(phone(params)), params)));
        server.route("/user/quicklogin", params -> {
            Account account = accounts.get(need(params, "uid"));
            if (account == null || account.ltoken.isEmpty() || !account.ltoken.equals(params.get("qltoken"))
                    || !account.ltime.equals(params.get("ltime"))) {
                throw new StandInServer.Failure(1004, "login expired, please log in again");
            }
            return login(account);
        });
        server.route("/user/sendsms", params -> {
            String phone = phone(params);
            String type = need(params, "type");
            Account owner = find(phone);
            if (owner != null && !type.equals("resetpasswd")) {
                throw new StandInServer.Failure(1005, "phone number already used");
            }
            if (owner == null && type.equals("resetpasswd")) {
                throw new StandInServer.Failure(1006, "no account with this phone number");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            server.smsCodes.put(phone, code);
            StandInServer.log("SMS code for " + phone + ": " + code);
            return null;
        });
        server.route("/user/mobilereg", params -> {
            String phone = code(params);
            if (find(phone) != null) {
                throw new StandInServer.Failure(1005, "phone number already used");
            }
            Account account = create("m" + nextUid.get(), need(params, "password"), phone);
            return login(account);
        });
        server.route("/user/resetpasswd", params -> {
            Account account = find(code(params));
            if (account == null) {
                throw new StandInServer.Failure(1006, "no account with this phone number");
            }
            account.password = need(params, "password");
            return json(account);
        });
        server.route("/user/bindmobile", params -> {
            Account account = accounts.get(need(params, "uid"));
            if (account == null) {
                throw new StandInServer.Failure(1001, "no such account");
            }
            String phone = code(params);
            if (find(phone) != null) {
                throw new StandInServer.Failure(1005, "phone number already used");
            }
            account.mobile = phone;
            if (params.containsKey("password")) {
                account.password = params.get("password");
            }
            // the client stores this reply as the device's account, as after a login
            return login(account);
        });
    }

    private static String need(Map<String, String> params, String key) throws StandInServer.Failure {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Failure(1000, "missing " + key);
        }
        return value;
    }

    /** The phone as "country code + mobile", the key of smsCodes. */
    private static String phone(Map<String, String> params) throws StandInServer.Failure {
        return params.getOrDefault("country_code", "") + need(params, "mobile");
    }

    /** Checks the SMS code sent to the phone and uses it up; returns the phone. */
    private String code(Map<String, String> params) throws StandInServer.Failure {
        String phone = phone(params);
        if (!need(params, "vercode").equals(server.smsCodes.get(phone))) {
            throw new StandInServer.Failure(1003, "wrong verification code");
        }
        server.smsCodes.remove(phone);
        return phone;
    }

    /** The account by user name or by phone. */
    private Account find(String name) {
        for (Account account : accounts.values()) {
            if (account.username.equals(name) || account.mobile.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private Account check(Account account, Map<String, String> params) throws StandInServer.Failure {
        if (account == null || !account.password.equals(params.get("password"))) {
            throw new StandInServer.Failure(1001, "wrong account or password");
        }
        return account;
    }

    private Account create(String username, String password, String mobile) {
        Account account = new Account();
        account.uid = "" + nextUid.getAndIncrement();
        account.username = username;
        account.password = password;
        account.mobile = mobile;
        accounts.put(account.uid, account);
        return account;
    }

    /** Issues new tokens: the platform server's login verify checks token/time. */
    private JSONObject login(Account account) throws Exception {
        String time = "" + System.currentTimeMillis() / 1000;
        String token = UUID.randomUUID().toString();
        account.ltoken = UUID.randomUUID().toString();
        account.ltime = time;
        server.loginTokens.put(account.uid, token + "|" + time);
        return json(account).put("token", token).put("time", time).put("ltoken", account.ltoken).put("ltime", time);
    }

    private static JSONObject json(Account account) throws Exception {
        return new JSONObject().put("uid", account.uid).put("username", account.username)
                .put("account", account.mobile).put("mobile", account.mobile);
    }
}
