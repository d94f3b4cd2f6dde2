/*
 * Membership screen that lists VIP price options. initView sets up an empty string adapter on the
 * list view and requests VIP info with the stored token. On a reply with a non-null price list, it
 * replaces the rows with one formatted line per option. The screen has no click handling.
 */
package com.video.meng.guo.member;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.bean.VIPInfoBean;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员页：服务器给的 VIP 价格（购买是支付，这里不做）
 */
public class VIPMemberActivity extends BaseActivity {
    private ArrayAdapter<String> priceAdapter;

    @Override
    public int getView() {
        return R.layout.activity_vip_member;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Backed by a mutable ArrayList so clear and add work.
        priceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_vip_price)).setAdapter(priceAdapter);
        String token = UserInfoManager.getInstance(this).getToken();
        OkHttpTask.getVipInfo(this, token, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                VIPInfoBean infoBean = new Gson().fromJson(result, VIPInfoBean.class);
                // Each level is null-checked, so a missing data or price field leaves the list
                // empty with no toast.
                if (infoBean != null && infoBean.getData() != null && infoBean.getData().getVip_price() != null) {
                    showPrices(infoBean.getData().getVip_price());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.showMsgToast(errorMsg);
            }
        });
    }

    @Override
    public void initListener() {
    }

    private void showPrices(List<VIPInfoBean.PriceBean> prices) {
        // Clearing first keeps a repeated response from doubling the rows.
        priceAdapter.clear();
        for (VIPInfoBean.PriceBean price : prices) {
            // vip_price_format takes the option name then its price.
            priceAdapter.add(getString(R.string.vip_price_format, price.getName(), price.getPrice()));
        }
    }
}
