/*
 * Shows one order passed in through the launching intent and fills the screen from its fields. It
 * offers actions that depend on the order's status code: cancel, delete, reorder with a new
 * appointment, comment, call the store or navigate to it. Cancel and delete go through a confirm
 * popup. Reorder goes through a bottom dialog of year, month, day and time pickers, whose choices
 * are kept in the year, month, day and time fields until Sure is tapped. All three actions end in
 * setData, which posts the order number and an action type to the order-action endpoint; on a
 * result of "1" it broadcasts MyOrderEvent and closes the screen. The screen also closes when the
 * string event REFRESH_COMMENT reaches getMsg.
 */
package com.selnolin.lensunc.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.order.OrderActionBean;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.MyOrderEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.me.ContactStoreActivity;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.ui.views.picker.PickerScrollView;
import com.selnolin.lensunc.ui.views.picker.Pickers;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.DialogPop;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.MapUtils;
import com.selnolin.lensunc.utils.MyDialog;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {
    private static final String TAG = "OrderDetailsActivity";
    private LinearLayout llTitleBg, llOrderContext;
    private ImageView ivBack, imgMap, imgComment;
    private RoundAngleImageView imgOrder;
    private TextView tvTitleLeft, tvTitle, tvTitleRight, tvOrderNoText, tvOrderNo,tvOrderDelete,
            tvOrderStatus, tvDeviceModel, tvTemplate, tvPattern, tvStoreName, tvSecondOrder,
            tvStoreAddress, tvStoreTime, tvComment, timeAppointment, tvCreateTime, tvOrderFinish, tvContactStore, tvCancelOrder, tvCommentOrder;
    private CheckBox tvTitleRightAll;
    /**
     * Set once in onCreate from the "order" extra. Every display and action below reads it without
     * a null check, so the launching intent must carry a Serializable "order" extra.
     */
    public OrderBean.DataBean.ListBean orderBean;
    /**
     * Current picker choices for a reorder. They are written by the preselection and listeners in
     * showPopupWindow and read together when Sure is tapped. They start null and keep their values
     * if the dialog is opened again.
     */
    private String year, month, day, time;


    /**
     * EventBus subscriber for plain string events. Only REFRESH_COMMENT is acted on, closing this
     * screen; any other string is ignored.
     */
    @Subscribe
    public void getMsg(String msg) {
        if (Consts.REFRESH_COMMENT.equals(msg)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        orderBean = (OrderBean.DataBean.ListBean) getIntent().getSerializableExtra("order");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvOrderNoText = findViewById(R.id.tv_order_no_text);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderDelete = findViewById(R.id.tv_order_delete);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        imgOrder = findViewById(R.id.img_order);
        llOrderContext = findViewById(R.id.ll_order_context);
        tvDeviceModel = findViewById(R.id.tv_device_model);
        tvTemplate = findViewById(R.id.tv_template);
        tvPattern = findViewById(R.id.tv_pattern);
        tvSecondOrder = findViewById(R.id.tv_second_order);/*再来一单*/
        tvStoreName = findViewById(R.id.tv_store_name);
        imgMap = findViewById(R.id.img_map);
        tvStoreAddress = findViewById(R.id.tv_store_address);
        tvStoreTime = findViewById(R.id.tv_store_time);
        timeAppointment = findViewById(R.id.time_appointment);
        imgComment = findViewById(R.id.img_comment);
        tvComment = findViewById(R.id.tv_comment);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvOrderFinish = findViewById(R.id.tv_order_finish);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        tvContactStore = findViewById(R.id.tv_contact_store);
        tvCancelOrder = findViewById(R.id.tv_cancel_order);
        tvCommentOrder = findViewById(R.id.tv_comment_order);
        changeTitle(getResources().getString(R.string.order_detail));
        llTitleBg.setBackgroundResource(R.color.white);
    }

    @Override
    public void initListener() {
        // tvContactStore gets no listener here; opening the contact screen is wired to tv_comment
        // instead.
        ivBack.setOnClickListener(this);
        tvSecondOrder.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvCommentOrder.setOnClickListener(this);
        tvOrderDelete.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        imgComment.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        tvOrderNo.setText(orderBean.getOrder_no());
        tvDeviceModel.setText(getResources().getString(R.string.device_model)+orderBean.getCname());
        tvTemplate.setText(getResources().getString(R.string.template)+orderBean.getFname());
        // An empty pattern name is shown as the local-images label instead.
        if (!TextUtils.isEmpty(orderBean.getGname())) {
            tvPattern.setText(getResources().getString(R.string.pattern)+orderBean.getGname());
        }else {
            tvPattern.setText(getResources().getString(R.string.pattern)+getResources().getString(R.string.local_images));
        }
        GlideUtil.loadImageView(mContext,orderBean.getProduct_img(),imgOrder);
        timeAppointment.setText(orderBean.getBusiness_time());
        // Status codes 0 to 3 each set the status label and show only the fitting actions: 0
        // (cancelled) shows delete and reorder, 1 shows cancel, 2 shows comment, and 3 (complete)
        // shows reorder. The contact-store button is hidden in all four. Any other code leaves the
        // label and buttons as the layout defines them.
        if (orderBean.getOrder_status()==0){
            tvOrderStatus.setText(getResources().getString(R.string.order_cancel));
            tvOrderDelete.setVisibility(View.VISIBLE);
            tvSecondOrder.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            tvContactStore.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        }
        if (orderBean.getOrder_status()==1){
            tvOrderStatus.setText(getResources().getString(R.string.pick_up));
            tvCancelOrder.setVisibility(View.VISIBLE);
            tvContactStore.setVisibility(View.GONE);
            tvOrderDelete.setVisibility(View.GONE);
            tvSecondOrder.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);

        }
        if (orderBean.getOrder_status()==2){
            tvOrderStatus.setText(getResources().getString(R.string.leave_comment));
            tvCommentOrder.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            tvContactStore.setVisibility(View.GONE);
            tvOrderDelete.setVisibility(View.GONE);
            tvSecondOrder.setVisibility(View.GONE);
        }
        if (orderBean.getOrder_status()==3){
            tvOrderStatus.setText(getResources().getString(R.string.order_complete));
            tvSecondOrder.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            tvContactStore.setVisibility(View.GONE);
            tvOrderDelete.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        }
        tvStoreName.setText(orderBean.getStore_name());
        tvStoreAddress.setText(orderBean.getAddress());
        // Business hours and the weekday range, shown on two lines.
        tvStoreTime.setText(orderBean.getBusiness_time()+"\n"+orderBean.getWeek_time());
        // Replaces the business time set earlier, so the appointment line ends up showing the
        // order time.
        timeAppointment.setText(orderBean.getOrder_time());
        tvCreateTime.setText(orderBean.getCreate_time());
        // Filled from the creation time, the same value shown in tvCreateTime.
        tvOrderFinish.setText(orderBean.getCreate_time());
    }

    @Override
    public void onClick(View v) {
        // Ids here come from the listeners set in initListener; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.tv_second_order://再来一单
                showPopupWindow(orderBean.getOrder_no());
                break;
            case R.id.img_comment:
                // Dials the store phone number stored on the order.
                CommonUtil.callPhone(this, orderBean.getPhone());
                break;
            case R.id.img_map:
                // Starts navigation to the store coordinates stored on the order.
                MapUtils.startGuide(this,orderBean.getLat(),orderBean.getLng());
                break;
            case R.id.tv_comment://联系门店
                Intent intent = new Intent(mContext, ContactStoreActivity.class);
                intent.putExtra("name",orderBean.getStore_name());
                intent.putExtra("phone",orderBean.getPhone());
                // sid is sent as a string, made by concatenating it with an empty string.
                intent.putExtra("sid",orderBean.getSid()+"");
                mContext.startActivity(intent);
                break;
            case R.id.tv_comment_order://去评价
                Intent commentIntent = new Intent(mContext, OrderCommentActivity.class);
                // The whole order bean goes under the key "order_no", not just the order number.
                commentIntent.putExtra("order_no", orderBean);
                mContext.startActivity(commentIntent);
                break;
            case R.id.tv_cancel_order://取消订单
                // Cancelling asks for confirmation first. Only confirm sends action type "1", with
                // an empty order time; the close icon does nothing.
                new DialogPop(mContext)
                        .setContent(mContext.getResources().getString(R.string.sure_cancel))
                        .setConfirmText(mContext.getResources().getString(R.string.sure))
                        .setCancel(R.mipmap.xgnc_icon_gb)
                        .setClickListener(new DialogPop.ViewClickListener() {
                            @Override
                            public void confirm(View view) {
                                setData(orderBean.getOrder_no(), "1","");
                            }

                            @Override
                            public void cancel(View view) {

                            }
                        })
                        .showPopupWindow();
                break;
            case R.id.tv_order_delete://删除订单
                // Delete uses the same confirmation flow with action type "4".
                new DialogPop(mContext)
                        .setContent(mContext.getResources().getString(R.string.sure_del))
                        .setConfirmText(mContext.getResources().getString(R.string.sure))
                        .setCancel(R.mipmap.xgnc_icon_gb)
                        .setClickListener(new DialogPop.ViewClickListener() {
                            @Override
                            public void confirm(View view) {
                                setData(orderBean.getOrder_no(), "4","");
                            }

                            @Override
                            public void cancel(View view) {

                            }
                        })
                        .showPopupWindow();
                break;

            default:
                break;
        }
    }

    /**
     * Builds and shows the reorder dialog for the given order number. Each picker gets its list, a
     * preselection taken from the current calendar, and a listener that updates the matching
     * field. Sure then sends action type "2" with the assembled appointment text.
     */
    public void showPopupWindow(final String order_no) {
        //底部弹出窗
        final MyDialog mBottomSheetDialog = new MyDialog(mContext, R.style.GoodDialog);
        // Open and close animations last 100 ms, and the height wraps the picker content.
        mBottomSheetDialog.outDuration(100);
        mBottomSheetDialog.inDuration(100);
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_time, null);
        mBottomSheetDialog.setContentView(contentView);

        PickerScrollView pickerTime = contentView.findViewById(R.id.pickerScrollView_time);
        PickerScrollView pickerYears = contentView.findViewById(R.id.pickerScrollView_years);
        PickerScrollView pickerMonth = contentView.findViewById(R.id.pickerScrollView_month);
        PickerScrollView pickerDay = contentView.findViewById(R.id.pickerScrollView_day);
        TextView tvSure = contentView.findViewById(R.id.tv_sure);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        // One Calendar snapshot drives all preselection; the printouts below only log its fields.
        Calendar c = Calendar.getInstance();
        System.out.println("年: " + c.get(Calendar.YEAR));
        System.out.println("月: " + (c.get(Calendar.MONTH) + 1));
        System.out.println("日: " + c.get(Calendar.DAY_OF_MONTH));
        System.out.println("时: " + c.get(Calendar.HOUR_OF_DAY));
        System.out.println("分: " + c.get(Calendar.MINUTE));
        System.out.println("秒: " + c.get(Calendar.SECOND));
        System.out.println("当前时间毫秒数：" + c.getTimeInMillis());

        List<Pickers> listYears = new ArrayList<>();
        // This year and the next are offered; this year is preselected.
        String[] yearsIds = {"1", "2"};
        String[] years = {String.valueOf(c.get(Calendar.YEAR)), String.valueOf(c.get(Calendar.YEAR) + 1)};
        int len = years.length;
        for (int i = 0; i < len; i++) {
            // The ids "1" and "2" only label the entries; the year listener keeps the shown text,
            // not the id.
            listYears.add(new Pickers(years[i], yearsIds[i]));
        }
        pickerYears.setData(listYears);
        pickerYears.setSelected(0);
        // Seeds year so Sure still sends a year if the year wheel is never touched.
        year = years[0];
        pickerYears.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--年：" + pickers.getShowConetnt());
                year = pickers.getShowConetnt();
            }
        });

        // Twelve entries whose text is 1 to 12 and whose id is the zero-based index 0 to 11.
        List<Pickers> monthList = new ArrayList<>();
        List<Integer> monthId = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            monthId.add(i);
        }
        List<Integer> monthNumbers = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthNumbers.add(i);
        }
        for (int i = 0; i < monthNumbers.size(); i++) {
            monthList.add(new Pickers(String.valueOf(monthNumbers.get(i)), String.valueOf(monthId.get(i))));
        }
        pickerMonth.setData(monthList);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        Log.e(TAG, "showPopupWindow: " + currentMonth);
        // Only i equal to currentMonth matches, selecting index currentMonth - 1. For May (5),
        // entry 4 with text "5" is preselected.
        for (int i = 0; i < 13; i++) {
            if (currentMonth == i) {
                pickerMonth.setSelected(i - 1);
            }
        }
        // Seeds month with the current month, matching the preselected entry.
        month = String.valueOf(currentMonth);
        pickerMonth.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--月：" + pickers.getShowConetnt());
                // Uses the id as an index back into monthList. For example, id "4" gives
                // monthList.get(4), whose text is "5".
                month = monthList.get(Integer.parseInt(pickers.getShowId())).getShowConetnt();
            }
        });

        // Thirty-one entries with text 1 to 31 and ids 0 to 30, offered whatever month is chosen.
        List<Pickers> dayList = new ArrayList<>();
        List<Integer> dayId = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            dayId.add(i);
        }
        // This local list named day shadows the field, hence the this.day and
        // OrderDetailsActivity.this.day qualifiers below.
        List<Integer> day = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            day.add(i);
        }
        for (int i = 0; i < day.size(); i++) {
            dayList.add(new Pickers(String.valueOf(day.get(i)), String.valueOf(dayId.get(i))));
        }
        pickerDay.setData(dayList);
        // Matches today's day of month. On the 7th, i = 7 selects index 6 and sets the day field
        // to "7".
        for (int i = 0; i < 32; i++) {
            if (c.get(Calendar.DAY_OF_MONTH) == i) {
                pickerDay.setSelected(i - 1);
                this.day = String.valueOf(i);
            }
        }
        pickerDay.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--日：" + pickers.getShowConetnt());
                OrderDetailsActivity.this.day = pickers.getShowConetnt();
            }
        });

        List<Pickers> timeList = new ArrayList<>();
        // Twelve two-hour slot labels. This local array shadows the time field, so the field is
        // reached as this.time and OrderDetailsActivity.this.time.
        String[] time = {"00:00-2:00", "2:00-4:00", "4:00-6:00", "6:00-8:00",
                "8:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00",
                "16:00-18:00", "18:00-20:00", "20:00-22:00", "22:00-24:00"};
        List<Integer> timeId = new ArrayList<>();
        for (int i = 0; i < time.length; i++) {
            timeId.add(i);
        }
        for (int i = 0; i < time.length; i++) {
            timeList.add(new Pickers(time[i], String.valueOf(timeId.get(i))));
        }
        pickerTime.setData(timeList);
        // The first range for which CommonUtil.compareTime returns true picks the preselected slot
        // and seeds the time field. If none returns true, no slot is preselected and time keeps
        // its earlier value, which is null on the first opening.
        if (CommonUtil.compareTime("00:00:00", "02:00:00")) {
            pickerTime.setSelected(0);
            this.time = "00:00-2:00";
        } else if (CommonUtil.compareTime("02:00:01", "04:00:00")) {
            pickerTime.setSelected(1);
            this.time = "2:00-4:00";
        } else if (CommonUtil.compareTime("04:00:01", "06:00:00")) {
            pickerTime.setSelected(2);
            this.time = "4:00-6:00";
        } else if (CommonUtil.compareTime("06:00:01", "08:00:00")) {
            pickerTime.setSelected(3);
            this.time = "6:00-8:00";
        } else if (CommonUtil.compareTime("08:00:01", "10:00:00")) {
            pickerTime.setSelected(4);
            this.time = "8:00-10:00";
        } else if (CommonUtil.compareTime("10:00:01", "12:00:00")) {
            pickerTime.setSelected(5);
            this.time = "10:00-12:00";
        } else if (CommonUtil.compareTime("12:00:01", "14:00:00")) {
            pickerTime.setSelected(6);
            this.time = "12:00-14:00";
        } else if (CommonUtil.compareTime("14:00:01", "16:00:00")) {
            pickerTime.setSelected(7);
            this.time = "14:00-16:00";
        } else if (CommonUtil.compareTime("16:00:01", "18:00:00")) {
            pickerTime.setSelected(8);
            this.time = "16:00-18:00";
        } else if (CommonUtil.compareTime("18:00:01", "20:00:00")) {
            pickerTime.setSelected(9);
            this.time = "18:00-20:00";
        } else if (CommonUtil.compareTime("20:00:01", "22:00:00")) {
            pickerTime.setSelected(10);
            this.time = "20:00-22:00";
        } else if (CommonUtil.compareTime("22:00:01", "24:00:00")) {
            pickerTime.setSelected(11);
            this.time = "22:00-24:00";
        }
        pickerTime.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--时间：" + pickers.getShowConetnt());
                OrderDetailsActivity.this.time = pickers.getShowConetnt();
            }
        });

        // Sends the appointment as the year, month and day joined by hyphens without zero padding,
        // then two spaces, then the slot label. For example, month 5, day 7 and slot 10:00-12:00
        // give the chosen year followed by "-5-7  10:00-12:00".
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(order_no, "2",year+"-"+month+"-"+OrderDetailsActivity.this.day+"  "+OrderDetailsActivity.this.time);
                // Dismisses right after the request is queued, without waiting for the reply.
                mBottomSheetDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Posts one order action with the uid from saved preferences, the order number, the action
     * type and order_time. The callers above use "1" for cancel, "2" for reorder and "4" for
     * delete; order_time is empty except for reorder.
     */
    public void setData(String orderNo,String type,String time) {
        Request<String> request = NoHttp.createStringRequest(HttpIP.Order_Action, RequestMethod.POST);
        request.add("uid",PreferencesUtils.getString(mContext, SpParam.USER_ID));
        request.add("order_no", orderNo);
        request.add("type", type);
        request.add("order_time", time);
        CallServer.getRequestInstance().add(mContext, 0, request, new CustomHttpLensunListener<OrderActionBean>(mContext,true, OrderActionBean.class) {
            @Override
            public void doWork(OrderActionBean bean, String result) {
                // Only a result of "1" counts as success here. It notifies order lists through
                // MyOrderEvent, shows the server message and closes this screen. Any other result
                // leaves the screen open, and this method does nothing more.
                if (TextUtils.equals("1", result)) {
                    EventBusUtils.post(new MyOrderEvent());
                    showToast(bean.getMsg());
                    finish();
                }
            }
            @Override
            public void onFinally(JSONObject json, String code, boolean isSucceed) {
                // Adds nothing to the base class handling.
                super.onFinally(json, code, isSucceed);
            }
        }, true, true);
    }
}
