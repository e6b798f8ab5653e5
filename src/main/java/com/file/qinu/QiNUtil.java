package com.file.qinu;

import android.os.Handler;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.syrifen.liblibrary.http.http.HttpSir;

import java.net.URI;
import java.util.List;
import java.util.UUID;

/**
 * Qiniu upload: object keys for the token request, and a batch upload of files with the tokens
 * the server gave for their keys.
 */
public class QiNUtil {
    /** Qiniu's upload host; the URL setting may send it elsewhere. */
    private static final String UP_HOST = "https://upload.qiniup.com";
    /** Handler message: one file uploaded (obj = its key). */
    private static final int MSG_UPLOADED = 10;
    /** Handler message: the upload failed (obj = the error). */
    private static final int MSG_FAILED = 11;
    private static QiNUtil instance;

    static {
        // The SDK's own upload statistics go to a fixed host of Qiniu's, outside the URL setting.
        Config.isRecord = false;
        Config.isUpload = false;
    }

    public static synchronized QiNUtil getInstance() {
        if (instance == null) {
            instance = new QiNUtil();
        }
        return instance;
    }

    /** A new unique object key. */
    public static String getRandomKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Uploads the files one after another. Sends 10 to the handler for each file uploaded and 11
     * once on the first failure, which stops the batch.
     */
    public void uploadBatch(List<QiNUploadBean> list, Handler handler) {
        upload(uploadManager(), list, 0, handler);
    }

    private void upload(final UploadManager manager, final List<QiNUploadBean> list, final int index, final Handler handler) {
        if (index >= list.size()) {
            return;
        }
        QiNUploadBean bean = list.get(index);
        manager.put(bean.file, bean.key, bean.token, (key, info, response) -> {
            if (info.isOK()) {
                handler.sendMessage(handler.obtainMessage(MSG_UPLOADED, key));
                upload(manager, list, index + 1, handler);
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_FAILED, info.error));
            }
        }, null);
    }

    /** Built for each batch, so that the host follows the URL setting. */
    private UploadManager uploadManager() {
        URI host = URI.create(HttpSir.url(UP_HOST));
        String domain = host.getPort() < 0 ? host.getHost() : host.getHost() + ":" + host.getPort();
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{domain}))
                .useHttps("https".equals(host.getScheme()))
                .build();
        return new UploadManager(configuration);
    }
}
