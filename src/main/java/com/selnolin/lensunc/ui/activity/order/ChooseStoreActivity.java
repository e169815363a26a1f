/*
 * Shows one store's details, lets the user pick an appointment slot from a bottom-sheet dialog,
 * and then either places an order on the server or hands the store and slot back through events.
 * initData fills the store views and copies the intent extras into fields, so it must run before
 * any click. showPopupWindow keeps the chosen year, month, day and slot in fields and, on confirm,
 * writes them into tvTime. The confirm button checks tvTime and branches on sureType: value "1"
 * sends the order through setTvSubmit, which reads those fields and Consts.parentBitmap; any other
 * value posts events and closes the screen.
 */
package com.selnolin.lensunc.ui.activity.order;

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
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.EmptyBean;
import com.selnolin.lensunc.bean.order.ChooseStoreBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.OderInfoEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.ContactStoreActivity;
import com.selnolin.lensunc.ui.views.picker.PickerScrollView;
import com.selnolin.lensunc.ui.views.picker.Pickers;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.MapUtils;
import com.selnolin.lensunc.utils.MyDialog;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ChooseStoreActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitleLeft, tvTitle, tvTitleRight;
    private CheckBox tvTitleRightAll;
    private TextView tvTimeAppointment, tvTime, tvStoreName, tvDistance, tvStoreAddress, tvStoreTime, tvMap, tvComment;
    private ImageView imgStore, imgPhone;
    private LinearLayout llTitleBg;
    private TextView tvSure, tvNoPrintHint;
    /**
     * Store record from the launching bundle; every store-related click and the order request read
     * it, so it must be set before any listener fires.
     */
    private ChooseStoreBean.DataBean.ListBean listBean;
    /**
     * Copies of the launching intent's extras; setTvSubmit forwards most of them unchanged as
     * request parameters.
     */
    private String sureType, cid, gid, imgName, fid, name, category_id, plt_name, filePath, num, remark,width,height;
    /**
     * Slot parts written by the picker dialog and joined into tvTime on confirm; they are plain
     * strings without zero padding.
     */
    private String year, month, day, time;
    private static final String TAG = "ChooseStoreActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_store);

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
        tvMap = (TextView) findViewById(R.id.tv_map);
        imgPhone = (ImageView) findViewById(R.id.img_phone);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvTimeAppointment = (TextView) findViewById(R.id.tv_time_appointment);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        tvStoreTime = (TextView) findViewById(R.id.tv_store_time);


        changeTitle(getResources().getString(R.string.choose_store));
        llTitleBg.setBackgroundResource(R.color.white);

        imgStore = (ImageView) findViewById(R.id.img_store);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvNoPrintHint = (TextView) findViewById(R.id.tv_no_print_hint);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);

        tvTimeAppointment.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        imgPhone.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The caller must put a serializable "storeInfo" in the bundle; the next line dereferences
        // it at once.
        listBean = (ChooseStoreBean.DataBean.ListBean) getBundle().getSerializable("storeInfo");
        tvStoreName.setText(listBean.getStore_name());
        tvDistance.setText(listBean.getDistance());
        tvStoreAddress.setText(listBean.getCity());
        // The four lines below share one test: only is_printer equal to "1" gives the active
        // background, enables the button and hides the hint; any other value, null included,
        // disables ordering and shows the no-print message.
        tvSure.setBackgroundResource(("1".equals(listBean.getIs_printer())) ? R.drawable.anniu1 : R.drawable.anniu23);
        tvSure.setEnabled(("1".equals(listBean.getIs_printer())));
        tvNoPrintHint.setVisibility(("1".equals(listBean.getIs_printer())) ? View.GONE : View.VISIBLE);
        tvNoPrintHint.setText(("1".equals(listBean.getIs_printer())) ? "" : getString(R.string.no_print_hint));
        // Business hours and weekday hours are shown on two lines of one view.
        tvStoreTime.setText(listBean.getBusiness_time() + "\n" + listBean.getWeek_time());
        GlideUtil.loadImageView(mContext, listBean.getImg(), imgStore);
        // sureType selects the confirm-button behaviour. It is compared with equals below, so the
        // launching intent must supply it.
        sureType = getIntent().getStringExtra("sureType");
        cid = getIntent().getStringExtra("cid");
        gid = getIntent().getStringExtra("gid");
        imgName = getIntent().getStringExtra("gidName");
        fid = getIntent().getStringExtra("fid");
        name = getIntent().getStringExtra("name");
        category_id = getIntent().getStringExtra("category_id");
        plt_name = getIntent().getStringExtra("plt_name");
        num = getIntent().getStringExtra("num");
        remark = getIntent().getStringExtra("remark");
        filePath = getIntent().getStringExtra("img");
        width=getIntent().getStringExtra("width");
        height=getIntent().getStringExtra("height");
        Log.e(TAG, "onClick: cid:" + cid + "gid:" + gid + "imgName:" + imgName + "name:" + name + "category_id:" + category_id + "plt_name:" + plt_name + "filePath:" + filePath);
        // "1" labels the button for placing an order at once; any other value gives a plain
        // confirm label.
        if (sureType.equals("1")) {
            tvSure.setText(getResources().getString(R.string.immediately_order));
        } else {
            tvSure.setText(getResources().getString(R.string.sure));

        }
    }

    @Override
    public void onClick(View v) {
        // Only the views registered in initListener reach this switch; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_time_appointment:
                showPopupWindow();
                break;
            case R.id.tv_map:
                MapUtils.startGuide(this, listBean.getLat(), listBean.getLng());
                break;
            case R.id.img_phone:
                CommonUtil.callPhone(this, listBean.getPhone().trim());
                break;
            case R.id.tv_comment:
                Intent intent = new Intent(mContext, ContactStoreActivity.class);
                intent.putExtra("name", listBean.getStore_name());
                intent.putExtra("phone", listBean.getPhone().trim());
                // The store's uid is turned into a string so it travels as a String extra named
                // "sid".
                intent.putExtra("sid", listBean.getUid() + "");
                mContext.startActivity(intent);
                break;
            case R.id.tv_sure:
                // tvTime is only filled by the dialog's confirm button, so an empty value means no
                // slot was chosen and a toast asks for one.
                if (!TextUtils.isEmpty(tvTime.getText().toString().trim())) {
                    if (sureType.equals("1")) {
                        setTvSubmit();
                    } else {
                        // Without sureType "1" nothing is sent to the server. Two events are
                        // posted, the success constant and an OderInfoEvent carrying store uid,
                        // slot text and store name, and then the screen closes.
                        EventBusUtils.post(Consts.makeOrderSuccess);
                        EventBusUtils.post(new OderInfoEvent(listBean.getUid()+"",tvTime.getText().toString().trim(),listBean.getStore_name()+""));
                        finish();
                    }
                } else {
                    showToast(getResources().getString(R.string.choose_time_appointment));
                }
                break;
        }
    }

    /**
     * Builds a POST to HttpIP.Order_Create from the current user id in preferences, the store uid
     * as sid, the tvTime text as order_time, and the extras saved by initData. cart_ids is sent as
     * an empty string. The product image is written from Consts.parentBitmap through
     * CommonUtil.saveFile, and the log line below reads that bitmap's size, so it must not be null
     * when the order is sent.
     */
    public void setTvSubmit() {
        mRequest = NoHttp.createStringRequest(HttpIP.Order_Create, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("cart_ids", "");
        mRequest.add("sid", listBean.getUid());
        // order_time has the form year-month-day, two spaces, then the slot label, exactly as
        // built by the dialog's confirm handler.
        mRequest.add("order_time", tvTime.getText().toString().trim());
        mRequest.add("cid", cid);
        mRequest.add("gid", gid);
        mRequest.add("fid", fid);
        mRequest.add("category_id", category_id);
        mRequest.add("num", num);
        mRequest.add("product_img", CommonUtil.saveFile(this, Consts.parentBitmap));
        mRequest.add("remark", remark);
        mRequest.add("width", width);
        mRequest.add("height", height);
        mRequest.add("type", WUtils.isPad(plt_name));
        LogUtil.d("立即下单,发送打印数据给后台-----作品宽width="+width+"---作品高height="+height+",Consts.parentBitmap.width="+Consts.parentBitmap.getWidth()+",Consts.parentBitmap.height="+Consts.parentBitmap.getHeight());
        // The request is queued with what code 0. The listener parses the response into EmptyBean
        // and reports the server flag to doWork.
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<EmptyBean>(this, true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean javabean, String flag) {
                try {
                    // Only flag "1" navigates. Any other flag leaves the user on this screen, and
                    // any exception thrown while navigating is caught and dropped.
                    if (TextUtils.equals("1", flag)) {
                        Log.e(TAG, "doWork: " + javabean.getMsg());
                        // The stack is cleared down to MainActivity first so that the order list
                        // opens directly on top of it. The static MainActivity.mainActivity must
                        // be set, and its tab 5 is selected.
                        ActivityStack.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                        MainActivity.mainActivity.setTabSelection(5, false, false);
                        ChooseStoreActivity.this.startActivity(AllOrderActivity.class);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinally(JSONObject jObject, String flag, boolean isOk) {
                super.onFinally(jObject, flag, isOk);
            }
        }, true, true);
    }

    /**
     * Builds a new bottom-sheet dialog on every call with four pickers: year, month, day and a
     * two-hour slot. Each opening resets the year, month, day and time fields to defaults taken
     * from the current clock. Scrolling updates the fields, but only confirm copies them into
     * tvTime. Cancel leaves tvTime as it was.
     */
    public void showPopupWindow() {
        final MyDialog mBottomSheetDialog = new MyDialog(mContext, R.style.GoodDialog);
        mBottomSheetDialog.outDuration(100);
        mBottomSheetDialog.inDuration(100);
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        View views = LayoutInflater.from(mContext).inflate(R.layout.popwindow_time, null);
        mBottomSheetDialog.setContentView(views);
        final PickerScrollView pickerTime, pickerYear, pickerMonth, pickerDay;
        pickerTime = (PickerScrollView) views.findViewById(R.id.pickerScrollView_time);
        pickerYear = (PickerScrollView) views.findViewById(R.id.pickerScrollView_years);
        pickerMonth = (PickerScrollView) views.findViewById(R.id.pickerScrollView_month);
        pickerDay = (PickerScrollView) views.findViewById(R.id.pickerScrollView_day);
        final TextView tv_sure, tv_cancel;
        tv_sure = (TextView) views.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) views.findViewById(R.id.tv_cancel);
        // 时间选择
        Calendar calendar = Calendar.getInstance();
        System.out.println("年: " + calendar.get(Calendar.YEAR));
        System.out.println("月: " + (calendar.get(Calendar.MONTH) + 1));
        System.out.println("日: " + calendar.get(Calendar.DAY_OF_MONTH));
        System.out.println("时: " + calendar.get(Calendar.HOUR_OF_DAY));
        System.out.println("分: " + calendar.get(Calendar.MINUTE));
        System.out.println("秒: " + calendar.get(Calendar.SECOND));
        System.out.println("当前时间毫秒数：" + calendar.getTimeInMillis());
        // 年
        List<Pickers> list = new ArrayList<Pickers>();
        // Each Pickers is built as (shown text, id). For the year the ids are "1" and "2", and the
        // shown text is the current year and the next one.
        String[] shuzu = {"1", "2"};
        String[] timearr = {String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.YEAR) + 1)};
        for (int i = 0; i < shuzu.length; i++) {
            list.add(new Pickers(timearr[i], shuzu[i]));
        }
        pickerYear.setData(list);
        // This year and the next are offered; this year is the default.
        pickerYear.setSelected(0);
        // The listener is attached after setSelected, so the default year is written to the field
        // directly rather than through onSelect.
        year = timearr[0];
        pickerYear.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--年：" + pickers.getShowConetnt());
                year = pickers.getShowConetnt();
            }
        });
        // 月
        final List<Pickers> list1 = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ids.add(i);
        }
        List<Object> lists = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            lists.add(i);
        }
        for (int i = 0; i < lists.size(); i++) {
            list1.add(new Pickers(String.valueOf(lists.get(i)), String.valueOf(ids.get(i))));
        }
        pickerMonth.setData(list1);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        Log.e(TAG, "showPopupWindow: " + currentMonth);
        // currentMonth is from 1 to 12, so exactly one pass matches and selects index currentMonth
        // - 1. For example, month 3 selects index 2, which shows "3". The pass with i = 0 never
        // matches.
        for (int i = 0; i < 13; i++) {
            if (currentMonth == i) {
                pickerMonth.setSelected(i - 1);
            }
        }

        // The default month is stored unpadded, for example "3", matching the picker text that
        // onSelect would store.
        month = String.valueOf(currentMonth);
        pickerMonth.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--月：" + pickers.getShowConetnt());
                month = list1.get(Integer.valueOf(pickers.getShowId())).getShowConetnt();
            }
        });
        // 日
        List<Pickers> list2 = new ArrayList<>();
        List<Object> ids2 = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            ids2.add(i);
        }
        List<Object> lists2 = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            lists2.add(i);
        }
        for (int i = 0; i < lists2.size(); i++) {
            list2.add(new Pickers(String.valueOf(lists2.get(i)), String.valueOf(ids2.get(i))));
        }
        pickerDay.setData(list2);
        // DAY_OF_MONTH is from 1 to 31. The matching pass selects index i - 1 and stores the
        // unpadded day, so the 15th selects index 14 and sets day to "15".
        for (int i = 0; i < 32; i++) {
            if (calendar.get(Calendar.DAY_OF_MONTH) == i) {
                pickerDay.setSelected(i - 1);
                day = String.valueOf(i);
            }
        }
        pickerDay.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--日：" + pickers.getShowConetnt());
                day = pickers.getShowConetnt();
            }
        });
        // 时间
        List<Pickers> dataTime = new ArrayList<Pickers>();
        // Twelve two-hour slot labels cover the day. Their ids "0" to "11" match their positions.
        String[] shuzu2 = {"00:00-2:00", "2:00-4:00", "4:00-6:00", "6:00-8:00", "8:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00", "20:00-22:00", "22:00-24:00"};
        List<Object> timeid = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            timeid.add(i);
        }
        for (int i = 0; i < shuzu2.length; i++) {
            dataTime.add(new Pickers(shuzu2[i], String.valueOf(timeid.get(i))));
        }
        pickerTime.setData(dataTime);
        // Each branch asks CommonUtil.compareTime about a start and end bound, and the first
        // branch that returns true picks both the picker index and the matching label. Every start
        // after the first is one second past the previous end. If no branch returns true, time
        // keeps its earlier value, which is null on the first opening.
        if (CommonUtil.compareTime("00:00:00", "02:00:00")) {
            pickerTime.setSelected(0);
            time = "00:00-2:00";

        } else if (CommonUtil.compareTime("02:00:01", "04:00:00")) {
            pickerTime.setSelected(1);
            time = "2:00-4:00";

        } else if (CommonUtil.compareTime("04:00:01", "06:00:00")) {
            pickerTime.setSelected(2);
            time = "4:00-6:00";

        } else if (CommonUtil.compareTime("06:00:01", "08:00:00")) {
            pickerTime.setSelected(3);
            time = "6:00-8:00";

        } else if (CommonUtil.compareTime("08:00:01", "10:00:00")) {
            pickerTime.setSelected(4);
            time = "8:00-10:00";

        } else if (CommonUtil.compareTime("10:00:01", "12:00:00")) {
            pickerTime.setSelected(5);
            time = "10:00-12:00";

        } else if (CommonUtil.compareTime("12:00:01", "14:00:00")) {
            pickerTime.setSelected(6);
            time = "12:00-14:00";

        } else if (CommonUtil.compareTime("14:00:01", "16:00:00")) {
            pickerTime.setSelected(7);
            time = "14:00-16:00";

        } else if (CommonUtil.compareTime("16:00:01", "18:00:00")) {
            pickerTime.setSelected(8);
            time = "16:00-18:00";

        } else if (CommonUtil.compareTime("18:00:01", "20:00:00")) {
            pickerTime.setSelected(9);
            time = "18:00-20:00";

        } else if (CommonUtil.compareTime("20:00:01", "22:00:00")) {
            pickerTime.setSelected(10);
            time = "20:00-22:00";

        } else if (CommonUtil.compareTime("22:00:01", "24:00:00")) {
            pickerTime.setSelected(11);
            time = "22:00-24:00";
        }
        pickerTime.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--时间：" + pickers.getShowConetnt());
                // The slot field stores the shown label itself, not its id, so tvTime shows text
                // such as "8:00-10:00".
                time = pickers.getShowConetnt();
            }
        });
        // 点击确认
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is the only place tvTime is written, and it is the value later checked by
                // the confirm button and sent as order_time.
                tvTime.setText(year + "-" + month + "-" + day + "  " + time);
                tvTime.setSelected(true);
                mBottomSheetDialog.dismiss();
            }
        });
        // 点击取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling keeps tvTime unchanged. Field values changed by scrolling stay until
                // the next opening resets them, and they never reach the order because it reads
                // tvTime.
                mBottomSheetDialog.dismiss();
            }
        });
        // The dialog is shown only after all pickers have their data and defaults, so it opens on
        // the current date and the slot chosen above.
        mBottomSheetDialog.show();
    }
}
