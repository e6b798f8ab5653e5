// Stand-in for the QR scanner's CaptureActivity (com.uuzuche.lib_zxing): the camera is a device, so
// instead of a preview this reads the picture named by the system property jobwork.qr.image (a file
// path) and decodes it with zxing core, then answers as the scanner does: RESULT_OK with result_type
// 1 and result_string the code's text, or result_type 2 and an empty result_string when the picture
// holds no readable code. With the property unset there is nothing to scan and it closes as a
// cancelled scan (RESULT_CANCELED, no data).
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    public static final String IMAGE_PROPERTY = "jobwork.qr.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(IMAGE_PROPERTY);
        if (TextUtils.isEmpty(path)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String text = decode(path);
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, text != null ? CodeUtils.RESULT_SUCCESS : CodeUtils.RESULT_FAILED);
        bundle.putString(CodeUtils.RESULT_STRING, text != null ? text : "");
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /** @return the text of the code in the picture, or null when there is none to read */
    private static String decode(String path) {
        Bitmap bitmap;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            file.close();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
