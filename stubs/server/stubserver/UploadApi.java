/*
 * Qiniu uploads for the stub server. upload/getTokens issues an upload token for each key asked
 * for (signed, scoped to that key, valid one hour); the form upload (multipart token, key, file,
 * POSTed to the root of the upload host) checks the token against its key, stores the file in
 * the server's files and answers {key, hash} as Qiniu does.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UploadApi {
    static final String BUCKET = "jobwork";
    private static final String ACCESS_KEY = "stub";
    private static final byte[] SECRET = new SecureRandom().generateSeed(20);
    private static final int BLOCK = 4 * 1024 * 1024;

    private UploadApi() {
    }

    static void register(StubServer server) {
        server.api("upload/getTokens", UploadApi::getTokens);
    }

    /** Body: [{"key": K}, ...]; answer: BaseBean with data [{"key": K, "token": T}, ...]. */
    private static Object getTokens(StubServer.Request request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, String>> data = new ArrayList<>();
        JsonElement body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8).trim());
        for (JsonElement e : body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
            JsonElement key = e.isJsonObject() ? e.getAsJsonObject().get("key") : null;
            if (key == null || key.isJsonNull() || key.getAsString().isEmpty()) {
                answer.put("code", 1);
                answer.put("msg", "key不能为空");
                return answer;
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("key", key.getAsString());
            item.put("token", token(key.getAsString()));
            data.add(item);
        }
        answer.put("code", 0);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    /** ACCESS_KEY:sign:policy, the policy scoped to BUCKET:key with a deadline, as Qiniu's tokens are. */
    static String token(String key) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** The form upload; answers 401 for a token that is not ours, expired or issued for another key. */
    static void formUpload(StubServer server, HttpExchange ex) throws IOException {
        Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), StubServer.readAll(ex.getRequestBody()));
        String token = text(form.get("token"));
        String key = text(form.get("key"));
        byte[] file = form.get("file");
        JsonObject answer = new JsonObject();
        int code;
        // A form without a key is refused here with 400. Qiniu's form upload treats key as
        // optional and names the file by its hash (or by the policy's saveKey) when it is absent.
        if (token == null || key == null || file == null) {
            code = 400;
            answer.addProperty("error", "token, key and file are required");
        } else if (!key.equals(scopedKey(token))) {
            code = 401;
            answer.addProperty("error", "bad token");
        } else {
            server.files.put(key, file);
            code = 200;
            answer.addProperty("key", key);
            answer.addProperty("hash", etag(file));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    /** The key a valid, unexpired token of ours was issued for, else null. */
    private static String scopedKey(String token) {
        String[] p = token.split(":");
        if (p.length != 3 || !ACCESS_KEY.equals(p[0]) || !MessageDigest.isEqual(sign(p[2]).getBytes(StandardCharsets.UTF_8), p[1].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        String scope = policy.get("scope").getAsString();
        // Only a scope of the form bucket:key passes, so the key is always fixed by the token.
        // Qiniu also accepts a scope naming only the bucket, which allows any key to be uploaded;
        // here such a token is refused with 401.
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 || !scope.startsWith(BUCKET + ":")) {
            return null;
        }
        return scope.substring(BUCKET.length() + 1);
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's content hash: SHA-1 of the data (of the 4 MB blocks' SHA-1s when larger), prefixed. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return base64(concat((byte) 0x16, sha1.digest(data)));
            }
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int from = 0; from < data.length; from += BLOCK) {
                all.update(sha1.digest(Arrays.copyOfRange(data, from, Math.min(data.length, from + BLOCK))));
            }
            return base64(concat((byte) 0x96, all.digest()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersFrom = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersFrom);
            int dataFrom = indexOf(body, headerEnd, headersFrom);
            if (next < 0 || dataFrom < 0 || dataFrom > next) {
                break;
            }
            String headers = new String(body, headersFrom, dataFrom - headersFrom, StandardCharsets.UTF_8);
            int n = headers.indexOf(" name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 7, headers.indexOf('"', n + 7));
                parts.put(name, Arrays.copyOfRange(body, dataFrom + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
