/*
 * A screen for writing a new word entry under a class record that is loaded from the local
 * database by the intent's classSign and username. onCreate finishes early if that record is
 * missing. An image picked through the gallery (request code 6) is read into bytes, saved to a
 * temp file by the editor, and uploaded on a background thread. First an upload URL is requested,
 * then the file is PUT to it. Back on the main thread, the returned fileUrl is registered in the
 * editor's imageUrlMap and the image is inserted. On save, files for type-2 entries are copied
 * into the local image directory. The content is then rewritten through imageUrlMap and passed to
 * controller_word_list.create, whose callback either closes the screen or shows the error.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Controller.wordResult;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Model.DataWordClass;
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

public class WordListCreateActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. It stays null before that call.
     */
    @BindView(R.id.labelID_create)
    EditText labelText;

    /**
     * Looked up with findViewById rather than bound, so it is null until onCreate reaches that
     * lookup.
     */
    MyEditText editText;
    /**
     * Supplies the sign and username that buttonSaveClick sends. It is never null after a
     * successful onCreate.
     */
    DataWordClass dataWordClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list_create);
        // Must follow setContentView, because binding searches the decor view and throws if
        // labelID_create or buttonSave is not there yet.
        ButterKnife.bind(this);

        getWindow().setStatusBarColor(Color.parseColor("#FAFAFA"));
        // Requests dark status-bar icons so they stay visible on the light bar colour set just
        // above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        String sign = getIntent().getStringExtra("classSign");
        String username = getIntent().getStringExtra("username");

        Log.d("WordListCreate", "classSign=" + sign + ", username=" + username);

        // db_word_class takes username first and then sign.
        dataWordClass = new db_word_class().getData(username, sign);

        if (dataWordClass == null) {
            Log.e("WordListCreate", "dataWordClass is null! classSign=" + sign + ", username=" + username);
            Toast.makeText(this, "分类数据加载失败，请先同步数据", Toast.LENGTH_SHORT).show();
            finish();
            // Returning stops the editor's listener setup, since the activity is already
            // finishing.
            return;
        }

        this.editText = findViewById(R.id.valueBoxID);
        editText.setOnImageClickListener(new MyEditText.OnImageClickListener() {
            @Override
            public void imageClick(String imagePath) {
                Intent intent = new Intent(WordListCreateActivity.this, PreviewImageActivity.class);
                intent.putExtra("imagePath", imagePath);
                startActivity(intent);
            }
        });
    }

    public void button_createImage_click(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 6 is the value onActivityResult checks before it handles the picked image.
        startActivityForResult(intent, 6);
    }

    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.buttonSave)
    public void buttonSaveClick(View view) {
        // The loading dialog is captured by the callback below, which dismisses it on both success
        // and failure.
        Dialog_Loading dialog = new Dialog_Loading(this);
        dialog.title = "保存中...";
        dialog.show();

        JsonFormatList jsonData = editText.getValue();
        // copy picked images into the local image directory
        for (JsonFormatItem item : jsonData) {
            // Only entries of type 2 are copied. Their value is read as a file path, and the copy
            // keeps that file's name under localPath.imageDir.
            if (item.type == 2) {
                String newLocalPath = localPath.imageDir + "/" + FileUtility.pathToFilename(item.value);
                // A file that already exists under that name is left alone, so saving the same
                // image twice copies it once. A failed copy is only printed, and the save still
                // goes ahead.
                if (!FileUtility.exist(newLocalPath)) {
                    try {
                        FileUtility.writeAllBytes(newLocalPath, FileUtility.readAllBytes(item.value));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The editor's imageUrlMap is applied first, then the image-path steps, and the result is
        // serialised to a JSON string. The class sign and username come from the record loaded in
        // onCreate.
        controller_word_list.create(dataWordClass.sign,
                labelText.getText().toString(),
                jsonData.applyImageUrlMap(editText.imageUrlMap)
                        .setImagePath(localPath.imageDir).delImagePath().toJsonString(),
                dataWordClass.username,
                new ActionT<wordResult>() {
                    @Override
                    public void onAction(wordResult data) throws IllegalAccessException, IllegalArgumentException {
                        dialog.dismiss();
                        // On failure the screen stays open so the user can retry, and
                        // data.errorMeg is shown in a message box.
                        if(data.ok){
                            WordListCreateActivity.this.finish();
                        }else{
                            new Dialog_MessageBox(WordListCreateActivity.this).setTitle("提示").setMessage(data.errorMeg).show();
                        }
                    }
                });

    }

    /**
     * Any failure gives null instead of an exception. That includes an unreadable uri, or
     * openFileDescriptor returning null, which makes pfd.getFileDescriptor throw.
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
     * Copies the stream in 4096-byte chunks until read returns -1. For example, a 10,000-byte
     * stream is read as 4096, 4096 and 1808 bytes. Errors give null rather than being thrown, and
     * the input stream is not closed here.
     */
    public static byte[] InputStreamToByteArray(InputStream input) throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()){
            byte[] buffer=new byte[4096];
            for(int n = 0; -1!=(n=input.read(buffer));)bos.write(buffer,0,n);
            return bos.toByteArray();
        }catch (Exception e){
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so only the request code and a non-null Intent decide whether
        // the result is handled.
        if (requestCode == 6 && data != null) {
            byte[] imageBytes = UriToByte(this, data.getData());
            if (imageBytes == null || imageBytes.length == 0) {
                new Dialog_MessageBox(this).setTitle("提示").setMessage("无法读取图片文件").show();
                return;
            }

            // A null temp path is reported as an image format the editor could not recognise.
            String tempPath = this.editText.saveImageByteToTemp(imageBytes);
            if (tempPath == null) {
                new Dialog_MessageBox(this).setTitle("提示").setMessage("未能识别的图片格式，支持jpg/png/gif/webp").show();
                return;
            }

            Dialog_Loading loadingDialog = new Dialog_Loading(this);
            loadingDialog.title = "图片上传中...";
            loadingDialog.show();

            // Network calls run off the main thread, because Android rejects network access on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File localFile = new File(tempPath);
                        String contentType = guessContentType(localFile.getName());

                        JSONObject response = ApiService.getImageUploadUrl(localFile.getName(), contentType);

                        // Each failed check throws an Exception, and its message is what the catch
                        // block shows. A non-200 code uses the server's message field when that
                        // field exists.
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

                        // The file goes to uploadUrl, but only fileUrl is kept and linked to the
                        // image.
                        ApiService.putToOss(uploadUrl, localFile, contentType);

                        // Editor and dialog calls must run on the main thread, so success is
                        // posted back there.
                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                loadingDialog.dismiss();
                                // The url is registered against the same bytes before the image is
                                // inserted. That way the mapping already exists when save applies
                                // imageUrlMap.
                                WordListCreateActivity.this.editText.registerImageUrl(imageBytes, fileUrl);
                                WordListCreateActivity.this.editText.insertImage(imageBytes);
                            }
                        });

                    } catch (Exception e) {
                        Log.e("WordListCreate", "Upload failed", e);
                        // Some exceptions have no message, so a fixed fallback keeps the dialog
                        // text non-null.
                        String errorMsg = e.getMessage() != null ? e.getMessage() : "上传失败";
                        new ToMainThread(new Action() {
                            @Override
                            public void onAction() {
                                loadingDialog.dismiss();
                                new Dialog_MessageBox(WordListCreateActivity.this).setTitle("提示").setMessage("图片上传失败: " + errorMsg).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Matches the lower-cased suffix only. For example, "A.PNG" becomes "a.png" and gives
     * image/png. Any other name, including ".jpg", an unknown suffix or null, gives image/jpeg.
     */
    private static String guessContentType(String fileName) {
        String lower = fileName != null ? fileName.toLowerCase() : "";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }
}
