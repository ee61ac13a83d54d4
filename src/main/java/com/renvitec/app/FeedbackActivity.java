package com.renvitec.app;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feedback form with text of at least 10 characters after trimming and up to three picked images.
 * It is submitted on a background thread with a loading dialog.
 */
public class FeedbackActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE = 100;

    private EditText etContent;
    private LinearLayout imageContainer;
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initViews();
    }

    private void initViews() {
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 文本输入框
        etContent = findViewById(R.id.et_feedback_content);

        // 图片容器
        imageContainer = findViewById(R.id.layout_images);

        // 添加图片按钮
        findViewById(R.id.btn_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked only before the picker opens. Results in onActivityResult
                // are added without checking it again.
                if (imageUrls.size() >= 3) {
                    Toaster.show("最多添加3张图片");
                    return;
                }
                // 打开相册选择图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });

        // 提交按钮
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        String content = etContent.getText().toString().trim();

        if (content.isEmpty()) {
            Toaster.show("请输入反馈内容");
            return;
        }

        // length() counts UTF-16 units, so ten Chinese characters pass. Spaces at either end were
        // already trimmed and do not count.
        if (content.length() < 10) {
            Toaster.show("反馈内容至少10个字");
            return;
        }

        // 显示加载
        Dialog_Loading loadingDialog = new Dialog_Loading(this);
        loadingDialog.show();

        // 提交反馈
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 构建图片JSON
                    String imagesJson = null;
                    // With no images, imagesJson stays null rather than an empty array.
                    if (!imageUrls.isEmpty()) {
                        JSONArray imagesArray = new JSONArray();
                        for (String url : imageUrls) {
                            imagesArray.put(url);
                        }
                        // The images are sent as the picked URI strings, not as file contents.
                        imagesJson = imagesArray.toString();
                    }

                    // 调用API
                    JSONObject result = ApiService.submitFeedback(content, imagesJson);

                    // Only code 200 counts as success. If "code" is missing, getInt throws, and
                    // the catch below shows the network message.
                    final int code = result.getInt("code");
                    final boolean success = code == 200;
                    final String message = result.optString("message", "");

                    // This runs off the main thread, so dialog and toast work goes through
                    // ToMainThread.
                    new ToMainThread(new Action() {
                        @Override
                        public void onAction() {
                            loadingDialog.dismiss();

                            if (success) {
                                Toaster.show("反馈提交成功，感谢您的意见！");
                                // The screen closes only on success, so after a failure the user
                                // keeps the text and can retry.
                                finish();
                            } else {
                                new Dialog_MessageBox(FeedbackActivity.this)
                                        .setTitle("提交失败")
                                        .setMessage(message)
                                        .show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    new ToMainThread(new Action() {
                        @Override
                        public void onAction() {
                            loadingDialog.dismiss();
                            Toaster.show("提交失败，请检查网络");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data are ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // 保存图片URI
                imageUrls.add(uri.toString());

                // 显示缩略图
                addImagePreview(uri);
            }
        }
    }

    private void addImagePreview(Uri uri) {
        ImageView imageView = new ImageView(this);
        // This gives an 80dp square thumbnail with an 8dp right margin. At density 2.0, that is
        // 160px and 16px.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageURI(uri);

        imageContainer.addView(imageView);
    }
}
