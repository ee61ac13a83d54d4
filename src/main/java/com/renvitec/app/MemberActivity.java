/*
 * Runs the membership screen. The header shows the stored member level and expiry date, four fixed
 * benefit rows are added, and a background thread fetches the purchasable plans into the shared
 * plans list. When that list is filled, a horizontal RecyclerView is given a PlanAdapter that
 * reads the same list. Tapping a plan calls purchasePlan. That method creates an order, then
 * requests an Alipay payment for the returned order number, and reports each outcome on the main
 * thread behind a loading dialog.
 */
package com.renvitec.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.Utility.ToMain.ToMainThread;
import com.renvitec.app.userControl.Dialog_Loading;
import com.renvitec.app.userControl.Dialog_MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员中心页面
 * - 显示当前会员等级
 * - 展示会员套餐列表
 * - 发起支付
 */
public class MemberActivity extends AppCompatActivity {

    private TextView tvMemberStatus;
    private TextView tvExpireDate;
    private RecyclerView rvPlans;
    private LinearLayout layoutBenefits;

    /**
     * Shared by the loading thread, which clears and refills it, and by PlanAdapter, which reads
     * its size and entries while binding.
     */
    private List<PlanItem> plans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        getWindow().setStatusBarColor(Color.parseColor("#FF9800"));

        // initViews must run first because loadData writes into the views it looks up.
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        tvMemberStatus = findViewById(R.id.tv_member_status);
        tvExpireDate = findViewById(R.id.tv_expire_date);
        rvPlans = findViewById(R.id.rv_plans);
        layoutBenefits = findViewById(R.id.layout_benefits);

        // Only the layout manager is set here; the adapter is attached after the plans have
        // loaded.
        rvPlans.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void loadData() {
        int level = Config.getMemberLevel();
        String expireAt = Config.getMemberExpireAt();

        // Any level of 1 or more counts as VIP. Both branches show the date line, and the free
        // branch uses it for an upgrade prompt instead of a date.
        if (level >= 1) {
            tvMemberStatus.setText("VIP会员");
            tvExpireDate.setText("到期时间: " + expireAt);
            tvExpireDate.setVisibility(View.VISIBLE);
        } else {
            tvMemberStatus.setText("免费用户");
            tvExpireDate.setText("升级VIP解锁更多功能");
            tvExpireDate.setVisibility(View.VISIBLE);
        }

        // load plans from API
        new Thread(() -> {
            try {
                // The request runs off the main thread. Only a response with code 200 fills the
                // list; any other code leaves the list and the recycler unchanged.
                JSONObject result = ApiService.getMemberPlans();
                if (result.getInt("code") == 200) {
                    JSONArray data = result.getJSONArray("data");
                    // Clearing first means a repeated load replaces the entries instead of
                    // appending duplicates.
                    plans.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject plan = data.getJSONObject(i);
                        PlanItem item = new PlanItem();
                        item.id = plan.getLong("id");
                        item.name = plan.getString("name");
                        item.price = plan.getDouble("price");
                        // A missing originalPrice becomes 0, which the adapter treats as having no
                        // strike-through price. Missing required fields throw and end the loop.
                        item.originalPrice = plan.optDouble("originalPrice", 0);
                        item.durationDays = plan.getInt("durationDays");
                        plans.add(item);
                    }
                    // The adapter is set on the main thread because views may only be changed
                    // there.
                    new ToMainThread(() -> rvPlans.setAdapter(new PlanAdapter()));
                }
            } catch (Exception e) {
                // Failures are only logged, so the plan list simply stays empty.
                e.printStackTrace();
            }
        }).start();

        // benefits (static)
        addBenefitItem("云同步", "多设备数据实时同步");
        addBenefitItem("无限词汇", "不限制词汇数量和分类");
        addBenefitItem("图片支持", "词汇中插入图片，图文混排");
        addBenefitItem("优先客服", "专属客服通道，快速响应");
    }

    private void addBenefitItem(String title, String desc) {
        // The parent is passed only so the inflated row gets its layout params; the row is added
        // explicitly below.
        View view = LayoutInflater.from(this).inflate(R.layout.item_benefit, layoutBenefits, false);
        ((TextView) view.findViewById(R.id.tv_benefit_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_benefit_desc)).setText(desc);
        layoutBenefits.addView(view);
    }

    /**
     * Shows a loading dialog, then calls createOrder and payByAlipay in order on a worker thread.
     * Every path, including exceptions, dismisses the dialog on the main thread.
     */
    private void purchasePlan(PlanItem plan) {
        Dialog_Loading loading = new Dialog_Loading(this);
        loading.show();

        new Thread(() -> {
            try {
                JSONObject result = ApiService.createOrder(plan.id, null);
                // A payment is requested only when order creation returns code 200.
                if (result.getInt("code") == 200) {
                    JSONObject data = result.getJSONObject("data");
                    String orderNo = data.getString("orderNo");

                    // call alipay
                    JSONObject payResult = ApiService.payByAlipay(orderNo);
                    if (payResult.getInt("code") == 200) {
                        JSONObject payData = payResult.getJSONObject("data");
                        String payInfo = payData.optString("payInfo", "");

                        new ToMainThread(() -> {
                            loading.dismiss();
                            Toaster.show("订单创建成功，正在跳转支付...");
                        });
                    } else {
                        new ToMainThread(() -> {
                            loading.dismiss();
                            Toaster.show("创建支付失败");
                        });
                    }
                } else {
                    // The server's message is shown in a dialog, with a fixed text used when the
                    // response has none.
                    String msg = result.optString("message", "创建订单失败");
                    new ToMainThread(() -> {
                        loading.dismiss();
                        new Dialog_MessageBox(this).setTitle("提示").setMessage(msg).show();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parsing errors and network errors both end here, so the dialog never stays open.
                new ToMainThread(() -> {
                    loading.dismiss();
                    Toaster.show("网络错误，请重试");
                });
            }
        }).start();
    }

    /**
     * Holds one parsed plan: price and originalPrice are in yuan, and durationDays is a length in
     * days.
     */
    static class PlanItem {
        long id;
        String name;
        double price;
        double originalPrice;
        int durationDays;
    }

    class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PlanItem plan = plans.get(position);
            holder.tvName.setText(plan.name);
            // The price is formatted to two decimals, so 19.9 shows as ¥19.90.
            holder.tvPrice.setText("¥" + String.format("%.2f", plan.price));
            // The original price is shown only when it is positive and above the current price.
            // For example, 29.9 against 19.9 shows ¥29.90, while 0 or 19.9 hides it.
            if (plan.originalPrice > 0 && plan.originalPrice > plan.price) {
                holder.tvOriginalPrice.setText("¥" + String.format("%.2f", plan.originalPrice));
                holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvOriginalPrice.setVisibility(View.GONE);
            }
            holder.tvDuration.setText(plan.durationDays + "天");

            // The listener is set again on every bind because holders are recycled, and this makes
            // it capture the plan at the current position.
            holder.itemView.setOnClickListener(v -> purchasePlan(plan));
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvPrice, tvOriginalPrice, tvDuration;

            /**
             * Looks up the four text views once per holder so that binding does not search the
             * view tree again.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_plan_name);
                tvPrice = itemView.findViewById(R.id.tv_plan_price);
                tvOriginalPrice = itemView.findViewById(R.id.tv_plan_original_price);
                tvDuration = itemView.findViewById(R.id.tv_plan_duration);
            }
        }
    }
}
