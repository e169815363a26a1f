/*
 * Shows the signed-in user's profile page: it binds the layout's views, sends taps to other
 * screens, and reloads profile data from the server. The listener setup and the server callback
 * both use the view fields filled in initView. getMyInfo posts the stored user id and, on success,
 * fills in the nickname, avatar, unread-message icon and order badge counts, then saves profile
 * fields to preferences. Tapping the QR icon reads the saved user code back from preferences as an
 * image address, loads it with Glide and shows it in a dialog.
 */
package com.selnolin.lensunc.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.permissions.RxPermissions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.my.MyInfoBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.dialog.ShowQrDialog;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.me.EditDataActivity;
import com.selnolin.lensunc.ui.activity.me.ImgManageActivity;
import com.selnolin.lensunc.ui.activity.me.MessageActivity;
import com.selnolin.lensunc.ui.activity.me.SetActivity;
import com.selnolin.lensunc.ui.activity.order.AllOrderActivity;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

public class MeFragment extends BaseFragment {

    /**
     * Holds the extras for the last order-row tap; each tap creates a new Bundle, so no key from
     * an earlier tap carries over.
     */
    Bundle bundle;
    private RoundedImageView imgHeader;
    private TextView tvNickname;
    private TextView tvEditData;
    private LinearLayout llMessage;
    private ImageView imgMessage;
    private ImageView imgMessageStatus;
    private TextView tvMessage;
    private LinearLayout llPhotos;
    private ImageView imgPhotos;
    private TextView tvPhotos;
    private LinearLayout llSet;
    private ImageView imgSet;
    private TextView tvSet;
    private LinearLayout llOrder;
    private ImageView imgOrder;
    private TextView tvOrder;
    private LinearLayout llOrderAll;
    private TextView tvOrderAll;
    private TextView tvOrderAllNum;
    private LinearLayout llOrderPickUp;
    private TextView tvPickUp;
    private TextView tvOrderPickUpNum;
    private LinearLayout llOrderLeaveComment;
    private TextView tvLeaveComment;
    private TextView tvOrderLeaveCommentNum;
    private LinearLayout llOrderComplete;
    private TextView tvOrderComplete;
    private ImageView ivQrCode;
    private RxPermissions rxPermissions;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Each cast has to match the view type in fragment_me; a mismatch throws
        // ClassCastException here, and an id missing from the layout leaves the field null for
        // initListener.
        imgHeader = (RoundedImageView) view.findViewById(R.id.img_header);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        tvEditData = (TextView) view.findViewById(R.id.tv_edit_data);
        llMessage = (LinearLayout) view.findViewById(R.id.ll_message);
        imgMessage = (ImageView) view.findViewById(R.id.img_message);
        imgMessageStatus = (ImageView) view.findViewById(R.id.img_message_status);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        llPhotos = (LinearLayout) view.findViewById(R.id.ll_photos);
        imgPhotos = (ImageView) view.findViewById(R.id.img_photos);
        tvPhotos = (TextView) view.findViewById(R.id.tv_photos);
        llSet = (LinearLayout) view.findViewById(R.id.ll_set);
        imgSet = (ImageView) view.findViewById(R.id.img_set);
        tvSet = (TextView) view.findViewById(R.id.tv_set);
        llOrder = (LinearLayout) view.findViewById(R.id.ll_order);
        imgOrder = (ImageView) view.findViewById(R.id.img_order);
        tvOrder = (TextView) view.findViewById(R.id.tv_order);
        llOrderAll = (LinearLayout) view.findViewById(R.id.ll_order_all);
        tvOrderAll = (TextView) view.findViewById(R.id.tv_order_all);
        tvOrderAllNum = (TextView) view.findViewById(R.id.tv_order_all_num);
        llOrderPickUp = (LinearLayout) view.findViewById(R.id.ll_order_pick_up);
        tvPickUp = (TextView) view.findViewById(R.id.tv_pick_up);
        tvOrderPickUpNum = (TextView) view.findViewById(R.id.tv_order_pick_up_num);
        llOrderLeaveComment = (LinearLayout) view.findViewById(R.id.ll_order_leave_comment);
        tvLeaveComment = (TextView) view.findViewById(R.id.tv_leave_comment);
        tvOrderLeaveCommentNum = (TextView) view.findViewById(R.id.tv_order_leave_comment_num);
        llOrderComplete = (LinearLayout) view.findViewById(R.id.ll_order_complete);
        tvOrderComplete = (TextView) view.findViewById(R.id.tv_order_complete);
        ivQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        rxPermissions = new RxPermissions(mContext);
    }

    @Override
    public void initListener() {
        // Every view sends its taps to this fragment's onClick, which chooses the target by view
        // id.
        tvEditData.setOnClickListener(this);

        llMessage.setOnClickListener(this);
        llPhotos.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llSet.setOnClickListener(this);

        llOrderAll.setOnClickListener(this);
        llOrderPickUp.setOnClickListener(this);
        llOrderLeaveComment.setOnClickListener(this);
        llOrderComplete.setOnClickListener(this);

        imgHeader.setOnClickListener(this);
        ivQrCode.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Both this method and initData call getMyInfo, so the profile reloads each time the
        // fragment resumes, for example after returning from EditDataActivity.
        super.onResume();
        getMyInfo();
    }

    @Override
    public void initData() {
        getMyInfo();
    }

    private void getMyInfo() {
        // mRequest is a shared field that each call replaces, so only the most recent request
        // object stays referenced.
        mRequest = NoHttp.createStringRequest(HttpIP.My_Info, Consts.POST);
        // The uid comes from preferences.
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));

        // The listener parses the response into a MyInfoBean and hands it to doWork together with
        // the server's code string.
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<MyInfoBean>(getActivity(), true, MyInfoBean.class) {
            @Override
            public void doWork(MyInfoBean myInfoBean, String code) {
                try {
                    // The screen updates only when the code is "1"; any other code leaves the
                    // views and saved preferences as they were.
                    if (TextUtils.equals("1", code)) {
                        LogUtil.d("个人中心获取数据" + myInfoBean);
                        // An is_read of 1 shows the notice icon; every other value shows the plain
                        // message icon.
                        if (myInfoBean.getData().getIs_read() == 1) {
                            imgMessageStatus.setBackgroundResource(R.mipmap.message_notice);
                        } else {
                            imgMessageStatus.setBackgroundResource(R.mipmap.message);
                        }

                        tvNickname.setText(myInfoBean.getData().getNick_name());
                        // If the logo is empty, the avatar is not reloaded and the image already
                        // shown stays.
                        if (!TextUtils.isEmpty(myInfoBean.getData().getLogo())) {
                            Glide.with(mContext).load(myInfoBean.getData().getLogo()).into(imgHeader);
                        }
                        // A badge is hidden when its count is 0. With num_1 = 3, the badge is
                        // visible and reads "3".
                        tvOrderPickUpNum.setVisibility(myInfoBean.getData().getStatus_num().getNum_1() == 0 ? View.GONE : View.VISIBLE);
                        // Appending "" turns the int into a String, so setText takes it as text
                        // and not as a resource id.
                        tvOrderPickUpNum.setText(myInfoBean.getData().getStatus_num().getNum_1() + "");
                        tvOrderLeaveCommentNum.setVisibility(myInfoBean.getData().getStatus_num().getNum_2() == 0 ? View.GONE : View.VISIBLE);
                        tvOrderLeaveCommentNum.setText(myInfoBean.getData().getStatus_num().getNum_2() + "");
                        // These profile values are cached for other screens. HEADER is written
                        // even when the logo is empty.
                        PreferencesUtils.putString(getActivity(), SpParam.USER_RESOURCE, myInfoBean.getData().getResource());
                        PreferencesUtils.putString(getActivity(), SpParam.USER_NAME, myInfoBean.getData().getUser_name());

                        PreferencesUtils.putString(getActivity(), SpParam.COUNTRY, myInfoBean.getData().getCountry());
                        PreferencesUtils.putString(getActivity(), SpParam.CITY, myInfoBean.getData().getCity());
                        PreferencesUtils.putString(getActivity(), SpParam.ADDRESS, myInfoBean.getData().getAddress());
                        PreferencesUtils.putString(getActivity(), SpParam.HEADER, myInfoBean.getData().getLogo());
                        // The user code is saved with the application context, and the QR click
                        // handler later reads it back as the image to load.
                        PreferencesUtils.putString(MyApp.getInstance().getApplicationContext(), SpParam.USER_CODE, myInfoBean.getData().getUser_code());
                        // A null user code would throw here; the catch below stops it, and the QR
                        // icon's visibility stays unchanged.
                        ivQrCode.setVisibility(!myInfoBean.getData().getUser_code().isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception ends the update partway, so the views and preferences set
                    // before the failing step keep their new values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject json, String code, boolean isSucceed) {
                // Only passes the call up to the base listener.
                super.onFinally(json, code, isSucceed);
            }
        }, true, false);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_data:
            case R.id.img_header:
                startActivity(EditDataActivity.class);
                break;
            case R.id.ll_message:
                startActivity(MessageActivity.class);
                break;
            case R.id.ll_photos:
                startActivity(ImgManageActivity.class);
                break;
            case R.id.ll_set:
                startActivity(SetActivity.class);
                break;
            // The order header opens AllOrderActivity with no extras, unlike the four order rows
            // below it.
            case R.id.ll_order:
                startActivity(AllOrderActivity.class);
                break;
            case R.id.ll_order_all:
                // The int under "id" follows the row that was tapped: 0 for all, 1 for pick-up, 2
                // for leave-comment, 3 for complete.
                bundle = new Bundle();
                bundle.putInt("id", 0);
                startBundleActivity(AllOrderActivity.class, bundle);
                break;
            case R.id.ll_order_pick_up:
                bundle = new Bundle();
                bundle.putInt("id", 1);
                startBundleActivity(AllOrderActivity.class, bundle);
                break;
            case R.id.ll_order_leave_comment:
                bundle = new Bundle();
                bundle.putInt("id", 2);
                startBundleActivity(AllOrderActivity.class, bundle);
                break;
            case R.id.ll_order_complete:
                bundle = new Bundle();
                bundle.putInt("id", 3);
                startBundleActivity(AllOrderActivity.class, bundle);
                break;
            case R.id.iv_qr_code:
                // The progress indicator is hidden in onResourceReady, just before the dialog
                // opens, or in onLoadFailed when the image cannot be loaded.
                showCustomProgress();
                // The QR image is loaded at two thirds of the screen width and shown in a dialog
                int newWidth = WUtils.getScreenWidth(mContext) / 3;
                // The value is whatever getMyInfo last saved. If no profile has loaded yet it may
                // be empty, and the load then ends in onLoadFailed.
                String qrCodeUrl = PreferencesUtils.getString(mContext, SpParam.USER_CODE);
                // With a 1080-pixel-wide screen, newWidth is 360 and the bitmap is requested at
                // 720 by 720.
                Glide.with(mContext).asBitmap().load(qrCodeUrl).override(newWidth * 2, newWidth * 2).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        hideCustomProgress();
                        // The dialog receives the decoded bitmap directly and does not load it
                        // again.
                        new ShowQrDialog(mContext, resource).show();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideCustomProgress();
                    }
                });
                break;
        }
    }
}
