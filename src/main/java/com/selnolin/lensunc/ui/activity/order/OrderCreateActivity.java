/*
 * Confirms an order for cart items passed in the intent. It lists the items, joins their ids into
 * a comma-separated string, and takes the store id and appointment time from a sticky
 * OderInfoEvent that arrives after the user picks a store in NearByStoreActivity. Submit is
 * refused until the ids, store and time are all present. It then posts them to the order-creation
 * endpoint, and on a "1" message code it clears the activity stack down to MainActivity and posts
 * MainEvent(4).
 */
package com.selnolin.lensunc.ui.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.EmptyBean;
import com.selnolin.lensunc.bean.cart.CartBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.MainEvent;
import com.selnolin.lensunc.event.OderInfoEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.adapter.order.CreateOrderAdapter;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderCreateActivity extends BaseActivity {
    private String TAG = "OrderCreateActivity";

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private RecyclerView recyclerViewCreateOrder;
    private RelativeLayout rlNearbyStore;
    private TextView tvSubmit;
    /**
     * Replaced in initData by the intent extra, which may be null; in that case idsList stays
     * empty and submit is refused.
     */
    public List<CartBean.DataBean.ListBean> list=new ArrayList<>();
    private CreateOrderAdapter adapter;
    /**
     * sid and time stay null until an OderInfoEvent arrives; submit checks them only for null, not
     * for emptiness.
     */
    private String sid;
    private String time;
    private String sName;
    private String idsList="";
    private TextView tvStoreName;
    private ImageView imgNearbyStore;
    private TextView tvNearbyStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sName = getIntent().getStringExtra("sName");


        setContentView(R.layout.activity_order_create);

        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        recyclerViewCreateOrder = (RecyclerView) findViewById(R.id.recyclerView_create_order);
        rlNearbyStore = (RelativeLayout) findViewById(R.id.rl_nearby_store);
        tvNearbyStore = (TextView) findViewById(R.id.tv_nearby_store);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        changeTitle(getResources().getString(R.string.order));

        llTitleBg.setBackgroundResource(R.color.white);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        imgNearbyStore = (ImageView) findViewById(R.id.img_nearby_store);

    }

    /**
     * Each delivery overwrites the store label, sid and time, so the latest store choice wins.
     * Being sticky, a choice posted before registration is still received.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OderInfoEvent oderInfoEvent) {
        tvStoreName.setText(oderInfoEvent.getsName());

        sid = oderInfoEvent.getSid();
        time = oderInfoEvent.getTime();

    }


    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        rlNearbyStore.setOnClickListener(this);
        tvNearbyStore.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Unchecked cast of the serialized extra; the adapter receives the same list reference.
        list = (List<CartBean.DataBean.ListBean>) getIntent().getSerializableExtra("orderList");
        Log.e(TAG, "onCreate: "+new Gson().toJson(list ));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerViewCreateOrder.setLayoutManager(layoutManager);
        adapter = new CreateOrderAdapter(this, list);

        recyclerViewCreateOrder.setAdapter(adapter);
        // Skips building ids when there are no items, leaving idsList empty so tv_submit shows the
        // no-goods toast.
        if (list!=null&&list.size()>0){
            itemIDList();
        }

    }

    /**
     * 遍历商品id，拼接成逗号分隔的字符串
     */
    private void itemIDList() {
        // Reset first so repeated calls never append to old ids. Ids 5, 8 and 13 give "5,8,13",
        // and a single id 7 gives "7": only the last element is written without a trailing comma.
        idsList="";
        for (int i = 0; i < list.size(); i++) {
            if (list.size()<=1){
                idsList += list.get(i).getId()+"";
            }else {
                if (i!=list.size()-1){
                    idsList += list.get(i).getId()+",";
                }else {
                    idsList+=list.get(i).getId()+"";
                }
            }


        }
    }

    @Override
  public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_nearby_store:
            case R.id.tv_nearby_store:
                Bundle bundle = new Bundle();
                // The sureType extra this screen received is passed on unchanged to the store
                // picker.
                String sureType = getIntent().getStringExtra("sureType") ;
                bundle.putString("sureType", sureType);
                startBundleActivity(NearByStoreActivity.class, bundle);

                break;
            case R.id.tv_submit:
                // The checks run in order (items, then store, then time), so only the first
                // missing value is reported.
                if (TextUtils.isEmpty(idsList)){
                  showToast("购物车未选择商品");
                    return;
                }
                if (sid==null){
                    showToast("未选择商家");
                    return;
                }
                if (time == null){
                    showToast("未选择预约时间");
                    return;
                }
                setTvSubmit();
                break;
        }
    }

    public void setTvSubmit(
    ) {
        // mRequest is an inherited field, so each submit replaces the previous request object.
        mRequest = NoHttp.createStringRequest(HttpIP.Order_Create, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("cart_ids", idsList);
        mRequest.add("sid", sid);
        mRequest.add("order_time", time);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<EmptyBean>(this, true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean emptyBean, String msgCode) {

                try {
                    // Success is read from the bean's own msgcode rather than the msgCode
                    // argument. Any exception in this block is only printed, so the screen simply
                    // stays open.
                    if (TextUtils.equals("1", emptyBean.getMsgcode())) {
                        Log.e(TAG, "doWork: "+emptyBean.getMsg() );
                        // Closes every activity except MainActivity before posting MainEvent(4),
                        // so the event is handled by the remaining main screen.
                        ActivityStack.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                        EventBusUtils.post(new MainEvent(4));

                    }else {
                        showToast(emptyBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                super.onFinally(jsonObject, code, isSuccess);
                // On failure the server's "msg" field is shown; optString yields an empty string
                // when that field is absent.
                if (!isSuccess){
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, true, true);

    }
}
