package com.renvitec.app.FindWindow.SendApp;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hjq.toast.Toaster;
import com.renvitec.app.FindWindow.Base.BaseInterface;
import com.renvitec.app.FindWindow.Base.SendManualImage;
import com.renvitec.app.FindWindow.FindWindow;
import com.renvitec.app.RTF.model.JsonFormatList;
import com.renvitec.app.Services.Utility.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Catch-all sender ("*" matches every package): the text goes into the focused input of the
 * active window, the images into the album.
 */
public class SendApp_ implements BaseInterface {

    protected final String packageName;
    protected final String name;

    public SendApp_(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    @Override
    public boolean isPackage(String packageName) {
        return "*".equals(this.packageName) || this.packageName.equals(packageName);
    }

    /**
     * When no input takes the text, the whole phrase goes the manual way (clipboard and album).
     */
    @Override
    public void sendJsonData(JsonFormatList jsonFormatList) throws Exception {
        String txt = jsonFormatList.getTextValue();
        if (txt != null && txt.length() > 0 && !inputText(txt)) {
            FindWindow.sendJsonData_Manual(jsonFormatList, "未能自动输入：");
            return;
        }
        List<String> imgArr = jsonFormatList.getImageFilenameAll(true);
        if (imgArr.size() > 0) {
            SendManualImage.delAll();
            try {
                SendManualImage.saveToImage(imgArr);
                Toaster.show("图片已存储到相册");
            } catch (Exception e) {
                e.printStackTrace();
                Toaster.show("图片保存失败");
            }
        }
    }

    /**
     * Sets the text on the input node of the active window; false when there is none or it
     * refuses the text.
     */
    protected boolean inputText(String txt) {
        AccessibilityNodeInfo input = findInput(AccessibilityUtils.getRootNodeInfo());
        if (input == null) return false;
        input.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, txt);
        return input.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    /**
     * The focused editable node, else the first editable one in tree order.
     */
    protected static AccessibilityNodeInfo findInput(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo first = null;
        for (AccessibilityNodeInfo node : allNodes(root)) {
            CharSequence cls = node.getClassName();
            if (!node.isEditable() && (cls == null || !cls.toString().contains("EditText"))) continue;
            if (node.isFocused()) return node;
            if (first == null) first = node;
        }
        return first;
    }

    /**
     * Every node under root (root included), depth first; empty for a null root.
     */
    protected static List<AccessibilityNodeInfo> allNodes(AccessibilityNodeInfo root) {
        List<AccessibilityNodeInfo> list = new ArrayList<>();
        if (root == null) return list;
        list.add(root);
        for (int i = 0; i < root.getChildCount(); i++) {
            list.addAll(allNodes(root.getChild(i)));
        }
        return list;
    }
}
