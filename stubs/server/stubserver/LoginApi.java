/*
 * Sign-in on the stub server. user/sendSms issues a 6-digit code per mobile and use (type 0 login,
 * 1 binding the phone, 2 binding an account) and "sends" it by logging it and keeping it in the
 * SMS inbox (accounts.smsCodes; runs read it at dev/smsInbox {mobile}); user/loginByPhone and
 * user/phoneBind use it up. user/loginByWx takes a WeChat auth code (accounts.wxCode(openid) gives
 * one, as WeChat would) to the user of that openid. A sign-in answers the LoginBean and a new token
 * in the Authorization header; user/logOut revokes the token. The agreement PDFs are served at
 * /static/useragreementb.pdf and /static/privacy.pdf.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register(StubServer s) {
        s.files.put("useragreementb.pdf", pdf("User Agreement"));
        s.files.put("privacy.pdf", pdf("Privacy Policy"));
        s.api("user/sendSms", r -> {
            String mobile = r.get("mobile");
            String type = r.get("type");
            if (mobile == null || !mobile.matches("1\\d{10}")) return StubServer.fail(1, "手机号格式错误");
            if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) return StubServer.fail(1, "验证码类型错误");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            s.accounts.typedCodes.put(mobile + "|" + type, code);
            s.accounts.smsCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": 验证码 " + code);
            return Merchants.done("验证码已发送");
        });
        s.api("dev/smsInbox", r -> StubServer.ok(s.accounts.smsCodes.get(String.valueOf(r.get("mobile")))));
        s.api("user/loginByPhone", r -> {
            String mobile = r.get("mobile");
            if (mobile == null || !s.accounts.useCode(mobile, "0", r.get("code"))) return StubServer.fail(1, "验证码错误");
            Accounts.User user;
            synchronized (s.accounts) {
                user = s.accounts.byMobile(mobile);
                if (user == null) {
                    user = s.accounts.create();
                    user.mobile = mobile;
                }
            }
            s.accounts.signIn(user, r);
            return StubServer.ok(bean(s, user));
        });
        s.api("user/loginByWx", r -> {
            String openid = r.get("code") == null ? null : s.accounts.wxCodes.remove(r.get("code"));
            if (openid == null) return StubServer.fail(1, "微信授权失败");
            Accounts.User user = null;
            synchronized (s.accounts) {
                for (Accounts.User u : s.accounts.users.values()) {
                    if (openid.equals(u.wxopenid)) user = u;
                }
                if (user == null) {
                    user = s.accounts.create();
                    user.wxopenid = openid;
                    user.nickname = "微信用户" + user.id;
                }
            }
            s.accounts.signIn(user, r);
            return StubServer.ok(bean(s, user));
        });
        Merchants.api(s, "user/phoneBind", (r, user, m) -> {
            String mobile = r.get("mobile");
            Accounts.User other = mobile == null ? null : s.accounts.byMobile(mobile);
            if (other != null && other != user) return StubServer.fail(1, "该手机号已绑定其他账号");
            if (mobile == null || !s.accounts.useCode(mobile, "1", r.get("code"))) return StubServer.fail(1, "验证码错误");
            user.mobile = mobile;
            s.accounts.revoke(r.token());
            s.accounts.signIn(user, r);
            return Merchants.done("绑定成功");
        });
        Merchants.api(s, "user/logOut", (r, user, m) -> {
            s.accounts.revoke(r.token());
            return Merchants.done("已退出登录");
        });
    }

    static Map<String, Object> bean(StubServer s, Accounts.User u) {
        Map<String, Object> b = new HashMap<>();
        String created = Merchants.fmt("yyyy-MM-dd HH:mm:ss", s.merchants.of(u.id).created);
        b.put("id", u.id);
        b.put("createtime", created);
        b.put("updatetime", created);
        b.put("wxopenid", u.wxopenid);
        b.put("mobile", u.mobile);
        b.put("nickname", u.nickname);
        b.put("headurl", u.headurl);
        b.put("worker", false);
        b.put("userstatus", "0");
        b.put("role", "1");
        b.put("roleDesc", "商户");
        return b;
    }

    /** A one-page PDF showing the title. */
    static byte[] pdf(String title) {
        String content = "BT /F1 24 Tf 72 720 Td (" + title + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
