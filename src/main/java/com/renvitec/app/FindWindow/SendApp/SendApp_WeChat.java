package com.renvitec.app.FindWindow.SendApp;

import android.view.accessibility.AccessibilityNodeInfo;

import com.hjq.toast.Toaster;
import com.renvitec.app.Services.Utility.AccessibilityUtils;

/**
 * WeChat: after the text is in the chat input, presses the send button (it appears only once
 * the input has text, so the window is read again for up to a second).
 */
public class SendApp_WeChat extends SendApp_ {

    public SendApp_WeChat(String packageName, String name) {
        super(packageName, name);
    }

    @Override
    public boolean isPackage(String packageName) {
        return this.packageName.equals(packageName);
    }

    @Override
    protected boolean inputText(String txt) {
        if (!super.inputText(txt)) return false;
        for (int i = 0; i < 10; i++) {
            AccessibilityNodeInfo button = findSendButton(AccessibilityUtils.getRootNodeInfo());
            if (button != null) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        Toaster.show("未找到" + name + "发送按钮，请手动发送");
        return true;
    }

    /**
     * The clickable node (or nearest clickable ancestor) of a non-editable node whose text or
     * description is exactly "发送" / "Send".
     */
    private static AccessibilityNodeInfo findSendButton(AccessibilityNodeInfo root) {
        for (AccessibilityNodeInfo node : allNodes(root)) {
            if (node.isEditable() || !(isSend(node.getText()) || isSend(node.getContentDescription()))) continue;
            for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) {
                if (n.isClickable()) return n;
            }
        }
        return null;
    }

    private static boolean isSend(CharSequence s) {
        return s != null && (s.toString().trim().equals("发送") || s.toString().trim().equalsIgnoreCase("Send"));
    }
}
