/*
 * Accounts of the stub server: users, the sms codes it sent, the tokens it issued (sent back in
 * the Authorization header of a sign-in answer, and expected in that header afterwards).
 * Each area of the API keeps its own state keyed by the user's id.
 */
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Accounts {
    public static final class User {
        public int id;
        public String mobile;
        public String wxopenid;
        public String nickname;
        public String headurl;
    }

    private final AtomicInteger ids = new AtomicInteger(1000);
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** mobile → the last code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** mobile|type → the code sent for that use (0 login, 1 binding the phone, 2 binding an account). */
    final Map<String, String> typedCodes = new ConcurrentHashMap<>();
    /** WeChat auth codes given out → the WeChat user's openid; each is good for one sign-in. */
    public final Map<String, String> wxCodes = new ConcurrentHashMap<>();

    public User create() {
        User user = new User();
        user.id = ids.incrementAndGet();
        user.nickname = "用户" + user.id;
        users.put(user.id, user);
        return user;
    }

    /** A one-time WeChat auth code for the WeChat user openid, as WeChat's authorization gives the app. */
    public String wxCode(String openid) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        wxCodes.put(code, openid);
        return code;
    }

    /** Checks and uses up the code sent to the mobile for this use. */
    boolean useCode(String mobile, String type, String code) {
        return code != null && !code.isEmpty() && typedCodes.remove(mobile + "|" + type, code);
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    /** The user whose token the request carries, or null. */
    public User user(StubServer.Request request) {
        String token = request.token();
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Signs the user in: a new token, returned to the app in the answer's Authorization header. */
    public String signIn(User user, StubServer.Request request) {
        String token = issue(user);
        request.replyHeaders.put("Authorization", token);
        return token;
    }

    /** A new token for the user. */
    public String issue(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    public void revoke(String token) {
        if (token != null) tokens.remove(token);
    }
}
