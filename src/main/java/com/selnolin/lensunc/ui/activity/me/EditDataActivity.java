/*
 * Loads the signed-in user's profile from the server into an edit form, and posts the edited
 * nickname, gender, age range, country, city, address, phone and an optional new avatar back. The
 * profile fetch runs from initData. Both post paths rebuild the whole payload from the views plus
 * the shared sex, age and tempLogoPath fields. The avatar path has three steps: tapping the header
 * asks for storage and camera permissions and opens PicUcropActivity; the chosen path returns to
 * onActivityResult and goes to startPhotoCrop; and the system crop result is uploaded at once by
 * setHeadData. An EventBus message of type "4" enters the same chain at startPhotoCrop. A separate
 * camera route through ImagePicker shows a locally rounded bitmap in the header without uploading
 * it.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lancewu.imagepicker.ImagePicker;
import com.lancewu.imagepicker.ImagePickerResult;
import com.lancewu.imagepicker.OnImagePickerCallback;
import com.lancewu.imagepicker.util.StreamUtils;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.my.MyInfoBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.views.CircleImageView;
import com.selnolin.lensunc.ui.views.picker.PickerScrollView;
import com.selnolin.lensunc.ui.views.picker.Pickers;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.MyDialog;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.UIUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yolanda.nohttp.NoHttp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

//编辑资料
public class EditDataActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private CircleImageView imgHeader;
    private LinearLayout llNickname;
    private EditText tvNickname;
    private LinearLayout llUsername;
    private TextView tvUsername;
    private LinearLayout llGender;
    private CheckBox checkboxMan;
    private CheckBox checkboxWoman;
    private LinearLayout llAge;
    private TextView imgAge;
    private LinearLayout llCountry;
    private EditText tvCountry;
    private LinearLayout llCity;
    private EditText tvCity;
    private LinearLayout llAddress;
    private EditText tvAddress;
    private LinearLayout llTelNum;
    private EditText tvTelNum;
    private LinearLayout llCannotModified;
    private TextView tvSave;
    RxPermissions permissions;
    /**
     * Holds an age-range label, not a number: either the loaded profile's age or the picker's
     * display text such as "26-35". Both edit requests send it as it is.
     */
    String age;
    private String path;
    /**
     * sex is set from the loaded profile and by the gender checkbox clicks.
     */
    int sex;

    private ImagePicker mPicker;
    private String Qpath;
    /**
     * Weak handle on this activity, set in initView. onPickSuccess returns early when it has been
     * cleared, so a late picker result does nothing.
     */
    private WeakReference<Activity> reference;
    /**
     * Receives the ImagePicker result started by paiZhao. On success the image is decoded, masked
     * to a circle by toRoundBitmap, shown in the header, and its uri path is kept in path. Cancel
     * and error only show a toast.
     */
    private OnImagePickerCallback mCallback = new OnImagePickerCallback() {

        @Override
        public void onPickSuccess(ImagePickerResult result) {
            InputStream in = null;
            try {
                Activity activity = reference.get();
                if (null == activity) return;
                in = activity.getContentResolver().openInputStream(result.getImageUri());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (null != bitmap) {
                    Bitmap roundBitmap = toRoundBitmap(bitmap); // 这个时候的图片已经被处理成圆形的了
                    if (null != roundBitmap) {
                        Glide.with(EditDataActivity.this).load(roundBitmap).into(imgHeader);
                        path = result.getImageUri().getPath();
                        Log.e("medical onPickSuccess", path);

                        // The decoded source is recycled only after the round copy exists.
                        // toRoundBitmap draws into a new bitmap, so the image handed to Glide is
                        // separate from the recycled one.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(in);
            }

        }

        @Override
        public void onPickCancel() {
            UIUtils.showToast("取消選擇");
        }

        @Override
        public void onPickError(int errorCode) {
            UIUtils.showToast("發生錯誤：" + errorCode);
        }
    };

    /**
     * Request code for the system crop screen. onActivityResult tells it apart from
     * REQUEST_SELECT_LOGO (201), the image chooser.
     */
    private int REQUEST_SMALL_IMAGE_CUTTING = 200;
    private Uri uritempFile;
    /**
     * Path of the cropped avatar waiting to be uploaded. setTvSaveData attaches a logo only while
     * this is non-empty.
     */
    private String tempLogoPath;

    private int REQUEST_SELECT_LOGO = 201;

    @Subscribe
    public void getImage(ImgUpdateEvent event) {
        // Type "4" is the same value passed as imgType when the header click opens
        // PicUcropActivity. Events of any other type are ignored.
        if (event.getType().equals("4")) {
            LogUtil.d("收到了修改头像消息" + event);
            tempLogoPath = event.getFilePath();
            //传进去一个图片的路径，直接开启裁剪页面
            startPhotoCrop(tempLogoPath);
        }
    }


    /**
     * Launches the system crop action on the given file path with a fixed 1:1, 200×200 JPEG output
     * written to userAvatarImage.png in the public Pictures folder. onActivityResult later reads
     * the result from uritempFile.
     */
    public void startPhotoCrop(String finalTempFile) {
        try {
            Uri sourceUri = Uri.fromFile(new File(finalTempFile));
            Intent intent = new Intent("com.android.camera.action.CROP");
            File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File cropFile = new File(publicDirectory.getPath(), "userAvatarImage.png");
            // Deleting any earlier output first means the file afterwards holds only what this
            // crop writes.
            if (cropFile.exists()) {
                cropFile.delete();
            }
            uritempFile = Uri.parse("file://" + cropFile.getAbsolutePath());
            // From Android 10 the source is first copied into app-specific storage by
            // uriToFileApiQ and shared through the FileProvider. That copy also sets Qpath; the
            // crop output in uritempFile is what onActivityResult uploads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // If the copy fails, uriToFileApiQ returns null and getUriForFile then throws. The
                // catch below only logs it, so no crop screen opens.
                intent.setDataAndType(FileProvider.getUriForFile(this,
                        "com.selnolin.lensunc.fileProvider",//与清单文件中注册相同
                        uriToFileApiQ(sourceUri, this)), "image/*");

            } else {
                intent.setDataAndType(Uri.fromFile(new File(finalTempFile)), "image/*");
            }
            // The read grant lets the crop app open the FileProvider source, and the write grant
            // lets it write the output uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            intent.putExtra("crop", "true");
            intent.putExtra("circleCrop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // With return-data false the bitmap stays out of the result intent, so the image can
            // only be taken from the EXTRA_OUTPUT file.
            intent.putExtra("return-data", false);
            // Any failure here, including no app handling the crop action, lands in the catch and
            // is only logged.
            mContext.startActivityForResult(intent, REQUEST_SMALL_IMAGE_CUTTING);
        } catch (Exception e) {
            LogUtil.d("裁剪头像报错" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the content at uri into this app's external Pictures files folder under a
     * millisecond-timestamp name and returns that file. It returns null when opening, copying or
     * closing throws IOException.
     */
    public File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        //android10以上转换，把文件复制到沙盒目录
        ContentResolver contentResolver = context.getContentResolver();
        try {

            InputStream is = contentResolver.openInputStream(uri);
            long imgName = System.currentTimeMillis();
            File cache = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), imgName + ".jpg");
            // Qpath names the same file as cache, the source the crop screen reads on Android 10
            // and later.
            Qpath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imgName + ".jpg";
            LogUtil.d("沙盒目录-" + Qpath + "----" + File.separator);
            FileOutputStream fos = new FileOutputStream(cache);
            FileUtils.copy(is, fos);
            // file is assigned only after the copy finishes, so a failed copy still returns null.
            file = cache;
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Posts the full profile plus the cropped avatar file to the edit endpoint right after a crop,
     * without lang_type. On success it refreshes the form from the reply and stays on the page,
     * whereas setTvSaveData closes it.
     */
    private void setHeadData(String logoPath) {
        mRequest = NoHttp.createStringRequest(HttpIP.My_Info_Edit, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("nick_name", tvNickname.getText().toString().trim());
        // sex and age are read from the fields, so any unsaved gender or age change is sent
        // together with the avatar.
        mRequest.add("sex", sex);
        mRequest.add("age", age);
        mRequest.add("country", tvCountry.getText().toString().trim());
        mRequest.add("city", tvCity.getText().toString().trim());
        mRequest.add("address", tvAddress.getText().toString().trim());
        mRequest.add("phone", tvTelNum.getText().toString().trim());
        mRequest.add("logo", new File(logoPath));
        LogUtil.d("发送修改头像消息" + new File(logoPath));
        // Every request in this class uses what id 0.
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<MyInfoBean>(EditDataActivity.this
                , true, MyInfoBean.class) {
            @Override
            public void doWork(MyInfoBean myInfoBean, String msg_code) {
                try {
                    LogUtil.d("收到修改头像后的用户信息" + myInfoBean);
                    // In this class, msg_code "1" is the only reply treated as success; any other
                    // code shows the failure toast.
                    if (TextUtils.equals("1", msg_code)) {
                        Glide.with(mContext).load(myInfoBean.getData().getLogo()).into(imgHeader);
                        PreferencesUtils.putString(mContext,SpParam.HEADER,myInfoBean.getData().getLogo());
                        tvNickname.setText(myInfoBean.getData().getNick_name());
                        tvCountry.setText(myInfoBean.getData().getCountry());
                        tvCity.setText(myInfoBean.getData().getCity());
                        tvAddress.setText(myInfoBean.getData().getAddress());
                        tvTelNum.setText(myInfoBean.getData().getPhone());
                        // Any sex other than 1 checks the woman box. Only the checkboxes change
                        // here; the sex field keeps its earlier value.
                        if (myInfoBean.getData().getSex() == 1) {
                            checkboxMan.setChecked(true);
                            checkboxWoman.setChecked(false);
                        } else {
                            checkboxWoman.setChecked(true);
                            checkboxMan.setChecked(false);
                        }
                        age = myInfoBean.getData().getAge();
                        // An empty age leaves the label's previous text in place.
                        if (!TextUtils.isEmpty(myInfoBean.getData().getAge())) {
                            imgAge.setText(age);
                        }
                        showToast(mContext.getResources().getString(R.string.change_success));
                        // The crop output file is removed only after a successful upload, and a
                        // later save then sends no logo. On failure it stays, a save sends it, and
                        // it is deleted again before the next crop.
                        File file = new File(uritempFile.getPath());
                        if (file.exists())
                            file.delete();
                        tempLogoPath = "";
                    } else {
                        showToast(mContext.getResources().getString(R.string.failure));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isNetSuccess) {
                super.onFinally(object, code, isNetSuccess);
                if (!isNetSuccess)
                    showToast(object.optString("msg"));
            }
        }, true, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        //隐藏掉没有用到的控件
        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        imgHeader = (CircleImageView) findViewById(R.id.img_header);
        llNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        tvNickname = (EditText) findViewById(R.id.tv_nickname);
        llUsername = (LinearLayout) findViewById(R.id.ll_username);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        llGender = (LinearLayout) findViewById(R.id.ll_gender);
        checkboxMan = (CheckBox) findViewById(R.id.checkbox_man);
        checkboxWoman = (CheckBox) findViewById(R.id.checkbox_woman);
        llAge = (LinearLayout) findViewById(R.id.ll_age);
        imgAge = (TextView) findViewById(R.id.img_age);
        llCountry = (LinearLayout) findViewById(R.id.ll_country);
        tvCountry = (EditText) findViewById(R.id.tv_country);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
        tvCity = (EditText) findViewById(R.id.tv_city);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        llTelNum = (LinearLayout) findViewById(R.id.ll_tel_num);
        tvTelNum = (EditText) findViewById(R.id.tv_tel_num);
        llCannotModified = (LinearLayout) findViewById(R.id.ll_cannot_modified);
        tvSave = (TextView) findViewById(R.id.tv_save);
        changeTitle(getResources().getString(R.string.edit_data));

        // Must be set before any camera pick result arrives, because onPickSuccess reads it first.
        reference = new WeakReference<>(this);
        permissions = new RxPermissions(this);

        //初始化沉浸式
        ImmersionBar.with(this)
                .statusBarColor(R.color.background)
                .init();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        imgAge.setOnClickListener(this);
        checkboxMan.setOnClickListener(this);
        checkboxWoman.setOnClickListener(this);
        imgHeader.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //请求数据
        httpRequestData();
    }


    /**
     * 请求数据
     */
    private void httpRequestData() {
        // Fetches the profile for the stored user id and fills every form field. It also copies
        // sex and age into the fields that the edit requests send.
        mRequest = NoHttp.createStringRequest(HttpIP.My_Info, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<MyInfoBean>(EditDataActivity.this
                , true, MyInfoBean.class) {
            @Override
            public void doWork(MyInfoBean myInfoBean, String msg_code) {
                try {
                    if (TextUtils.equals("1", msg_code)) {
                        Glide.with(mContext).load(myInfoBean.getData().getLogo()).error(R.drawable.grey_oval)
                                .into(imgHeader);
                        tvNickname.setText(myInfoBean.getData().getNick_name());
                        tvUsername.setText(myInfoBean.getData().getUser_name());
                        tvCountry.setText(myInfoBean.getData().getCountry());
                        tvCity.setText(myInfoBean.getData().getCity());
                        // 获取不到地址信息的话，就从定位中获取
                        if (TextUtils.isEmpty(myInfoBean.getData().getCountry()) || TextUtils.isEmpty(myInfoBean.getData().getCity())) {
                            String country = PreferencesUtils.getString(mContext, SpParam.LOCATION_COUNTRY);
                            String city = PreferencesUtils.getString(mContext, SpParam.LOCATION_CITY);
                            tvCountry.setText(country);
                            tvCity.setText(city);
                        }
                        tvAddress.setText(myInfoBean.getData().getAddress());
                        tvTelNum.setText(myInfoBean.getData().getPhone());
                        // A loaded sex other than 1 or 2, such as 0, still checks the woman box
                        // but stays unchanged in sex. A save without touching the boxes then sends
                        // that raw value.
                        sex = myInfoBean.getData().getSex();
                        if (myInfoBean.getData().getSex() == 1) {
                            checkboxMan.setChecked(true);
                            checkboxWoman.setChecked(false);
                        } else {
                            checkboxWoman.setChecked(true);
                            checkboxMan.setChecked(false);
                        }
                        age = myInfoBean.getData().getAge();
                        if (!TextUtils.isEmpty(myInfoBean.getData().getAge())) {
                            // The age label loses its layout background only when an age is
                            // present; an empty age keeps it.
                            imgAge.setText(age);
                            imgAge.setBackground(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isNetSuccess) {
                super.onFinally(object, code, isNetSuccess);
            }
        }, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // 获取要提交的所有信息
                if (TextUtils.isEmpty(tvNickname.getText().toString())) {
                    showToast(getString(R.string.enter_nickname));
                    return;
                }
                setTvSaveData();
                break;
            case R.id.checkbox_man:
                // Clicking a CheckBox has already toggled it. Forcing the clicked box on and the
                // other off makes the pair act like radio buttons, so a second click cannot leave
                // both unchecked.
                checkboxMan.setChecked(true);
                checkboxWoman.setChecked(false);
                // 1 is man and 2 is woman, matching how loaded profiles are mapped to the boxes (1
                // to man, anything else to woman).
                sex = 1;
                break;
            case R.id.checkbox_woman:
                checkboxWoman.setChecked(true);
                checkboxMan.setChecked(false);
                sex = 2;
                break;
            case R.id.img_age:
                showPopupWindow();
                break;
            case R.id.img_header:
                // RxPermissions emits a single Boolean, which is true only when all three
                // permissions are granted.
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean value) {
                                if (value) {
                                    //这里选择裁切需要跳回裁切页面，在onActivityResult中接受返回的路径，在开启裁切页面
                                    Intent mIntent = new Intent(mContext, PicUcropActivity.class);
                                    // imgType "4" matches the event type getImage listens for. The
                                    // picked path comes back to onActivityResult under the "path"
                                    // extra with REQUEST_SELECT_LOGO.
                                    mIntent.putExtra("imgType", "4");
                                    mIntent.putExtra("type", 1);
                                    mContext.startActivityForResult(mIntent,REQUEST_SELECT_LOGO);
                                } else {
                                    UIUtils.showCenterToast(getString(R.string.picture_camera));
                                    closeActivity();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {}

                            @Override
                            public void onComplete() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole form to the edit endpoint with the UI language (default "2"). It adds the
     * logo file only when a cropped avatar is still pending in tempLogoPath. On reply code "1" it
     * refreshes the fields, shows a toast and closes the page.
     */
    private void setTvSaveData() {
        mRequest = NoHttp.createStringRequest(HttpIP.My_Info_Edit, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("nick_name", tvNickname.getText().toString().trim());
        mRequest.add("sex", sex);
        mRequest.add("age", age);
        mRequest.add("country", tvCountry.getText().toString().trim());
        mRequest.add("city", tvCity.getText().toString().trim());
        mRequest.add("address", tvAddress.getText().toString().trim());
        mRequest.add("phone", tvTelNum.getText().toString().trim());
        if (!TextUtils.isEmpty(tempLogoPath))
            mRequest.add("logo", new File(tempLogoPath));
        mRequest.add("lang_type",  PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(),SpParam.LANGUAGE,"2"));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<MyInfoBean>(EditDataActivity.this
                , true, MyInfoBean.class) {
            @Override
            public void doWork(MyInfoBean myInfoBean, String msg_code) {
                try {
                    if (TextUtils.equals("1", msg_code)) {
                        Glide.with(mContext).load(myInfoBean.getData().getLogo()).into(imgHeader);
                        PreferencesUtils.putString(mContext,SpParam.HEADER,myInfoBean.getData().getLogo());
                        tvNickname.setText(myInfoBean.getData().getNick_name());
                        tvUsername.setText(myInfoBean.getData().getUser_name());
                        tvCountry.setText(myInfoBean.getData().getCountry());
                        tvCity.setText(myInfoBean.getData().getCity());
                        tvAddress.setText(myInfoBean.getData().getAddress());
                        tvTelNum.setText(myInfoBean.getData().getPhone());
                        if (myInfoBean.getData().getSex() == 1) {
                            checkboxMan.setChecked(true);
                            checkboxWoman.setChecked(false);
                        } else {
                            checkboxWoman.setChecked(true);
                            checkboxMan.setChecked(false);
                        }
                        age = myInfoBean.getData().getAge();
                        if (!TextUtils.isEmpty(myInfoBean.getData().getAge())) {
                            imgAge.setText(age);
                        }
                        UIUtils.showToast(mContext.getResources().getString(R.string.change_success));
                        EditDataActivity.this.finish();
                    } else {
                        UIUtils.showToast(mContext.getResources().getString(R.string.failure));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isNetSuccess) {
                super.onFinally(object, code, isNetSuccess);
            }
        }, true, true);
    }

    /**
     * Shows a bottom dialog with an age-range wheel. A scroll selection writes its display text
     * into age at once, confirm copies age into the label, and cancel only dismisses. A choice
     * that was scrolled to and then cancelled therefore stays in age and is sent on save.
     */
    public void showPopupWindow(){
        MyDialog mBottomSheetDialog = new MyDialog(mContext,R.style.GoodDialog);
        mBottomSheetDialog.outDuration(100);
        mBottomSheetDialog.inDuration(100);
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_age,null);
        mBottomSheetDialog.setContentView(view);

        // 滚动年龄
        PickerScrollView pickerView = (PickerScrollView) view.findViewById(R.id.pickerScrollView_age);// 根据布局查找控件
        TextView sureView = view.findViewById(R.id.tv_sure); // 确定按钮
        TextView cancelView = view.findViewById(R.id.tv_cancel); // 取消按钮
        List<Pickers> list = new ArrayList<>();
        String[] idArray = {"1", "2", "3", "4", "5", "6"};
        String[] nameArray = {"18-25", "26-35", "36-45", "46-55", "55+"};
        // The loop runs over the five names, pairing each range with the id at the same index; for
        // example, "26-35" gets "2".
        for (int i = 0; i < nameArray.length; i++) {
            list.add(new Pickers(nameArray[i], idArray[i]));
        }
        pickerView.setData(list);// 设置滚动数据源
        // age is written only inside onSelect, so confirm shows whatever value age holds at that
        // moment.
        pickerView.setSelected(0);
        pickerView.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                System.out.println("选择：" + pickers.getShowId() + "--银行：" + pickers.getShowConetnt());
                // Stores the label, not the id, so the server receives text such as "55+".
                age = pickers.getShowConetnt();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imgAge.setText(age);
                imgAge.setBackground(null);
                mBottomSheetDialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }



    // 拍照
    public void paiZhao(Activity activity) {
        // Camera capture through ImagePicker with a 1:1 crop to 250×250. The camera output and the
        // crop output are both camera_crop.jpg in the external cache, and the result goes to
        // mCallback.
        File outputFile = new File(activity.getExternalCacheDir(), "camera_crop.jpg");
        ImagePicker.CropConfigBuilder builder = new ImagePicker.CropConfigBuilder()
                .aspect(1, 1)
                .outputSize(250, 250)
                .outputFile(outputFile);
        mPicker = new ImagePicker.Builder(activity)
                .fromCamera(outputFile)
                .withCrop(builder)
                .build();
        mPicker.pick(mCallback);
    }


    /**
     * Returns a circle-masked copy of the image. scaleBitmap shrinks it first, a filled circle as
     * wide as the shorter side is drawn at the top-left, and SRC_IN keeps the image only where
     * that circle is. Example: 1000×500 shrinks to 500×250, so side is 250 and the circle has
     * radius 125 in the left 250×250 square. The rest of the 500×250 output stays transparent.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap scaleBitmap = scaleBitmap(bitmap);
        int width = scaleBitmap.getWidth();
        int height = scaleBitmap.getHeight();
        int side;
        if (width < height) {
            side = width;
        } else {
            side = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF dst = new RectF(0, 0, side, side);
        // This is integer division: an odd side such as 251 gives a radius of 125, not 125.5.
        float roundPx = side / 2;

        canvas.drawRoundRect(dst, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 整张图缩放绘制到左上角的正方形区域内
        canvas.drawBitmap(scaleBitmap, null, dst, paint);
        return output;
    }

    /**
     * Shrinks the image so its shorter side is at most 250 px, keeping the aspect ratio; smaller
     * images are never enlarged. Example: 1000×500 gives factor 250/500 = 0.5 and a 500×250
     * result, while 200×300 keeps factor 1.0.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        final int sideLength = 250;
        int minSide;
        if (width >= height) {
            minSide = height;
        } else {
            minSide = width;
        }
        float factor = 1.0f;
        if (minSide > sideLength) {
            factor = sideLength / (float) minSide;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(factor, factor);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // With factor 1.0, createBitmap can hand back the source instance itself, and in that case
        // the input is returned unchanged.
        if (scaleBitmap.equals(bitmap)) {
            return bitmap;
        }
        return scaleBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            // On every version the uploaded file is the crop output, its path resolved from the
            // crop output uri (from Android 10 the crop screen read its source from the Qpath copy).
            if (requestCode == REQUEST_SMALL_IMAGE_CUTTING) {//获取裁切之后的图片
                LogUtil.d("裁剪成功"+uritempFile);
                tempLogoPath = WUtils.getRealPathFromUri(mContext, uritempFile.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setHeadData(tempLogoPath);
                } else {//android10以下的直接获取真实路径就可以
                    setHeadData(tempLogoPath);
                }
            }
            //选择图片后开启裁剪
            else if (requestCode == REQUEST_SELECT_LOGO){
                // WUtils resolves the chooser's "path" extra to a file path before the crop
                // starts.
                String path = WUtils.getRealPathFromUri(mContext, data.getStringExtra("path"));
                startPhotoCrop(path);
            }
        }
    }

    /**
     * Reverse-geocodes the location to at most one Address in the default locale. A null location,
     * or any exception during the lookup or logging, returns null.
     */
    private List<Address> getAddress(Location location) {
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(), location
                        .getLongitude(), 1);
                Log.v("TAG", "获取地址信息：" + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
