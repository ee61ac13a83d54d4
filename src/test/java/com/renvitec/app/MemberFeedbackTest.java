/*
 * Checks the member and feedback screens against the test server. MemberActivity shows the stored
 * level, lists the server's plans, and creates an unpaid order when a plan is tapped. A refused
 * order shows the server's message and stores nothing. FeedbackActivity enforces a non-empty text
 * of at least 10 characters and at most three images. It sends the text and image URIs, shows the
 * server's message when refused, and closes on success. Images are added through pick, which
 * answers the screen's ACTION_PICK request with a content URI backed by a few bytes.
 */
package com.renvitec.app;

import static com.renvitec.app.QuickImagesTabTest.layout;
import static com.renvitec.app.SettingsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberFeedbackTest extends AppTestBase {

    @Test
    public void plansFromTheServerAndBuyingLeavesTheUserUnpaid() throws Exception {
        String user = signIn();
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // A freshly signed-in user shows as free, with four benefit rows.
        assertEquals("免费用户", text(member, R.id.tv_member_status));
        assertEquals("升级VIP解锁更多功能", text(member, R.id.tv_expire_date));
        assertEquals(4, ((LinearLayout) member.findViewById(R.id.layout_benefits)).getChildCount());
        RecyclerView plans = member.findViewById(R.id.rv_plans);
        // The adapter is set only once the plans have arrived. layout(member) then measures the
        // screen so the RecyclerView creates one child per plan, two here.
        waitFor(() -> plans.getAdapter() != null);
        layout(member);
        assertEquals(2, plans.getChildCount());
        View month = plans.getChildAt(0);
        assertEquals("月度会员", text(month.findViewById(R.id.tv_plan_name)));
        assertEquals("¥12.00", text(month.findViewById(R.id.tv_plan_price)));
        assertEquals("¥18.00", text(month.findViewById(R.id.tv_plan_original_price)));
        assertEquals("30天", text(month.findViewById(R.id.tv_plan_duration)));

        // The order count before the tap, so the check below proves exactly one order was added.
        int before = server.orders().size();
        month.performClick();
        waitFor(() -> "订单创建成功，正在跳转支付...".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> orders = server.orders();
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals(before + 1, orders.size());
        assertEquals(user, order.get("username"));
        // The first plan row is plan id 1, ordered with the alipay channel. The order stays
        // UNPAID, and the server still reports level 0.
        assertEquals(1L, ((Number) order.get("planId")).longValue());
        assertEquals("alipay", order.get("payChannel"));
        assertEquals("UNPAID", order.get("status"));
        assertEquals(0, ApiService.getMemberStatus().getJSONObject("data").getInt("level"));

        // a refused order shows the server's message
        server.expireTokens();
        plans.getChildAt(1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_MessageBox);
        assertEquals("未登录或登录已过期", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)));
        assertEquals(before + 1, server.orders().size());
    }

    @Test
    public void memberStatusComesFromTheStoredLevel() {
        signIn();
        // Stored level 1 and its date alone produce the VIP texts.
        Config.setMemberLevel(1);
        Config.setMemberExpireAt("2030-12-31");
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        assertEquals("VIP会员", text(member, R.id.tv_member_status));
        assertEquals("到期时间: 2030-12-31", text(member, R.id.tv_expire_date));
    }

    @Test
    public void feedbackRulesImagesAndSubmit() throws Exception {
        String user = signIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText box = feedback.findViewById(R.id.et_feedback_content);
        View submit = feedback.findViewById(R.id.btn_submit);
        int before = server.feedback().size();
        // An empty box gives the first rule's toast. "  太短了  " has only 7 characters even with its
        // spaces, below 10, so it gives the length toast.
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        box.setText("  太短了  ");
        submit.performClick();
        assertEquals("反馈内容至少10个字", ShadowToast.getTextOfLatestToast());

        LinearLayout images = feedback.findViewById(R.id.layout_images);
        for (int i = 1; i <= 3; i++) pick(feedback, Uri.parse("content://com.example.gallery/images/" + i));
        assertEquals(3, images.getChildCount());
        while (shadowOf(feedback).getNextStartedActivity() != null) continue;
        // A fourth image is refused with a toast, and no picker is opened.
        feedback.findViewById(R.id.btn_add_image).performClick();
        assertEquals("最多添加3张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        // refused: the server's message, the screen and text stay
        box.setText("悬浮球有时候点不开，希望修复");
        server.expireTokens();
        submit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_MessageBox);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("提交失败", text(failed.findViewById(R.id.titles)));
        assertEquals("未登录或登录已过期", text(failed.findViewById(R.id.dialog_text)));
        assertFalse(feedback.isFinishing());
        assertEquals(before, server.feedback().size());

        // Signing in again gives a token the server accepts, so the same tap now succeeds and
        // closes the screen.
        signIn();
        submit.performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈提交成功，感谢您的意见！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("悬浮球有时候点不开，希望修复", sent.get("content"));
        // Images are sent as a JSON array in a string, holding the three URIs in the order they
        // were picked.
        JSONArray urls = new JSONArray((String) sent.get("images"));
        assertEquals(3, urls.length());
        assertEquals("content://com.example.gallery/images/1", urls.getString(0));
    }

    /**
     * Taps add, checks the request is ACTION_PICK, registers 8 bytes as the image's content, then
     * delivers RESULT_OK with the URI.
     */
    private static void pick(Activity activity, Uri uri) {
        activity.findViewById(R.id.btn_add_image).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[8]));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
