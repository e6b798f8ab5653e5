/*
 * The app's system calls on the stub server. sys/appVersion answers the server's current version
 * record (StubServer.version, which tests change): statusCode "0" app under review (the app signs
 * in by phone only), "1" nothing to do, "2" an optional update, "3" a forced one; itemExt3 is the
 * update APK, served from this server's files. sys/checkToken succeeds only for a token the
 * server issued and has not revoked.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SysApi {
    /** The version record, with the fields of the app's UpdateBean. */
    public static final class Version {
        public int id = 1;
        public String versionCode = "3.1.0";
        public String content = "修复已知问题";
        public String statusCode = "1";
        public String statusDesc;
        public String itemExt1;
        public String itemExt2;
        public String itemExt3;
    }

    private SysApi() {
    }

    static void register(StubServer s) {
        s.files.put("jobwork.apk", apk());
        s.version.itemExt1 = s.version.itemExt3 = s.url() + "/files/jobwork.apk";
        s.api("sys/appVersion", request -> {
            Version v = s.version;
            v.statusDesc = desc(v.statusCode);
            v.itemExt2 = "3".equals(v.statusCode) ? "0" : "1";
            return StubServer.ok(v);
        });
        s.api("sys/checkToken", request -> s.accounts.user(request) == null
                ? StubServer.fail(401, "登录失效") : StubServer.ok(null));
    }

    private static String desc(String statusCode) {
        switch (String.valueOf(statusCode)) {
            case "0": return "审核中";
            case "2": return "有新版本";
            case "3": return "强制更新";
            default: return "已是最新版本";
        }
    }

    /** A small zip-format file standing for the update APK. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.valnedor.merchant\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
