/*
 * Renders a list of orders as rows and sends the user's actions on an order to the server. Each
 * bind fills a row, uses the order status to choose which action buttons show, and attaches click
 * handlers. Delete and cancel each confirm in a DialogPop and then call setData(order_no, type,
 * order_time) with type "4" or "1". Reorder opens a picker dialog through showPopupWindow, which
 * collects year, month, day and time slot into shared fields, then calls setData with type "2".
 * After a successful response a MyOrderEvent is posted and the rows are redrawn.
 */
package com.selnolin.lensunc.ui.adapter.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.bean.order.OrderActionBean;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.MyOrderEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.me.ContactStoreActivity;
import com.selnolin.lensunc.ui.activity.order.OrderCommentActivity;
import com.selnolin.lensunc.ui.activity.order.OrderDetailsActivity;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.ui.views.picker.PickerScrollView;
import com.selnolin.lensunc.ui.views.picker.Pickers;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.DialogPop;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.MyDialog;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.ViewHolder> {
    /**
     * The Activity is used to inflate views, read resources, start activities, build dialogs and
     * send requests, so it must stay alive while rows or dialogs are showing.
     */
    private Activity mContext;
    /**
     * Shared state for the reorder dialog: showPopupWindow sets these to the preselected values,
     * the picker listeners overwrite them, and the confirm button joins them into the appointment
     * string.
     */
    private String day, time, month, year;

    /**
     * The list reference is kept, not copied, so addData grows the caller's list and getItemCount
     * needs it to be non-null.
     */
    public List<OrderBean.DataBean.ListBean> mEntityList;
    public AllOrderAdapter(Activity context, List<OrderBean.DataBean.ListBean> entityList) {
        mContext = context;
        mEntityList = entityList;
    }

    /**
     * Replaces the list and redraws every row. Not to be confused with the four-argument setData
     * below, which sends a network request.
     */
    public void setData(List<OrderBean.DataBean.ListBean> entityList) {
        mEntityList=entityList;
        notifyDataSetChanged();
    }
    /**
     * Appends to the current list in place, as a paging load would, and then redraws the whole
     * list rather than only the new range.
     */
    public void addData(List<OrderBean.DataBean.ListBean> entityList) {
        mEntityList.addAll(entityList) ;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_order_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only writes a log entry on each bind; it does not affect the row.
        LogUtil.d("计算30dp=?px"+WUtils.dp2px(mContext,30.0F));
        holder.tvOrderNo.setText(mEntityList.get(position).getOrder_no());
        holder.tvDeviceModel.setText(mContext.getResources().getString(R.string.device_model) + mEntityList.get(position).getCname());
        holder.tvTemplate.setText(mContext.getResources().getString(R.string.template) + mEntityList.get(position).getFname());
        // When the order has no pattern name, the local-images label is shown after the pattern
        // prefix instead.
        if (!TextUtils.isEmpty(mEntityList.get(position).getGname())){
            holder.tvPattern.setText(mContext.getResources().getString(R.string.pattern) + mEntityList.get(position).getGname());
        }else {
            holder.tvPattern.setText(mContext.getResources().getString(R.string.pattern) +mContext.getResources().getString(R.string.local_images));
        }
        GlideUtil.loadImageView(mContext,mEntityList.get(position).getProduct_img(),holder.imgOrder);
        holder.timeAppointment.setText(mEntityList.get(position).getOrder_time());
        holder.tvCreateTime.setText(mEntityList.get(position).getCreate_time());
        // Each status branch sets all five action buttons because holders are recycled. Status 0
        // shows delete and reorder, 1 and 4 show cancel and contact, 2 shows comment, and 3 shows
        // reorder. Any other status changes neither the status text nor the buttons, so they keep
        // what the holder showed before.
        if (mEntityList.get(position).getOrder_status() == 0) {//订单已取消
            holder.tvOrderStatus.setText(mContext.getResources().getString(R.string.order_cancel));
            holder.tvOrderDelete.setVisibility(View.VISIBLE);
            holder.tvSecondOrder.setVisibility(View.VISIBLE);
            holder.tvCancelOrder.setVisibility(View.GONE);
            holder.tvContactStore.setVisibility(View.GONE);
            holder.tvCommentOrder.setVisibility(View.GONE);
        } else if (mEntityList.get(position).getOrder_status() == 1){//待取片
            holder.tvOrderStatus.setText(mContext.getResources().getString(R.string.pick_up));
            holder.tvCancelOrder.setVisibility(View.VISIBLE);
            holder.tvContactStore.setVisibility(View.VISIBLE);
            holder.tvOrderDelete.setVisibility(View.GONE);
            holder.tvSecondOrder.setVisibility(View.GONE);
            holder.tvCommentOrder.setVisibility(View.GONE);
        }else if (mEntityList.get(position).getOrder_status() == 2){//待评价
            holder.tvOrderStatus.setText(mContext.getResources().getString(R.string.leave_comment));
            holder.tvCommentOrder.setVisibility(View.VISIBLE);
            holder.tvCancelOrder.setVisibility(View.GONE);
            holder.tvContactStore.setVisibility(View.GONE);
            holder.tvOrderDelete.setVisibility(View.GONE);
            holder.tvSecondOrder.setVisibility(View.GONE);

        }else if (mEntityList.get(position).getOrder_status() == 3){//订单完成
            holder.tvOrderStatus.setText(mContext.getResources().getString(R.string.order_complete));
            holder.tvSecondOrder.setVisibility(View.VISIBLE);
            holder.tvCancelOrder.setVisibility(View.GONE);
            holder.tvContactStore.setVisibility(View.GONE);
            holder.tvOrderDelete.setVisibility(View.GONE);
            holder.tvCommentOrder.setVisibility(View.GONE);
        }else if (mEntityList.get(position).getOrder_status() == 4) {//待切片
            holder.tvOrderStatus.setText(mContext.getResources().getString(R.string.wait_cut));
            holder.tvSecondOrder.setVisibility(View.GONE);
            holder.tvCancelOrder.setVisibility(View.VISIBLE);
            holder.tvContactStore.setVisibility(View.VISIBLE);
            holder.tvOrderDelete.setVisibility(View.GONE);
            holder.tvCommentOrder.setVisibility(View.GONE);
        }
        //二维码
        holder.ivQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order code is treated as an image URL and shown full screen as the only
                // preview image.
                ImagePreview
                        .getInstance()
                        .setContext(mContext)
                        // 只有一张图片，直接设置图片的url
                        .setImage(mEntityList.get(position).getOrder_code())

                        // 开启预览
                        .start();
            }
        });
        //item点击
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws all rows before leaving. The position used below is the one captured
                // when this row was bound.
                notifyDataSetChanged();
                Intent intent_order_details = new Intent(mContext, OrderDetailsActivity.class);
                // The whole bean is passed as the extra, so its type must be one that Intent
                // extras accept.
                intent_order_details.putExtra("order",mEntityList.get(position));
                mContext.startActivity(intent_order_details);
            }
        });
        //联系门店
        holder.tvContactStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_contact_store = new Intent(mContext, ContactStoreActivity.class);
                intent_contact_store.putExtra("name",mEntityList.get(position).getStore_name());
                intent_contact_store.putExtra("phone",mEntityList.get(position).getPhone());
                // sid is turned into a String with +"" so the receiving screen reads a string
                // extra.
                intent_contact_store.putExtra("sid",mEntityList.get(position).getSid()+"");
                mContext.startActivity(intent_contact_store);
            }
        });
        //删除订单
        holder.tvOrderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogPop(mContext)
                        .setContent(mContext.getResources().getString(R.string.sure_del))
                        .setConfirmText(mContext.getResources().getString(R.string.sure))
                        .setCancel(R.mipmap.xgnc_icon_gb)
                        .setClickListener(new DialogPop.ViewClickListener() {

                            @Override
                            public void confirm(View v) {
                                // Type "4" requests deletion. No appointment time is needed, so an
                                // empty string is sent.
                                setData(mEntityList.get(position).getOrder_no(),"4","");
                            }

                            @Override
                            public void cancel(View v) {

                            }
                        }).showPopupWindow();
            }
        });

        //再次下单
        holder.tvSecondOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reorder needs a new appointment time, so the picker dialog is opened for this
                // order number.
                showPopupWindow(mEntityList.get(position).getOrder_no());
            }
        });
        //取消订单
        holder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogPop(mContext)
                        .setContent(mContext.getResources().getString(R.string.sure_cancel))
                        .setConfirmText(mContext.getResources().getString(R.string.sure))
                        .setCancel(R.mipmap.xgnc_icon_gb)
                        .setClickListener(new DialogPop.ViewClickListener() {

                            @Override
                            public void confirm(View v) {
                                // Type "1" requests cancellation, again with an empty appointment
                                // time.
                                setData(mEntityList.get(position).getOrder_no(),"1","");
                            }

                            @Override
                            public void cancel(View v) {

                            }
                        }).showPopupWindow();
            }
        });

        //去评论
        holder.tvCommentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                Intent intent_order_comment = new Intent(mContext, OrderCommentActivity.class);
                // The key is "order_no", but the value is the whole order bean, not just its
                // number.
                intent_order_comment.putExtra("order_no",mEntityList.get(position));
                mContext.startActivity(intent_order_comment);
            }
        });


    }

    /**
     * Builds a bottom dialog with four pickers. Each picker's current choice is stored in the
     * shared fields. Confirming sends a reorder request for order_no with the chosen time and
     * closes the dialog. Cancelling only closes it.
     */
    public void showPopupWindow(String order_no) {
        // Open and close animations both take 100 ms, and the height wraps the picker layout.
        final MyDialog mBottomSheetDialog = new MyDialog(mContext, R.style.GoodDialog);
        mBottomSheetDialog.outDuration(100);
        mBottomSheetDialog.inDuration(100);
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_time, null);

        mBottomSheetDialog.setContentView(view);

        final PickerScrollView pickerScrollView_time = (PickerScrollView) view.findViewById(R.id.pickerScrollView_time);
        final PickerScrollView pickerScrollView_years = (PickerScrollView) view.findViewById(R.id.pickerScrollView_years);
        final PickerScrollView pickerScrollView_month = (PickerScrollView) view.findViewById(R.id.pickerScrollView_month);
        final PickerScrollView pickerScrollView_day = (PickerScrollView) view.findViewById(R.id.pickerScrollView_day);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        Calendar calendar = Calendar.getInstance();
        // These prints go to standard output only. They log the current time fields and change
        // nothing.
        System.out.println("年: " + calendar.get(Calendar.YEAR));
        System.out.println("月: " + (calendar.get(Calendar.MONTH) + 1));
        System.out.println("日: " + calendar.get(Calendar.DAY_OF_MONTH));
        System.out.println("时: " + calendar.get(Calendar.HOUR_OF_DAY));
        System.out.println("分: " + calendar.get(Calendar.MINUTE));
        System.out.println("秒: " + calendar.get(Calendar.SECOND));
        System.out.println("当前时间毫秒数：" + calendar.getTimeInMillis());
        //年
        List<Pickers> dataset_years = new ArrayList<>();

        // Picker ids are "1" and "2". They pair index for index with the two year strings below
        // and are only logged.
        String[] yearIds = new String[]{"1", "2"};

        String[] years = new String[]{String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.YEAR) + 1)};
        for (int i = 0; i < yearIds.length; i++) dataset_years.add(new Pickers(years[i], yearIds[i]));
        pickerScrollView_years.setData(dataset_years);
        // This year and the next are offered; this year is preselected.
        pickerScrollView_years.setSelected(0);
        // Set directly because selecting through setSelected is not relied on to fire the
        // listener, so the default must be stored by hand.
        year = years[0];
        pickerScrollView_years.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--年：" + pickers.getShowConetnt());
                year = pickers.getShowConetnt();
            }
        });

        //月
        List<Pickers> dataset_month = new ArrayList<>();

        // Ids 0..11 are the list indexes of months 1..12. The listener uses the id to look the
        // entry back up, e.g. id "4" gives entry 4 with content "5".
        List<Object> monthIds = new ArrayList<>();
        for(int i = 0; i < 12; i++){
            monthIds.add(i);
        }


        List<Object> monthNumbers = new ArrayList<>();
        for(int i = 1 ; i < 13 ; i++){
            monthNumbers.add(i);
        }
        for (int i = 0; i < monthNumbers.size(); i++)
            dataset_month.add(new Pickers(String.valueOf(monthNumbers.get(i)), String.valueOf(monthIds.get(i))));
        pickerScrollView_month.setData(dataset_month);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;//月

        // The selected index is month minus one because picker entries start at 1; currentMonth is always
        // 1..12, so index 0..11 is selected and 0 never matches.
        for (int i = 0; i < 13; i++) {
            if (currentMonth == i) {
                pickerScrollView_month.setSelected(i - 1);
            }
        }
        // Defaults to the current month in the form 1..12, not 0..11 as Calendar.MONTH returns.
        month = String.valueOf(currentMonth);

        pickerScrollView_month.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--月：" + pickers.getShowConetnt());
                // Reads the month from dataset_month by the picked id rather than from pickers
                // directly. Because ids equal indexes, both give the same text.
                month = dataset_month.get(Integer.valueOf(pickers.getShowId())).getShowConetnt();
            }
        });

        //日
        List<Pickers> dataset_day = new ArrayList<>();

        // Days 1..31 are offered whatever month is chosen, and day ids 0..30 follow the same index
        // pairing as months.
        List<Object> dayIds = new ArrayList<>();
        for(int i = 0; i < 31; i++){
            dayIds.add(i);
        }


        List<Object> dayNumbers = new ArrayList<>();
        for(int i = 1 ; i < 32 ; i++){
            dayNumbers.add(i);
        }
        for (int i = 0; i < dayNumbers.size(); i++)
            dataset_day.add(new Pickers(String.valueOf(dayNumbers.get(i)), String.valueOf(dayIds.get(i))));
        pickerScrollView_day.setData(dataset_day);
        // DAY_OF_MONTH is 1..31, so exactly one i matches. For example, day 15 selects index 14
        // and sets day to "15".
        for (int i = 0; i < 32; i++) {
            if (calendar.get(Calendar.DAY_OF_MONTH) == i) {
                pickerScrollView_day.setSelected(i - 1);
                day = String.valueOf(i);
            }
        }
        pickerScrollView_day.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--日：" + pickers.getShowConetnt());
                day = pickers.getShowConetnt();
            }
        });

        //时间
        List<Pickers> dataset_time = new ArrayList<>();

        // Twelve two-hour slot labels. The chosen label text goes into the order time exactly as
        // written here.
        String[] timeSlots = new String[]{"00:00-2:00", "2:00-4:00", "4:00-6:00",
                "6:00-8:00", "8:00-10:00", "10:00-12:00",
                "12:00-14:00", "14:00-16:00", "16:00-18:00",
                "18:00-20:00", "20:00-22:00", "22:00-24:00",};

        // Slot ids 0..11 are the list indexes of timeSlots and are only logged.
        List<Object> timeIds = new ArrayList<>();
        for(int i = 0; i < 12; i++){
            timeIds.add(i);
        }

        for (int i = 0; i < timeSlots.length; i++)
            dataset_time.add(new Pickers(timeSlots[i], String.valueOf(timeIds.get(i))));
        pickerScrollView_time.setData(dataset_time);

        // The first range that CommonUtil.compareTime accepts decides the preselected slot and the
        // default time. If none is accepted, time keeps its previous value, which is null on the
        // first open.
        if(CommonUtil.compareTime("00:00:00","02:00:00")){
            pickerScrollView_time.setSelected(0);
            time = "00:00-2:00";
        }else if(CommonUtil.compareTime("02:00:01","04:00:00")){
            pickerScrollView_time.setSelected(1);
            time = "2:00-4:00";
        }else if(CommonUtil.compareTime("04:00:01","06:00:00")){
            pickerScrollView_time.setSelected(2);
            time = "4:00-6:00";
        }else if(CommonUtil.compareTime("06:00:01","08:00:00")){
            pickerScrollView_time.setSelected(3);
            time = "6:00-8:00";
        }else if(CommonUtil.compareTime("08:00:01","10:00:00")){
            pickerScrollView_time.setSelected(4);
            time = "8:00-10:00";
        }else if(CommonUtil.compareTime("10:00:01","12:00:00")){
            pickerScrollView_time.setSelected(5);
            time = "10:00-12:00";
        }else if(CommonUtil.compareTime("12:00:01","14:00:00")){
            pickerScrollView_time.setSelected(6);
            time = "12:00-14:00";
        }else if(CommonUtil.compareTime("14:00:01","16:00:00")){
            pickerScrollView_time.setSelected(7);
            time = "14:00-16:00";
        }else if(CommonUtil.compareTime("16:00:01","18:00:00")){
            pickerScrollView_time.setSelected(8);
            time = "16:00-18:00";
        }else if(CommonUtil.compareTime("18:00:01","20:00:00")){
            pickerScrollView_time.setSelected(9);
            time = "18:00-20:00";
        }else if(CommonUtil.compareTime("20:00:01","22:00:00")){
            pickerScrollView_time.setSelected(10);
            time = "20:00-22:00";
        }else if(CommonUtil.compareTime("22:00:01","24:00:00")){
            pickerScrollView_time.setSelected(11);
            time = "22:00-24:00";
        }
        pickerScrollView_time.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--时间：" + pickers.getShowConetnt());
                // The slot label itself is stored, not its id.
                time = pickers.getShowConetnt();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the appointment string from the shared fields without zero padding, with
                // two spaces before the slot. For example, month 7, day 3 and the 8:00-10:00 slot
                // give year-7-3  8:00-10:00.
                setData(order_no, "2",year + "-" + month + "-" + day + "  " + time);
                // The dialog closes as soon as the request is queued, before any response arrives.
                mBottomSheetDialog.dismiss();

            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a request. The shared fields keep whatever was picked until the
                // next open resets them.
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


    /**
     * Posts one order action to HttpIP.Order_Action. The type codes used by this adapter are "1"
     * cancel, "2" reorder with order_time, and "4" delete. The user id comes from preferences, and
     * the response is parsed as OrderActionBean.
     */
    public void setData(String order_no,String type,String order_time) {
        Request<String> request = NoHttp.createStringRequest(HttpIP.Order_Action, RequestMethod.POST);
        request.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        request.add("order_no", order_no);
        request.add("type", type);
        request.add("order_time",order_time);
        // Reads the language from application-wide preferences and sends "2" when none is saved.
        request.add("lang_type", PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(), SpParam.LANGUAGE, "2"));
        CallServer.getRequestInstance().add(mContext, 0, request, new CustomHttpLensunListener<OrderActionBean>(mContext, true, OrderActionBean.class) {

            @Override
            public void doWork(OrderActionBean orderActionBean, String code) {
                // Only a code of exactly "1" counts as success; on success the list is not
                // changed here, an event is posted and the rows are just redrawn, so other views
                // handling MyOrderEvent must reload the data.
                if (TextUtils.equals("1", code)) {
                    EventBusUtils.post(new MyOrderEvent());
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean success) {
                // Only defers to the parent listener. No extra handling is added after success or
                // failure.
                super.onFinally(jsonObject, code, success);

            }
        }, true, true);
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so a null list throws here.
        return mEntityList.size();
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding only sets values. It is
     * an inner class and holds a reference to the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private TextView tvOrderNoText;
        private TextView tvOrderNo;
        private ImageView tvOrderDelete;
        private TextView tvOrderStatus;

        private RoundAngleImageView imgOrder;
        private LinearLayout llOrderContext;
        private TextView tvDeviceModel;
        private TextView tvTemplate;
        private TextView tvPattern;

        private TextView timeAppointment;
        private TextView tvSecondOrder;
        private TextView tvContactStore;
        private TextView tvCancelOrder;
        private TextView tvCommentOrder;

        private ImageView ivQr;

        private TextView tvCreateTime;
        /**
         * The casts must match the view types in activity_order_list_item. For example,
         * tv_order_delete is an ImageView even though the other tv_ ids are TextViews.
         */
        public ViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            tvOrderNoText = (TextView) view.findViewById(R.id.tv_order_no_text);
            tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
            tvOrderDelete = (ImageView) view.findViewById(R.id.tv_order_delete);
            tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
            imgOrder = (RoundAngleImageView) view.findViewById(R.id.img_order);
            llOrderContext = (LinearLayout) view.findViewById(R.id.ll_order_context);
            tvDeviceModel = (TextView) view.findViewById(R.id.tv_device_model);
            tvTemplate = (TextView) view.findViewById(R.id.tv_template);
            tvPattern = (TextView) view.findViewById(R.id.tv_pattern);
            timeAppointment = (TextView) view.findViewById(R.id.time_appointment);
            tvSecondOrder = (TextView) view.findViewById(R.id.tv_second_order);
            tvContactStore = (TextView) view.findViewById(R.id.tv_contact_store);
            tvCancelOrder = (TextView) view.findViewById(R.id.tv_cancel_order);
            tvCommentOrder = (TextView) view.findViewById(R.id.tv_comment_order);
            tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            ivQr = (ImageView) view.findViewById(R.id.iv_qr);
        }
    }
}
