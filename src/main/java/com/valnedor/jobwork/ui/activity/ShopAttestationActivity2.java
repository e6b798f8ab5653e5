/*
 * Collects three document photos for shop verification and submits them. The case comments label
 * them as the ID card, the business licence and the handheld licence. Tapping a frame opens a
 * single-photo picker. The chosen file goes into file1, file2 or file3, its absolute path into
 * pathCard, pathYyzz or pathSccard, and it is previewed in that frame. The submit button needs all
 * three files and asks userViewModel for three upload tokens. The getTokensData observer pairs
 * tokens with files by position and starts a batch upload in qinuHttp. After three successful
 * uploads, qinuHttp labels each uploaded key by matching its file path against the stored paths
 * and sends the list with singB. The singBData observer then shows a toast and closes the screen
 * with a result.
 */
package com.valnedor.jobwork.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.QinuTokenBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.valnedor.jobwork.utils.FilePathUtils;
import com.syrifen.imageloader.ImageLoadProcessInterface2;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindPermissionManifest;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.photoPick.PhotoCallback;
import com.syrifen.liblibrary.photoPick.PhotoPickDialog;
import com.syrifen.liblibrary.photoPick.custom.PhotoManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;
import com.file.qinu.QiNUploadBean;
import com.file.qinu.QiNUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@BindAction(actionNead = true, actionTitle = R.string.work_string_shop_attestation, actionBackImage = R.mipmap.ic_work_black_back)
@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_shop_attestation2)
@BindPermissionManifest({
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
})
public class ShopAttestationActivity2 extends BaseActivity {
    private ImageView ivCode;
    private ImageView ivyyzz;
    private ImageView ivSccard;
    // Photo picked for the flIdCard slot, null until chosen. Submitting is refused while any of
    // file1, file2 or file3 is null. In the token observer, file1 is paired with the first token
    // returned, file2 with the second and file3 with the third.
    private File file1;
    private File file2;
    private File file3;
    private Uri mUri;
    private TextView tvCode;
    private TextView tvYyzz;
    private TextView tvScCard;
    private static final String NAME_CARD = "card.jpg";
    private static final String NAME_CARD2 = "card2.jpg";
    private static final String NAME_YYZZ = "yyzz.jpg";
    private static final String NAME_YYZZ2 = "yyzz2.jpg";
    private static final String NAME_SCCARD = "sccard.jpg";
    private static final String NAME_SCCARD2 = "sccard2.jpg";
    // Slot codes passed to takePicture so the picker callback knows which file field, path field,
    // preview image and hint label to update.
    private static final int CODE_CARD = 1;
    private static final int CODE_YYZZ = 2;
    private static final int CODE_SCCARD = 3;
    // Absolute path of file1. qinuHttp compares each upload bean's file path with these three
    // paths to decide its document name, so the paths of the three slots must differ for every
    // bean to get a distinct name.
    private String pathCard;
    private String pathYyzz;
    private String pathSccard;
    // Number of success messages received for the current upload batch; qinuHttp resets it to zero
    // before each batch.
    private int index;
    private UserViewModel userViewModel;

    @Override
    protected void initView() {
        // initClick observes getTokensData and singBData on this view model, so it has to be bound
        // before initClick runs.
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);
        ivCode = findViewById(R.id.ivCode);
        ivyyzz = findViewById(R.id.ivyyzz);
        ivSccard = findViewById(R.id.ivSccard);
        tvCode = findViewById(R.id.tvCode);
        tvYyzz = findViewById(R.id.tvYyzz);
        tvScCard = findViewById(R.id.tvScCard);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.flIdCard);
        setOnClickListener(R.id.flyyzz);
        setOnClickListener(R.id.flScCard);
        setOnClickListener(R.id.tvRzShop);
        // Builds the upload batch from the token response, matching tokens to photos by list
        // position. Example: tokens [A, B, C] give beans (A.key, A.token, file1), (B.key, B.token,
        // file2) and (C.key, C.token, file3). Entries after the third are ignored, and a shorter
        // list gives a shorter batch.
        userViewModel.getTokensData.observe(this, (ModuleResult<BaseBean<List<QinuTokenBean>>> listModuleResult) -> {
            List<QiNUploadBean> uploadBeans = new ArrayList<>();
            for (int i = 0; i < listModuleResult.data.data.size(); i++) {
                QinuTokenBean qinuTokenBean = listModuleResult.data.data.get(i);
                if (i == 0) {
                    uploadBeans.add(new QiNUploadBean(qinuTokenBean.key, qinuTokenBean.token, file1));
                } else if (i == 1) {
                    uploadBeans.add(new QiNUploadBean(qinuTokenBean.key, qinuTokenBean.token, file2));
                } else if (i == 2) {
                    uploadBeans.add(new QiNUploadBean(qinuTokenBean.key, qinuTokenBean.token, file3));
                }
            }
            qinuHttp(uploadBeans);
        });
        // Runs when singBData emits. It shows the submission-success toast, sets a result for the
        // caller and finishes this activity.
        userViewModel.singBData.observe(this, baseBeanModuleResult -> {
            ToastUtils.showShortToast("签约审核提交成功");
            UiHelper.with(ShopAttestationActivity2.this).finish().setResult();
        });
    }

    @Override
    public void onClick(View v) {
        // Each photo frame opens the picker with its slot code; the submit button starts the token
        // request.
        switch (v.getId()) {
            case R.id.flIdCard://身份证
                // CODE_CARD makes the picker callback fill file1, pathCard and the ivCode preview.
                takePicture(FilePathUtils.getAttesPath(NAME_CARD), CODE_CARD);
                break;
            case R.id.flScCard://手持营业执照
                takePicture(FilePathUtils.getAttesPath(NAME_SCCARD), CODE_SCCARD);
                break;
            case R.id.flyyzz://营业执照
                takePicture(FilePathUtils.getAttesPath(NAME_YYZZ), CODE_YYZZ);
                break;
            case R.id.tvRzShop://认证店铺
                // All three photos are needed before any is uploaded.
                if (file1 == null || file2 == null || file3 == null) {
                    ToastUtils.showShortToast("请选择图片");
                    break;
                }
                try {
                    // Requests one upload token per photo. The body is a JSON array of three
                    // objects, each with a fresh random key, e.g.
                    // [{"key":k1},{"key":k2},{"key":k3}]. The tokens come back through the
                    // getTokensData observer.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < 3; i++) {
                        JSONObject jsonObject = new JSONObject();
                        String randomKey = QiNUtil.getRandomKey();
                        jsonObject.put("key", randomKey);
                        jsonArray.put(jsonObject);
                    }
                    userViewModel.getTokens(jsonArray.toString());
                } catch (Exception e) {

                }
                break;
        }
    }

    // Shows a picker dialog limited to one item. Only the file callback is acted on. The first
    // returned file replaces any earlier choice for the slot given by code, and is then previewed.
    private void takePicture(String path, int code) {
        new PhotoPickDialog(this, 1, true, new PhotoCallback() {
            @Override
            public void callBackUris(List<Uri> list) {
            }

            @Override
            public void callBackFiles(List<File> list) {
                // An empty result shows a toast and keeps whatever file the slot already had.
                if (list.size() == 0) {
                    ToastUtils.showLongToast("请选择图片");
                    return;
                }
                File file = list.get(0);
                switch (code) {
                    case CODE_CARD://身份证
                        file1 = file;
                        // This absolute path is what qinuHttp later matches to name the uploaded
                        // ID card photo.
                        pathCard = file1.getAbsolutePath();
                        // Preview: if loading fails, the fallback image is shown and the tvCode
                        // hint stays visible; once the image is ready, the hint is hidden.
                        ImageLoader.with(ivCode).setFailRes(R.mipmap.ic_work_card_back)
                                .setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
                                    @Override
                                    public void onLoadFailed() {
                                        tvCode.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onResourceReady() {
                                        tvCode.setVisibility(View.GONE);
                                    }
                                }).into(file1);
                        break;
                    case CODE_YYZZ:
                        // Same flow for the business licence slot, using ivyyzz, tvYyzz and
                        // pathYyzz.
                        file2 = file;
                        pathYyzz = file2.getAbsolutePath();
                        ImageLoader.with(ivyyzz).setFailRes(R.mipmap.ic_work_yyzz_back).setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
                            @Override
                            public void onLoadFailed() {
                                tvYyzz.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResourceReady() {
                                tvYyzz.setVisibility(View.GONE);
                            }
                        }).into(file2);
                        break;
                    case CODE_SCCARD:
                        // Same flow for the handheld licence slot, using ivSccard, tvScCard and
                        // pathSccard.
                        file3 = file;
                        pathSccard = file3.getAbsolutePath();
                        ImageLoader.with(ivSccard).setFailRes(R.mipmap.ic_work_pipo_back).setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
                            @Override
                            public void onLoadFailed() {
                                tvScCard.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResourceReady() {
                                tvScCard.setVisibility(View.GONE);
                            }
                        }).into(file3);
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to PhotoManager without filtering on the request code
        // here.
        PhotoManager.onActivityResult(this, requestCode, resultCode, data);
    }

    private void savePicture(String path, Uri uri, int code) {
        File file = new File(path);
        try {
            FileUtils.inputStreamToFile(getContentResolver().openInputStream(uri), path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FileUtils.delete(file);
        }
        if (file.exists()) {
            switch (code) {
                case CODE_CARD:
                    pathCard = path;
                    break;
                case CODE_YYZZ:
                    pathYyzz = path;
                    break;
                case CODE_SCCARD:
                    pathSccard = path;
                    break;
            }
        } else {
            switch (code) {
                case CODE_CARD:
                    String attesPath1 = FilePathUtils.getAttesPath(NAME_CARD);
                    File file1 = new File(attesPath1);
                    if (file1.exists()) {
                        pathCard = attesPath1;
                    }
                    break;
                case CODE_YYZZ:
                    String attesPath2 = FilePathUtils.getAttesPath(NAME_YYZZ);
                    File file2 = new File(attesPath2);
                    if (file2.exists()) {
                        pathYyzz = attesPath2;
                    }
                    break;
                case CODE_SCCARD:
                    String attesPath3 = FilePathUtils.getAttesPath(NAME_SCCARD);
                    File file3 = new File(attesPath3);
                    if (file3.exists()) {
                        pathSccard = attesPath3;
                    }
                    break;
            }
        }

        switch (code) {
            case CODE_CARD://身份证
                ImageLoader.with(ivCode).setFailRes(R.mipmap.ic_work_card_back)
                        .setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
                            @Override
                            public void onLoadFailed() {
                                tvCode.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResourceReady() {
                                tvCode.setVisibility(View.GONE);
                            }
                        }).into(pathCard);
                break;
            case CODE_YYZZ:
                ImageLoader.with(ivyyzz).setFailRes(R.mipmap.ic_work_yyzz_back).setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
                    @Override
                    public void onLoadFailed() {
                        tvYyzz.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady() {
                        tvYyzz.setVisibility(View.GONE);
                    }
                }).into(pathYyzz);
                break;
            case CODE_SCCARD:
                ImageLoader.with(ivSccard).setFailRes(R.mipmap.ic_work_pipo_back).setImageLoadProcessInterface(new ImageLoadProcessInterface2() {
                    @Override
                    public void onLoadFailed() {
                        tvScCard.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady() {
                        tvScCard.setVisibility(View.GONE);
                    }
                }).into(pathSccard);
                break;
        }
    }

    // Uploads the batch and receives progress as messages on a Handler. index is reset first so
    // that a repeated submission counts from zero. Each success message increments the count, and
    // the third one builds the named key list and calls singB. A failure message shows a toast and
    // clears the loading state.
    private void qinuHttp(List<QiNUploadBean> qiNUploadBeans) {
        index = 0;
        QiNUtil.getInstance().uploadBatch(qiNUploadBeans, new Handler(msg -> {
            // 10: one file uploaded, 11: upload failed
            if (msg.what == 10) {
                index++;
                // The submission is sent once, when the count reaches exactly three, matching the
                // three files required before submitting.
                if (index == 3) {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // Labels each uploaded key by its file's path. Example: a bean whose file
                        // path equals pathYyzz produces {"name":"营业执照","fileKey":<its key>}.
                        for (QiNUploadBean qiNUploadBean : qiNUploadBeans) {
                            JSONObject jsonObject = new JSONObject();
                            if (TextUtils.equals(qiNUploadBean.file.getAbsolutePath(), pathCard)) {
                                jsonObject.put("name", "身份证正面照");
                            } else if (TextUtils.equals(qiNUploadBean.file.getAbsolutePath(), pathYyzz)) {
                                jsonObject.put("name", "营业执照");
                            } else if (TextUtils.equals(qiNUploadBean.file.getAbsolutePath(), pathSccard)) {
                                jsonObject.put("name", "手持营业执照");
                            }
                            jsonObject.put("fileKey", qiNUploadBean.key);
                            jsonArray.put(jsonObject);
                        }
                        userViewModel.singB(jsonArray.toString());
                    } catch (Exception e) {
                        // If building the JSON throws, the loading state is switched off so the
                        // screen does not stay in its loading display.
                        userViewModel.loaddingState.setValue(false);
                    }
                }
            } else if (msg.what == 11) {
                ToastUtils.showShortToast("上传失败");
                userViewModel.loaddingState.setValue(false);
            }
            // Returning false tells the Handler that this callback did not fully handle the
            // message, so its handleMessage also runs.
            return false;
        }));
    }
}
