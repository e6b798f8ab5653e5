package com.file.qinu;

import java.io.File;

/**
 * One file to upload to Qiniu: the object key, the upload token the server issued for that key,
 * and the file.
 */
public class QiNUploadBean {
    public String key;
    public String token;
    public File file;

    public QiNUploadBean(String key, String token, File file) {
        this.key = key;
        this.token = token;
        this.file = file;
    }
}
