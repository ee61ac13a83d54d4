/*
 * A screen for editing an existing word entry. onCreate loads the record by the intent's sign and
 * username, fills the label and the rich-text editor, and closes if the record is missing. A
 * picked image (request code 6) is read into bytes, written to a temp file by the editor, and
 * uploaded on a background thread. The upload gets a URL from ApiService and PUTs the file to it.
 * Then, on the main thread, the returned fileUrl is registered in the editor's imageUrlMap and the
 * image is inserted. saveClick copies type-2 entry files into the local image directory and sends
 * the rewritten content with the record's sign, parentSign and username to
 * controller_word_list.setValue.
 */
package com.renvitec.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.RTF.MyEditText;
import com.renvitec.app.RTF.model.JsonFormatItem;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Utility.FileUtility;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.Utility.localPath;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class WordListUpdateActivity extends AppCompatActivity {

    @BindView(R.id.labelID_edit)
    EditText labelBox;

    MyEditText editText;
    /**
     * The default instance is replaced in onCreate by the database result, which may be null.
     */
    DataWordList oldData = new DataWordList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list_update);
        // Binding must follow setContentView so the annotated ids can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        getWindow().setStatusBarColor(Color.parseColor("#FAFAFA"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        this.editText = findViewById(R.id.valueBoxID_edit);

        // db_word_list takes sign first and then username, read from the intent's "sign" and
        // "username" extras.
        this.oldData = new db_word_list().getData(getIntent().getStringExtra("sign"), getIntent().getStringExtra("username"));

        // A missing record closes the screen without any message.
        if (oldData == null) {
            finish();
            return;
        }

        labelBox.setText(oldData.label);
        // The stored jsonValue string is parsed, and setImagePath is given the local image
        // directory before the editor shows it.
        editText.setValue(JsonFormatList.stringToJsonFormatList(oldData.jsonValue).setImagePath(localPath.imageDir));

        editText.setOnImageClickListener(new MyEditText.OnImageClickListener() {
            @Override
            public void imageClick(String imagePath) {
                Intent intent = new Intent(WordListUpdateActivity.this, PreviewImageActivity.class);
                intent.putExtra("imagePath", imagePath);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.buttonCreateImageID)
    void button_createImage_click(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 6 is the value onActivityResult checks.
        startActivityForResult(intent, 6);
    }

    @OnClick(R.id.backIDEdit)
    void backClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Only request code 6 with a non-null Intent is handled.
        if (requestCode == 6 && data != null) {
            byte[] imageBytes = UriToByte(this, data.getData());
            if (imageBytes == null || imageBytes.length == 0) {
                new Dialog_MessageBox(this).setTitle("提示").setMessage("无法读取图片文件").show();
                return;
            }

            // A null temp path is reported as an unrecognised image format, and nothing is
            // uploaded.
            String tempPath = this.editText.saveImageByteToTemp(imageBytes);
            if (tempPath == null) {
                new Dialog_MessageBox(this).setTitle("提示").setMessage("未能识别的图片格式，支持jpg/png/gif/webp").show();
                return;
            }

            Dialog_Loading loadingDialog = new Dialog_Loading(this);
            loadingDialog.title = "图片上传中...";
            loadingDialog.show();

            // The upload runs on its own thread, because Android does not allow network calls on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File localFile = new File(tempPath);
                        String contentType = guessContentType(localFile.getName());

                        JSONObject response = ApiService.getImageUploadUrl(localFile.getName(), contentType);

                        // Any failed check, whether a non-200 code, a missing data object or an
                        // empty url, throws. The exception's message becomes the text of the error
                        // dialog.
                        if (response.optInt("code") != 200) {
                            throw new Exception(response.optString("message", "获取上传地址失败"));
                        }

                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            throw new Exception("获取上传地址失败");
                        }
                        String uploadUrl = data.optString("uploadUrl", "");
                        String fileUrl = data.optString("fileUrl", "");

                        if (uploadUrl.isEmpty() || fileUrl.isEmpty()) {
                            throw new Exception("获取上传地址失败");
                        }

                        // The local file is sent to uploadUrl. fileUrl is the address that gets
                        // linked to the image.
                        ApiService.putToOss(uploadUrl, localFile, contentType);

                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                loadingDialog.dismiss();
                                // Registering before inserting means the bytes already map to
                                // fileUrl when saveClick applies imageUrlMap.
                                WordListUpdateActivity.this.editText.registerImageUrl(imageBytes, fileUrl);
                                WordListUpdateActivity.this.editText.insertImage(imageBytes);
                            }
                        });

                    } catch (Exception e) {
                        Log.e("WordListUpdate", "Upload failed", e);
                        // Falls back to a fixed text when the exception has no message.
                        String errorMsg = e.getMessage() != null ? e.getMessage() : "上传失败";
                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                loadingDialog.dismiss();
                                new Dialog_MessageBox(WordListUpdateActivity.this).setTitle("提示").setMessage("图片上传失败: " + errorMsg).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Compares the lower-cased name's suffix. For example, "photo.WEBP" gives image/webp. A null
     * name or any unmatched suffix gives image/jpeg.
     */
    private static String guessContentType(String fileName) {
        String lower = fileName != null ? fileName.toLowerCase() : "";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    /**
     * Returns null on any failure, including a null descriptor, which makes getFileDescriptor
     * throw NullPointerException inside the try.
     */
    public static byte[] UriToByte(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        // Closing the descriptor releases what the stream reads from.
        try (ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r")) {
            FileInputStream input = new FileInputStream(pfd.getFileDescriptor());
            return InputStreamToByteArray(input);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads 4096-byte chunks until read returns -1 and returns everything collected. For example,
     * a 5000-byte stream is read as 4096 and then 904 bytes. Any exception gives null, and the
     * input stream is left open.
     */
    public static byte[] InputStreamToByteArray(InputStream input) throws IOException {
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer=new byte[4096];
            for(int n = 0; -1!=(n=input.read(buffer));)bos.write(buffer,0,n);
            return bos.toByteArray();
        }catch (Exception e){
            return null;
        }
    }

    @OnClick(R.id.buttonEditSaveID)
    void saveClick() {
        Dialog_Loading dialog = new Dialog_Loading(this);
        dialog.title = "保存中...";
        dialog.show();
        // The label is read before the editor content, and both are taken when the click happens.
        String label = labelBox.getText().toString();
        JsonFormatList jsonData = editText.getValue();
        // copy picked images into the local image directory
        for (JsonFormatItem item : jsonData) {
            // Type-2 entries hold a file path. It is copied under its filename into
            // localPath.imageDir, but only when no file with that name exists there yet. Copy
            // errors are printed, and the save continues.
            if (item.type == 2) {
                String newLocalPath = localPath.imageDir + "/" + FileUtility.pathToFilename(item.value);
                if (!FileUtility.exist(newLocalPath)) {
                    try {
                        FileUtility.writeAllBytes(newLocalPath, FileUtility.readAllBytes(item.value));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The loaded record's sign and parentSign identify the entry being updated, and its
        // username is passed unchanged. The content is run through imageUrlMap and the image-path
        // steps before serialising.
        controller_word_list.setValue(oldData.sign, oldData.parentSign,
                label,
                jsonData.applyImageUrlMap(editText.imageUrlMap)
                        .setImagePath(localPath.imageDir).delImagePath().toJsonString(),
                oldData.username,
                new ActionT<wordResult>() {
                    @Override
                    public void onAction(wordResult data) throws IllegalAccessException, IllegalArgumentException {
                        dialog.dismiss();
                        // Success closes the screen. Failure keeps it open and shows
                        // data.errorMeg, with the loading dialog dismissed in both cases.
                        if(data.ok){
                            WordListUpdateActivity.this.finish();
                        }else{
                            new Dialog_MessageBox(WordListUpdateActivity.this).setTitle("提示").setMessage(data.errorMeg).show();
                        }
                    }
                });
    }
}
