/*
 * Shows quick images sorted into server-side groups, with a row of group tabs and a grid of the
 * selected group's images. Tapping an image previews it, and a long press offers to delete it.
 * loadGroups runs on every resume and after each successful create, upload or delete. It fetches
 * all groups with their images on a background thread, then on the UI thread replaces groups,
 * settles currentGroupId, and redraws the tabs and then the grid. Network calls run on plain
 * threads, and their results are posted back through ToMainThread before any view or field is
 * touched.
 */
package com.renvitec.app.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hjq.toast.Toaster;
import com.renvitec.app.Adapters.Adapter_quick_image_grid;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Interface.Action;
import com.renvitec.app.PreviewImageActivity;
import com.renvitec.app.R;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.userControl.DialogEdit;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBoxYesNo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快捷图片：通过 HTTP 接口管理多分组及其图片。
 */
public class mFragment_home_image extends Fragment {

    private GridView gridView;
    private TextView emptyView;
    private TextView addButton;          // "+ 添加"  —> 把图片加到当前分组
    private TextView addGroupButton;     // "+"       —> 新建分组
    private LinearLayout tabsContainer;
    private Adapter_quick_image_grid adapter;

    /**
     * Last fetched group objects, each read for "id", "name" and an "images" array. loadGroups
     * replaces the whole list, and it is read only on the UI thread by the resolve and render
     * methods.
     */
    private final List<JSONObject> groups = new ArrayList<>();
    /**
     * Id of the selected group, where 0 means none. It is set by tab clicks and by a newly created
     * group, corrected by resolveCurrentGroup after each reload, and snapshotted by the upload
     * path.
     */
    private long currentGroupId = 0L;

    /**
     * Request code that onActivityResult matches to recognise the picker result.
     */
    private static final int REQUEST_PICK_IMAGE = 9101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_home_image, container, false);
        gridView = view.findViewById(R.id.quick_image_grid);
        emptyView = view.findViewById(R.id.quick_image_empty);
        addButton = view.findViewById(R.id.quick_image_add);
        addGroupButton = view.findViewById(R.id.quick_image_add_group);
        tabsContainer = view.findViewById(R.id.quick_image_tabs);

        adapter = new Adapter_quick_image_grid(view.getContext());
        gridView.setAdapter(adapter);

        // Passes the image URL to the preview screen under the "imagePath" extra. Items without a
        // url do nothing.
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            JSONObject item = adapter.getItem(position);
            String url = item.optString("url", "");
            if (url.isEmpty()) return;
            Intent i = new Intent(getActivity(), PreviewImageActivity.class);
            i.putExtra("imagePath", url);
            startActivity(i);
        });
        // Returning true in both branches consumes the long press, so no item click follows it.
        // Items without a positive id open no dialog.
        gridView.setOnItemLongClickListener((parent, v, position, id) -> {
            JSONObject item = adapter.getItem(position);
            long imageId = item.optLong("id", -1);
            if (imageId <= 0) return true;
            confirmDelete(imageId);
            return true;
        });

        addButton.setOnClickListener(v -> pickImage());
        addGroupButton.setOnClickListener(v -> showAddGroupDialog());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the screen after returning from the picker or the preview
        // screen.
        loadGroups();
    }

    /**
     * 弹出输入框，输入分组名后创建并切换到新分组。
     */
    private void showAddGroupDialog() {
        // The dialog needs a host activity, so nothing happens once the fragment is detached.
        if (getActivity() == null) return;
        new DialogEdit(getActivity())
                .setTitle("添加分组")
                .setText("", "请输入分组名称")
                .setOnResult((isOk, text) -> {
                    if (!isOk) return;
                    // A null or blank name is dropped silently, with no request and no message.
                    String name = text == null ? "" : text.trim();
                    if (name.isEmpty()) return;

                    new Thread(() -> {
                        try {
                            JSONObject res = ApiService.createQuickImageGroup(name);
                            if (res.optInt("code") != 200) {
                                throw new Exception(res.optString("message", "创建失败"));
                            }
                            JSONObject data = res.optJSONObject("data");
                            // A response without data or id leaves newId at 0, so the selection is
                            // not moved.
                            long newId = data == null ? 0L : data.optLong("id", 0L);
                            new ToMainThread(new Action() {
                                @Override
                                public void onAction() {
                                    // Setting the id before loadGroups makes the reload keep the
                                    // new group selected, because resolveCurrentGroup keeps any id
                                    // present in the fetched list.
                                    if (newId > 0) {
                                        currentGroupId = newId;
                                    }
                                    Toaster.show("已添加");
                                    loadGroups();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception without a message falls back to the default failure
                            // text.
                            String msg = e.getMessage() != null ? e.getMessage() : "创建失败";
                            new ToMainThread(new Action() {
                                @Override
                                public void onAction() {
                                    Toaster.show(msg);
                                }
                            });
                        }
                    }).start();
                })
                .show();
    }

    private void pickImage() {
        // The picked content Uri comes back in onActivityResult under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without data.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) return;
        // Both the success path and the failure path dismiss this dialog on the main thread.
        Dialog_Loading loading = new Dialog_Loading(getActivity());
        loading.show();
        // The group shown when the image was picked; a reload or tab switch meanwhile changes
        // nothing here.
        final long pickedGroupId = currentGroupId;
        new Thread(() -> {
            File tempFile = null;
            long groupId = pickedGroupId;
            try {
                // The timestamped cache name, with its .jpg suffix, is sent as the file name to
                // both the upload-URL request and addQuickImage, whatever the real image type.
                tempFile = new File(requireContext().getCacheDir(), "qi_" + System.currentTimeMillis() + ".jpg");
                // Try-with-resources closes both streams before the upload reads the file. The
                // output file is created before the null check, and the finally block removes it
                // either way.
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                     FileOutputStream out = new FileOutputStream(tempFile)) {
                    if (in == null) throw new Exception("无法读取图片");
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                }

                // The resolver type is tried first. Otherwise the ".jpg" name makes the fallback
                // image/jpeg.
                String contentType = guessContentType(uri, tempFile.getName());
                // The upload takes two steps. The server returns a signed uploadUrl to PUT the
                // bytes to and a fileUrl to record. Both must be non-empty, or the upload stops
                // here.
                JSONObject signRes = ApiService.getImageUploadUrl(tempFile.getName(), contentType);
                if (signRes.optInt("code") != 200) {
                    throw new Exception(signRes.optString("message", "获取上传地址失败"));
                }
                JSONObject signData = signRes.optJSONObject("data");
                if (signData == null) {
                    throw new Exception("获取上传地址失败");
                }
                String uploadUrl = signData.optString("uploadUrl", "");
                String fileUrl = signData.optString("fileUrl", "");
                if (uploadUrl.isEmpty() || fileUrl.isEmpty()) {
                    throw new Exception("获取上传地址失败");
                }

                ApiService.putToOss(uploadUrl, tempFile, contentType);

                // No group was selected when the image was picked, so a default group is created.
                // currentGroupId stays 0 here. For example, if the new group gets id 7, the image
                // goes to 7, and the reload then finds no group 0, so resolveCurrentGroup selects
                // 7 as the first group.
                if (groupId <= 0) {
                    // 没分组时自动建一个默认分组再添加图片
                    JSONObject createRes = ApiService.createQuickImageGroup("默认");
                    if (createRes.optInt("code") != 200) {
                        throw new Exception(createRes.optString("message", "创建分组失败"));
                    }
                    // getJSONObject and getLong throw when data or id is missing, which lands in
                    // the catch below with that message.
                    groupId = createRes.getJSONObject("data").getLong("id");
                }

                JSONObject addRes = ApiService.addQuickImage(groupId, fileUrl, tempFile.getName());
                if (addRes.optInt("code") != 200) {
                    throw new Exception(addRes.optString("message", "添加失败"));
                }
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() {
                        loading.dismiss();
                        Toaster.show("已添加");
                        loadGroups();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage() != null ? e.getMessage() : "添加失败";
                new ToMainThread(new Action() {
                    @Override
                    public void onAction() {
                        loading.dismiss();
                        Toaster.show(msg);
                    }
                });
            } finally {
                // The cache copy is needed only for the upload.
                if (tempFile != null) tempFile.delete();
            }
        }).start();
    }

    /**
     * A resolver type is used only if it starts with "image/". Otherwise the extension decides,
     * and anything unrecognised becomes image/jpeg. For example, "qi_1.jpg" with no resolver type
     * gives image/jpeg. A resolver exception is ignored and treated as no type.
     */
    private String guessContentType(Uri uri, String fileName) {
        String type = null;
        try {
            type = requireContext().getContentResolver().getType(uri);
        } catch (Exception ignored) {
        }
        if (type != null && type.startsWith("image/")) {
            return type;
        }
        String lower = fileName == null ? "" : fileName.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    /**
     * Deletes only after the user answers yes, then reloads so the grid drops the image.
     */
    private void confirmDelete(long imageId) {
        new Dialog_MessageBoxYesNo(getActivity())
                .setTitle("删除图片")
                .setMessage("确定删除这张快捷图片？")
                .setOnYesOrNo(answer -> {
                    if (!answer) return;
                    new Thread(() -> {
                        try {
                            JSONObject res = ApiService.deleteQuickImage(imageId);
                            if (res.optInt("code") != 200) {
                                throw new Exception(res.optString("message", "删除失败"));
                            }
                            new ToMainThread(new Action() {
                                @Override
                                public void onAction() {
                                    Toaster.show("已删除");
                                    loadGroups();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            String msg = e.getMessage() != null ? e.getMessage() : "删除失败";
                            new ToMainThread(new Action() {
                                @Override
                                public void onAction() {
                                    Toaster.show(msg);
                                }
                            });
                        }
                    }).start();
                })
                .show();
    }

    private void loadGroups() {
        new Thread(() -> {
            // fetched stays empty on any exception or missing "data" array, so the UI then shows
            // the no-group state.
            List<JSONObject> fetched = new ArrayList<>();
            try {
                JSONObject res = ApiService.getQuickImageGroups();
                JSONArray arr = res.optJSONArray("data");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.optJSONObject(i);
                        if (obj != null) fetched.add(obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Results for a detached fragment are dropped. isAdded is checked again on the UI
            // thread because detaching can happen in between.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                groups.clear();
                groups.addAll(fetched);
                // Must run before both render calls, since they style tabs and pick images by
                // comparing against currentGroupId.
                resolveCurrentGroup();
                renderTabs();
                renderImagesForCurrentGroup();
            });
        }).start();
    }

    /**
     * 当前选中分组 id 仍存在则保留，否则选第一个分组。
     */
    private void resolveCurrentGroup() {
        // Keeps the current id if any group has it, or else takes the first group. For example,
        // with ids [3, 5], a current id of 5 stays 5, a deleted 9 becomes 3, and an empty list
        // gives 0.
        if (groups.isEmpty()) {
            currentGroupId = 0L;
            return;
        }
        for (JSONObject g : groups) {
            if (g.optLong("id", 0L) == currentGroupId) {
                return;
            }
        }
        currentGroupId = groups.get(0).optLong("id", 0L);
    }

    private void renderTabs() {
        // Tabs are rebuilt from scratch on each call, including local tab switches, so only the
        // current tab gets the active style.
        tabsContainer.removeAllViews();
        // The left and right tab margin: 4dp on each side, so 8dp between tabs.
        int tabMargin = dp(4);
        int horizontalPadding = dp(14);
        for (JSONObject g : groups) {
            long id = g.optLong("id", 0);
            String name = g.optString("name", "未命名");

            TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setTextSize(14);
            tab.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(dp(32));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(tabMargin, 0, tabMargin, 0);
            tab.setLayoutParams(lp);

            // The active tab is blue and bold, and the others are grey and normal.
            boolean active = (id == currentGroupId);
            tab.setTextColor(Color.parseColor(active ? "#409EFF" : "#666666"));
            tab.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            tab.setClickable(true);
            // Switching tabs only re-renders from the cached groups, without a network request.
            // Clicking the active tab does nothing.
            tab.setOnClickListener(v -> {
                if (currentGroupId == id) return;
                currentGroupId = id;
                renderTabs();
                renderImagesForCurrentGroup();
            });

            tabsContainer.addView(tab);
        }
    }

    /**
     * Collects the images of the first group whose id matches, skipping entries without a url. If
     * no group matches, as with id 0, the grid is cleared.
     */
    private void renderImagesForCurrentGroup() {
        List<JSONObject> images = new ArrayList<>();
        for (JSONObject g : groups) {
            if (g.optLong("id", 0) != currentGroupId) continue;
            JSONArray arr = g.optJSONArray("images");
            if (arr != null) {
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject img = arr.optJSONObject(j);
                    if (img != null && !img.optString("url", "").isEmpty()) {
                        images.add(img);
                    }
                }
            }
            break;
        }
        adapter.setData(images);

        // The message tells apart having no groups at all from having an empty selected group.
        if (groups.isEmpty()) {
            emptyView.setText("还没有分组，点右上角“+”创建分组");
            emptyView.setVisibility(View.VISIBLE);
        } else if (images.isEmpty()) {
            emptyView.setText("当前分组还没有图片，点上方“+ 添加”");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Scales by screen density and truncates. For example, at density 2.75, dp(4) is 11 and dp(14)
     * is 38.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
