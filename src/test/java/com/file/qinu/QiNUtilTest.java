/*
 * Upload tests against the stub server from TestEnv. A helper fetches per-key tokens over HTTP
 * from the stub's getTokens endpoint, then QiNUtil.uploadBatch sends the files and reports results
 * as Handler messages whose what codes the test collects. The tests expect 10 for each file stored
 * under its key, and a single 11 when a token does not match its key, with nothing stored after
 * it.
 */
package com.file.qinu;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Files go to the (stub) Qiniu host with the tokens the server gave for their keys. */
@RunWith(RobolectricTestRunner.class)
public class QiNUtilTest {
    @Rule
    public TestEnv env = new TestEnv();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Runs on the main looper and records only each message's what; the list's add returns true,
     * which marks the message handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));

    /** Tokens from upload/getTokens, as the shop attestation screen asks for them. */
    private List<String> tokens(String... keys) throws Exception {
        // The request is a JSON array of objects with a key each; the response's data array must
        // come back in the same order, checked index by index.
        JSONArray asked = new JSONArray();
        for (String key : keys) {
            asked.put(new JSONObject().put("key", key));
        }
        Request request = new Request.Builder().url(env.server.url() + "/gateway/api/upload/getTokens")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), asked.toString())).build();
        // try-with-resources closes the response body after it is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
            List<String> tokens = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                assertEquals(keys[i], data.getJSONObject(i).getString("key"));
                tokens.add(data.getJSONObject(i).getString("token"));
            }
            return tokens;
        }
    }

    private File file(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void eachUploadedFileSendsTen() throws Exception {
        String key1 = QiNUtil.getRandomKey(), key2 = QiNUtil.getRandomKey();
        // The keys must differ so each file lands under its own entry in env.server.files.
        assertNotEquals(key1, key2);
        List<String> tokens = tokens(key1, key2);
        QiNUtil.getInstance().uploadBatch(Arrays.asList(
                new QiNUploadBean(key1, tokens.get(0), file("card.jpg", "card")),
                new QiNUploadBean(key2, tokens.get(1), file("yyzz.jpg", "licence"))), handler);
        // The upload finishes asynchronously, so the test polls until both messages have arrived.
        TestEnv.waitFor(() -> messages.size() == 2);
        assertEquals(Arrays.asList(10, 10), messages);
        assertArrayEquals("card".getBytes(StandardCharsets.UTF_8), env.server.files.get(key1));
        assertArrayEquals("licence".getBytes(StandardCharsets.UTF_8), env.server.files.get(key2));
    }

    @Test
    public void tokenOfAnotherKeySendsElevenAndStops() throws Exception {
        String key1 = QiNUtil.getRandomKey(), key2 = QiNUtil.getRandomKey();
        List<String> tokens = tokens(key1, key2);
        QiNUtil.getInstance().uploadBatch(Arrays.asList(
                new QiNUploadBean(key1, tokens.get(1), file("card.jpg", "card")),
                new QiNUploadBean(key2, tokens.get(1), file("yyzz.jpg", "licence"))), handler);
        TestEnv.waitFor(() -> !messages.isEmpty());
        assertEquals(Collections.singletonList(11), messages);
        assertFalse(env.server.files.containsKey(key1));
        assertFalse(env.server.files.containsKey(key2));
    }
}
