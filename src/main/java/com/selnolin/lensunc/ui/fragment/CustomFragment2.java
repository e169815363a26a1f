/*
 * Runs a design screen where a picture is placed under a device outline, given text stickers,
 * color-adjusted and flipped, then cut to the outline's size and handed to PreviewActivity with
 * the template ids and a print size. Server requests fill the template fields (from getImg_main,
 * or from a DeviceModelEvent), the category strip and the paged image strip; index and id hold the
 * paging state that the pull gestures share. downFaceFiles fetches three kinds of files by type:
 * the picture, which LoadImageTask decodes into mainBitmap through changeMainBitmap; the .plt
 * outline, whose extents set width and height; and the template image that initBitmap scales the
 * saved edit onto. Text typed in et_input passes through afterTextChanged into currentStickerView,
 * which is one of the stickers kept both in mTextViews and in work_space. A preview needs a
 * picture, a template and a finished .plt download, because setIntent waits until width is
 * positive.
 */
package com.selnolin.lensunc.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.permissionx.guolindev.PermissionX;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.custom.ChoosePatternDetailsBean;
import com.selnolin.lensunc.bean.custom.CustomListClassBean;
import com.selnolin.lensunc.bean.custom.CustomListImgBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.DeviceModelEvent;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.custom.ChooseModelActivity;
import com.selnolin.lensunc.ui.activity.custom.ChoosePatternActivity;
import com.selnolin.lensunc.ui.activity.custom.PreviewActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.adapter.custom.ColorListAdapter;
import com.selnolin.lensunc.ui.adapter.custom.CustomListClassAdapter;
import com.selnolin.lensunc.ui.adapter.custom.CustomListImgAdapter;
import com.selnolin.lensunc.ui.adapter.gallery.GalleryClassAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.ui.views.THRecyclerView;
import com.selnolin.lensunc.ui.views.TRecyclerView;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.FileUtils;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PLTHandle;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.RedoUndoController;
import com.selnolin.lensunc.utils.SnapShot;
import com.selnolin.lensunc.utils.SystemUtil;
import com.selnolin.lensunc.utils.WUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xinlan.imageeditlibrary.editimage.task.StickerTask;
import com.xinlan.imageeditlibrary.editimage.ui.ColorPicker;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.utils.FileUtil;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.CustomViewTouch;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements TextWatcher so typing in et_input reaches the current text sticker, and
 * IColorListAction so taps in the color strip recolor that sticker.
 */
public class CustomFragment2 extends BaseFragment implements
        TextWatcher, ColorListAdapter.IColorListAction {
    //控件的ID
    private ImageView img_main; // 手机模型图
    /**
     * Holds the last composite built by initBitmap: the saved edit stretched onto a blank bitmap
     * the size of the template image.
     */
    private Bitmap W_H;  // 合成后的图片
    /**
     * Filled in getLayoutId; hideInput and isInputMethodShow dereference it, so they rely on that
     * method having run first.
     */
    private InputMethodManager imm;

    /**
     * Each of the three sliders filters mainBitmap into a fresh bitmap for display only; none of
     * them writes the result back into mainBitmap.
     */
    private SeekBar SaturationseekBar = null;//饱和度进度条
    private SeekBar BrightnessseekBar = null;//亮度度进度条
    private SeekBar ContrastseekBar = null;//对比度进度条
    private TextView tvSaturation, tvBrightness, tvContrast; //饱和度,亮度,对比度
    private LinearLayout ll_seekBar;

    /**
     * phoneBackImg, backWidth and backHeight come from the server reply in getImg_main or from a
     * DeviceModelEvent, and are passed on unchanged in the preview bundle.
     */
    private String phoneBackImg; // 背景图地址
    private int backWidth; // 背景图宽度
    private int backHeight; // 背景图高度
    /**
     * Category id as text; jump and initData set it, and getBottom_text parses it with
     * Integer.parseInt to load that category's first page.
     */
    public String category; // 图库分类ID

    private boolean isSet; // 视图创建前收到jump时，待视图创建后再下载图片
    /**
     * True means the next tap on ll_adjust shows the slider panel; false means the next tap hides
     * it.
     */
    private boolean isSeekBar = false; //调整面板切换标记
    /**
     * Stickers are added to this container, and it is the area snapshotted for the preview; its
     * width also centers the crop.
     */
    FrameLayout work_space;
    FrameLayout save_space;
    /**
     * The sticker that typing and color changes apply to; it is set when a sticker is created or
     * gains focus, and is null until the first one is created.
     */
    public TextStickerView currentStickerView;

    private LinearLayout ll_preview, ll_reset, uodo_btn, redo_btn;
    private RelativeLayout layout_title;

    /**
     * 当前选中的图库分类ID，-3表示未选择分类
     */
    private int id = -3;
    private EditText et_input;

    /**
     * Print size from the .plt file: the shorter and the longer extent each divided by 40. width
     * stays 0 until that download finishes, and setIntent refuses to open the preview while it is
     * 0.
     */
    private float width, height;
    /**
     * pltXLenth always receives the shorter of the two .plt extents and pltYLenth the longer,
     * whichever axis each came from.
     */
    private float pltXLenth, pltYLenth;

    /**
     * Filled either by getImg_main from the server or by a DeviceModelEvent, whichever ran last;
     * the downloads, the pattern page and the preview bundle read them.
     */
    private String modelId, modelName, modelNumber, modelPlt, modelPltImageName, modelPltID, modelPltImagePath, modelFilmId, modelPltFilePath;

    /**
     * Horizontal strip of preset text colors, built from mPaintColors in initData.
     */
    private THRecyclerView mColorListView;
    private ColorListAdapter mColorAdapter;

    private TextView tv_change_text_color;
    private TextView tv_flip_horizontal, tv_flip_vertical;
    private TextView tv_cancel, tv_confirm;

    private ColorPicker mColorPicker;
    public RotateImageView mRotatePanel;
    public CropImageView mCropPanel;
    public CustomPaintView mPaintView;
    public StickerView stickerView;
    public CustomViewTouch mainImage;
    private RecyclerView recyclerView_img;
    private TRecyclerView recyclerView_type;
    private TextView tvMyFavorites;
    private LinearLayout ll_text_type, ll_adjust;
    private SmartRefreshLayout refreshLayout;
    /**
     * saveFilePath is taken from FileUtils.genEditFile when a picture or template download
     * completes; SaveImageTask and saveBitmap write there and initBitmap reads it back.
     * editFilePath is the local path of the picture being edited.
     */
    public String saveFilePath;//保存检测文件地址
    public String editFilePath;//下载的bitmap

    public TextView tvSelectImage;
    private TextView tvDeviceModel, tvTemplate, tvChangeModel;
    private LinearLayout llUploadPhoto, llUploadText;
    private LinearLayout ll_flip_horizontal, ll_flip_vertical;
    private LinearLayout ll_copy;
    private CustomListImgAdapter mImgAdapter;
    private CustomListClassAdapter mTextAdapter;

    /**
     * Keeps the color last applied through changeTextColor.
     */
    private int mTextColor = Color.WHITE;//This color is the default text color
    /**
     * Set false by increaseOpTimes and true after a successful save; together with mOpTimes it
     * decides canAutoExit.
     */
    protected boolean isBeenSaved = false;
    /**
     * 文字横竖排切换标记
     */
    private boolean isEmsChenked = false;
    public static final String IMAGE_IS_EDIT = "image_is_edit";
    public static final String FILE_PATH = "file_path";
    public static final String SAVE_FILE_PATH = "save_file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    /**
     * Bounds handed to BitmapUtils.getSampledBitmap when a picture is loaded; initView sets each
     * one to half the screen size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Passed as the last argument of the image and favourites requests; the pull gestures set it
     * false and each answered request sets it true again.
     */
    boolean isLoading = true;
    /**
     * 页数
     */
    private int index = 1;

    /**
     * Counts edits recorded with history through changeMainBitmap; doSaveImage does nothing while
     * it is 0 or below.
     */
    protected int mOpTimes = 0;

    /**
     * scene is the download path given to jump; imgId and imgName identify the chosen picture and
     * go into the preview bundle, with imgId set to "0" for an uploaded photo.
     */
    public String scene, imgId, imgName;
    /**
     * Every text sticker currently in work_space; focus changes, reset and the preview all walk
     * this list.
     */
    public List<TextStickerView> mTextViews = new ArrayList<>();
    private List<CustomListImgBean.DataBean.ListBean> mImgList = new ArrayList<>();
    private List<CustomListClassBean.DataBean.ListBean> mTypeList = new ArrayList<>();
    /**
     * Receives both the old and the new bitmap each time changeMainBitmap records history.
     */
    private RedoUndoController mRedoUndoController;
    private Bitmap mainBitmap;
    /**
     * Only one load task and one save task are kept; starting a new one cancels the previous one
     * first.
     */
    private LoadImageTask mLoadImageTask;
    private SaveImageTask mSaveImageTask;
    private SaveTextStickerTask mSaveTask;
    /**
     * Set by downFaceFiles from the last path it was asked to fetch.
     */
    String downName, suffix;// 下载文件的文件名和后缀
    /**
     * initBitmap passes it to the paint's setAlpha only when it differs from 100.
     */
    private int transparency = 100;

    @Override
    public int getLayoutId() {
        // Caches the input method manager as a side effect of returning the layout id.
        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return R.layout.fragment_custom;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // The image loader is a global instance; it is configured here only if no earlier call has
        // done so.
        checkInitImageLoader();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        work_space = (FrameLayout) rootView.findViewById(R.id.work_space);
        save_space = (FrameLayout) rootView.findViewById(R.id.save_space);
        // Half the display bounds the decoded picture, e.g. a 1080 x 2340 screen gives a 540 x
        // 1170 limit.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;
        mColorPicker = new ColorPicker(getActivity(), 255, 0, 0);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        tvSelectImage = (TextView) rootView.findViewById(R.id.tv_select_image);
        mainImage = (CustomViewTouch) rootView.findViewById(R.id.main_image);
        // A cast reference passes instanceof unless findViewById returned null, so the flag is
        // false only when the layout has no main_image view; changeMainBitmap skips the view when
        // it is false.
        if (mainImage instanceof CustomViewTouch) {
            isCustomViewTouch = true;
        } else {
            isCustomViewTouch = false;
        }
        stickerView = (StickerView) rootView.findViewById(R.id.sticker_panel);
        mCropPanel = (CropImageView) rootView.findViewById(R.id.crop_panel);
        mRotatePanel = (RotateImageView) rootView.findViewById(R.id.rotate_panel);
        mPaintView = (CustomPaintView) rootView.findViewById(R.id.custom_paint_view);
        tvDeviceModel = (TextView) rootView.findViewById(R.id.tv_device_model);
        tvTemplate = (TextView) rootView.findViewById(R.id.tv_template);
        tvChangeModel = (TextView) rootView.findViewById(R.id.tv_change_model);
        llUploadText = (LinearLayout) rootView.findViewById(R.id.ll_upload_text);
        llUploadPhoto = (LinearLayout) rootView.findViewById(R.id.ll_upload_photo);
        ll_flip_horizontal = (LinearLayout) rootView.findViewById(R.id.ll_flip_horizontal);
        ll_flip_vertical = (LinearLayout) rootView.findViewById(R.id.ll_flip_vertical);
        tv_flip_horizontal = (TextView) rootView.findViewById(R.id.tv_flip_horizontal);
        tv_flip_vertical = (TextView) rootView.findViewById(R.id.tv_flip_vertical);
        recyclerView_img = (RecyclerView) rootView.findViewById(R.id.recyclerView_img);
        recyclerView_type = (TRecyclerView) rootView.findViewById(R.id.recyclerView_type);
        tvMyFavorites = (TextView) rootView.findViewById(R.id.tv_my_favorites);
        uodo_btn = (LinearLayout) rootView.findViewById(R.id.uodo_btn);
        redo_btn = (LinearLayout) rootView.findViewById(R.id.redo_btn);
        layout_title = (RelativeLayout) rootView.findViewById(R.id.layout_title);
        ll_text_type = (LinearLayout) rootView.findViewById(R.id.ll_text_type);
        et_input = (EditText) rootView.findViewById(R.id.et_input);
        mColorListView = (THRecyclerView) rootView.findViewById(R.id.list_text_color);
        tv_change_text_color = (TextView) rootView.findViewById(R.id.tv_change_text_color);
        tv_confirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        et_input.addTextChangedListener(this);
        tv_flip_horizontal.setText(getResources().getString(R.string.flip_horizontal) + "→");
        tv_flip_vertical.setText(getResources().getString(R.string.flip_vertical) + "↑");
        ll_preview = (LinearLayout) rootView.findViewById(R.id.ll_preview);
        ll_reset = (LinearLayout) rootView.findViewById(R.id.ll_reset);
        ll_copy = (LinearLayout) rootView.findViewById(R.id.ll_copy);
        ll_adjust = (LinearLayout) rootView.findViewById(R.id.ll_adjust);
        ll_seekBar = (LinearLayout) rootView.findViewById(R.id.ll_seekBar);
        ll_seekBar.setVisibility(View.GONE);
        img_main = (ImageView) rootView.findViewById(R.id.img_main);
        // Raises the device outline above the picture and the stickers so it stays visible while
        // editing.
        img_main.bringToFront();
        // The controller is given this fragment and the redo/undo panel view.
        mRedoUndoController = new RedoUndoController(this, rootView.findViewById(R.id.redo_uodo_panel));
        // The Bluetooth name from SystemUtil becomes modelName, which getImg_main then sends to
        // the server as the device name.
        modelName = SystemUtil.getBlueName();//获取系统蓝牙名称
        LogUtil.e("手机厂商：" + SystemUtil.getDeviceBrand());
        LogUtil.e("手机型号：" + SystemUtil.getSystemModel());
        LogUtil.e("手机设备名：" + SystemUtil.getSystemDevice());
        LogUtil.e("手机当前系统语言：" + SystemUtil.getSystemLanguage());
        LogUtil.e("手机蓝牙名称：" + modelName);
        LogUtil.e("产品型号：" + Build.PRODUCT);
        tvDeviceModel.setText(modelName);
        //显示当前模板名
        if (TextUtils.isEmpty(modelPltImageName)) {
            // modelPltImageName is still empty here unless a DeviceModelEvent already filled it;
            // getImg_main and the event update this label again later.
            tvTemplate.setText("");
        } else {
            tvTemplate.setText(modelPltImageName);
            tvTemplate.setSelected(true);
        }
        SaturationseekBar = (SeekBar) rootView.findViewById(R.id.Saturationseekbar);
        tvSaturation = (TextView) rootView.findViewById(R.id.tv_saturation);
        BrightnessseekBar = (SeekBar) rootView.findViewById(R.id.Brightnessseekbar);
        tvBrightness = (TextView) rootView.findViewById(R.id.tv_brightness);
        ContrastseekBar = (SeekBar) rootView.findViewById(R.id.Contrastseekbar);
        tvContrast = (TextView) rootView.findViewById(R.id.tv_contrast);

        // getImg_main asks the server for the template that matches modelName before any saved
        // jump is replayed.
        setPullRefresher();
        getImg_main(); //获取悬浮图
        // A jump that arrived before the views existed only stored its values and set isSet; the
        // picture download starts now with the stored scene.
        if (isSet) {
            isSet = false;
            checkPermission(scene, 1);
        }
    }

    /**
     * Sticky main-thread subscriber: EventBus also hands it the most recent DeviceModelEvent
     * posted before this fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DeviceModelEvent event) {
        LogUtil.w("DIY页面onEvent,DeviceModelEvent=" + event);
        modelNumber = event.getType_name();    // 二级分类名
        modelName = event.getDeviceModel();    // 模型名
        modelId = event.getDeviceId();         // 分类ID
        modelPlt = event.getDevicePlt();      //悬浮图
        modelPltImageName = event.getDevicePltName();//机型相关的名称
        modelPltID = event.getDevicePltId();          //.plt分类id
        modelPltFilePath = event.getDevicePltFilePath(); //转.plt的地址
        modelPltImagePath = event.getDeviceFilePath();
        modelFilmId = event.getModelFid();

        // The background values are only stored here and forwarded later in the preview bundle.
        phoneBackImg = event.getBackImg();
        backWidth = event.getBackWidth();
        backHeight = event.getBackHeight();
        //获取到模式图
        LogUtil.d("Glide加载图片" + modelPlt);
        // The outline bitmap arrives asynchronously, so the fields and downloads below are set up
        // before it is shown.
        Glide.with(mContext).asBitmap()
                .load(modelPlt)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //设置图片尺寸以及背景
                        img_main.setImageBitmap(resource);
                        img_main.setBackgroundResource(R.drawable.bg_phone_stroke);

                        LogUtil.d("Glide加载图片完成,img_main宽=" + img_main.getWidth() + ",img_main高=" + img_main.getHeight() + ",resource.width=" + resource.getWidth() + "resource.height=" + resource.getHeight());
                        LogUtil.d("Glide加载图片实际宽高width=" + img_main.getWidth() + ",height=" + img_main.getHeight());

                        //根据img_main的高度按比例缩放宽度
                        int width;
                        // Keeps the outline's aspect ratio at the view's current height: with the
                        // view 800 px high and a 400 x 1000 image, scale is 0.8 and the width
                        // becomes 320.
                        float scale = (float) img_main.getHeight() / resource.getHeight();
                        width = (int) (resource.getWidth() * scale);
                        img_main.getLayoutParams().width = width;
                        LogUtil.d("Glide加载图片scale=" + scale + ",width=" + width + ",img_main.getLayoutParams().width=" + img_main.getLayoutParams().width);
                    }
                });

        tvDeviceModel.setText(modelName);
        // Two independent downloads: type 3 stores the local template image used by initBitmap and
        // renews saveFilePath, type 2 reads the .plt file to set width and height. They can
        // complete in either order.
        checkPermission(modelPltImagePath, 3);
        checkPermission(modelPltFilePath, 2);
        if (TextUtils.isEmpty(modelPltImageName)) {
            tvTemplate.setText("");
        } else {
            tvTemplate.setText(modelPltImageName);
            tvTemplate.setSelected(true);
        }
        LogUtil.e("我走了这里DeviceModelEvent: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ImgUpdateEvent event) {
        LogUtil.w("DIY页面onEvent,ImgUpdateEvent=" + event);
        // Only type "3" is handled, the same imgType value that ll_upload_photo sends when opening
        // PicUcropActivity; a null type would make equals throw.
        if (event.getType().equals("3")) {
            editFilePath = event.getFilePath();
            // "0" is not empty, so the preview's check for a chosen picture passes for an uploaded
            // photo, while imgName is cleared.
            imgId = "0";
            loadImage(editFilePath);
            imgName = "";
        }
        LogUtil.e("我走了这里ImgUpdateEvent: ");
    }

    /**
     * Shows a gallery picture chosen elsewhere: stores the values, downloads scene now or after
     * initView, and selects the category in the strip when categories are already loaded.
     */
    public void jump(String scene, String id, String imgName, String category) {
        LogUtil.d("DIY页面jump,scene=" + scene + ",id=" + id + ",imgName=" + imgName + ",category=" + category);
        this.category = category;
        this.scene = scene;
        this.imgName = imgName;
        this.imgId = id;
        // tvTemplate is assigned in initView, so null here means the views do not exist yet.
        if (tvTemplate != null) {
            checkPermission(scene, 1);
        } else {
            isSet = true;
        }
        // If the categories have not arrived yet the loop does nothing, and getBottom_text later
        // selects the stored category itself; category must not be null here, or equals throws.
        for (int i = 0; i < mTypeList.size(); i++) {
            if (category.equals(mTypeList.get(i).getId() + "")) {
                LogUtil.d("比对分类category=" + category + "mTypeList.get(i).getId()=" + mTypeList.get(i).getId());
                mTextAdapter.setIsCategory(mTypeList.get(i).getId());
                recyclerView_type.scrollToPosition(i);
                mTextAdapter.notifyDataSetChanged();
                tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                // A newly selected category always starts again from page 1, which getBottom_img()
                // treats as "clear the list first"; later load-more and refresh pages come from it.
                index = 1;
                this.id = mTypeList.get(i).getId();
                getBottom_img(this.id); //获取相关图库
            }
        }
    }

    @Override
    public void initListener() {
        // Every listed view sends its clicks to onClick below, which branches on the view id.
        tvSelectImage.setOnClickListener(this);
        tvChangeModel.setOnClickListener(this);
        tvMyFavorites.setOnClickListener(this);
        llUploadText.setOnClickListener(this);
        llUploadPhoto.setOnClickListener(this);
        ll_flip_horizontal.setOnClickListener(this);
        ll_flip_vertical.setOnClickListener(this);
        uodo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_change_text_color.setOnClickListener(this);
        ll_preview.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        ll_adjust.setOnClickListener(this);

        //饱和度
        SaturationseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap == null)
                    return;
                // Each move draws mainBitmap through a fresh color matrix into a new bitmap, so
                // the sliders do not stack: the view shows only the effect of the slider moved
                // last.
                Bitmap bmp = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                ColorMatrix mat = new ColorMatrix();
                // Progress 100 gives saturation 1.0, the unchanged image, labelled 0; progress 0
                // gives 0.0, a gray image, labelled -100.
                mat.setSaturation((float) (progress / 100.0));
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(mat));
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(mainBitmap, 0, 0, paint);
                mainImage.setImageBitmap(bmp);
                tvSaturation.setText(String.valueOf(progress - 100));

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //亮度
        BrightnessseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap == null)
                    return;
                Bitmap bmp = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // The offset is added to red, green and blue alike: progress 127 leaves colors as
                // they are, progress 177 adds 50 to each channel and shows 50.
                int brightness = progress - 127;
                ColorMatrix colorMatrix = new ColorMatrix(new float[]
                        {
                                1, 0, 0, 0, brightness,
                                0, 1, 0, 0, brightness,
                                0, 0, 1, 0, brightness,
                                0, 0, 0, 1, 0
                        });
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(mainBitmap, 0, 0, paint);
                mainImage.setImageBitmap(bmp);
                tvBrightness.setText(String.valueOf(brightness));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //对比
        ContrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap == null)
                    return;
                Bitmap bitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // Each color channel is multiplied by (progress + 64) / 128: progress 64 gives 1.0
                // and leaves colors unchanged, progress 192 doubles them and progress 0 halves
                // them.
                float scale = (float) ((progress + 64) / 128.0);
                ColorMatrix cMatrix = new ColorMatrix();
                cMatrix.set(new float[]{scale, 0, 0, 0, 0,
                        0, scale, 0, 0, 0,
                        0, 0, scale, 0, 0,
                        0, 0, 0, 1, 0
                });
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(mainBitmap, 0, 0, paint);
                mainImage.setImageBitmap(bitmap);
                tvContrast.setText(String.valueOf(progress - 86));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Connects the pull-down and pull-up gestures of the lists to the paging state kept in index
     * and id.
     */
    private void setPullRefresher() {
        // 初始化下拉
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        // 初始化上拉
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        //是否在列表滚动到底部时自动加载更多
        refreshLayout.setEnableAutoLoadMore(false);
        //是否开启越界回弹功能
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        //是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        //回弹时长
        refreshLayout.setReboundDuration(300);
        //是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoading = false;
                // id still -3 means no category is selected, so there is nothing to page and the
                // footer is closed at once.
                if (id == -3) {
                    refreshlayout.finishLoadMore();
                } else {
                    getBottom_img(id);//获取图库图片
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoading = false;
                // A refresh always returns to page 1 and clears the no-more-data state that an
                // empty page may have left.
                index = 1;
                refreshlayout.resetNoMoreData();
                // Without a selected category, refreshing reloads the category list instead of
                // images.
                if (id == -3) {
                    getBottom_text(); // 获取图库分类
                } else {
                    getBottom_img(id);//获取图库图片
                }
            }
        });
    }

    @Override
    public void initData() {
        // Keys name the sides; the values are passed to RecyclerViewSpacesItemDecoration for the
        // image strip.
        HashMap<String, Integer> margin = new HashMap<>();
        margin.put("top_decoration", 6);
        margin.put("bottom_decoration", 6);
        margin.put("left_decoration", 8);
        margin.put("right_decoration", 8);
        recyclerView_img.addItemDecoration(new RecyclerViewSpacesItemDecoration(margin));
        LinearLayoutManager imgLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_img.setLayoutManager(imgLayoutManager);
        // The requests below fill mImgList and mTypeList and then call notifyDataSetChanged on
        // these adapters to update the strips.
        mImgAdapter = new CustomListImgAdapter(getActivity(), mImgList);
        recyclerView_img.setAdapter(mImgAdapter);

        HashMap<String, Integer> space = new HashMap<>();
        space.put("left_decoration", -40);
        space.put("right_decoration", -40);
        recyclerView_type.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_type.setLayoutManager(typeLayoutManager);
        mTextAdapter = new CustomListClassAdapter(getActivity(), mTypeList);
        recyclerView_type.setAdapter(mTextAdapter);

        // The cast fails if the host is not MainActivity; the exception is only logged and
        // category keeps its previous value.
        try {
            category = ((MainActivity) getActivity()).getCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("获取category=" + category);

        // Choosing a category highlights it, stores its id for later paging and loads its first
        // page from index 1.
        mTextAdapter.setOnItemClickListener(new GalleryClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                id = mTypeList.get(position).getId();
                mTextAdapter.setIsCategory(id);
                recyclerView_type.scrollToPosition(position);
                index = 1;
                //获取每个模块的相关的图片列表
                getBottom_img(id);
                mTextAdapter.notifyDataSetChanged();
            }
        });

        mColorListView.setHasFixedSize(false);
        HashMap<String, Integer> colorListSpace = new HashMap<>();
        colorListSpace.put("right_decoration", -80);
        mColorListView.addItemDecoration(new RecyclerViewSpacesItemDecoration(colorListSpace));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorListView.setLayoutManager(linearLayoutManager);
        // mPaintColors has a field initializer, so it is already filled when the adapter is built
        // here.
        mColorAdapter = new ColorListAdapter(mContext, mPaintColors, this);
        mColorListView.setAdapter(mColorAdapter);

        // Favourites are requested with the current page first, then the category list.
        getTvMyFavorites(index); // 获取用户收藏
        getBottom_text(); // 获取图库分类
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_image:
                // modelId comes from getImg_main or a DeviceModelEvent; until one of them sets it,
                // the pattern page does not open and a toast asks for a device.
                if (TextUtils.isEmpty(modelId)) {
                    showToast(getActivity().getResources().getString(R.string.choose_device_style));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", modelId);
                //把手机名称以及id传递至模板页
                bundle.putString("name", modelName);
                bundle.putString("type_name", modelNumber);
                startBundleActivity(ChoosePatternActivity.class, bundle);
                break;
            case R.id.tv_change_model:
                startActivity(ChooseModelActivity.class);
                break;
            case R.id.ll_upload_text:
                //隐藏标题布局
                ll_text_type.setVisibility(View.VISIBLE);
                layout_title.setVisibility(View.GONE);
                //重新显示未调整的主图
                mainImage.setImageBitmap(mainBitmap);
                // Detaches every existing sticker from the input box, so only the new sticker
                // follows typing.
                resetOld();
                // Each press creates one more sticker that fills work_space, is tied to et_input
                // and becomes the current one.
                final TextStickerView textStickerView = new TextStickerView(mContext);
                textStickerView.setEditText(et_input);
                // When a sticker gains focus it becomes current and the input box shows its text,
                // which afterTextChanged writes straight back to it; every other sticker's box is
                // reset.
                textStickerView.focusListener = new TextStickerView.OnFocusChangeListener<TextStickerView>() {
                    @Override
                    public void focusChanged(TextStickerView item) {
                        for (int i = 0; i < mTextViews.size(); i++) {
                            if (item == mTextViews.get(i)) {
                                currentStickerView = item;
                                et_input.setText(currentStickerView.mText);
                            } else {
                                mTextViews.get(i).resetBox();
                            }
                        }
                    }
                };
                // A sticker that removes itself is dropped from both mTextViews and work_space.
                textStickerView.removeListener = new TextStickerView.OnDeleteableStickerViewRemoveListener<TextStickerView>() {
                    @Override
                    public void Removeable(TextStickerView item) {
                        mTextViews.remove(item);
                        work_space.removeView(item);
                    }
                };
                // The watcher is detached while the box is cleared, so the reset does not pass
                // through afterTextChanged; it is attached again once the sticker is in place.
                et_input.removeTextChangedListener(this);
                currentStickerView = textStickerView;
                et_input.setText("");
                mTextViews.add(textStickerView);
                work_space.addView(textStickerView);
                // The sticker only has layout params after addView, so its size is set after
                // adding it to work_space.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textStickerView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                textStickerView.setLayoutParams(lp);
                et_input.addTextChangedListener(this);
                break;
            case R.id.ll_upload_photo:
                Intent intent = new Intent(mContext, PicUcropActivity.class);
                // imgType "3" is the value that onEvent(ImgUpdateEvent) acts on when the cropped
                // photo comes back.
                intent.putExtra("imgType", "3");
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
                break;
            case R.id.ll_flip_horizontal:
                onMirrorHorizontally();
                break;
            case R.id.ll_flip_vertical:
                onMirrorVertically();
                break;
            case R.id.tv_cancel:
                setTextbackToMain();
                break;
            case R.id.tv_confirm:
                LogUtil.e("onClick: "+mOpTimes);
                ll_text_type.setVisibility(View.GONE);
                layout_title.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_change_text_color:
                // Both branches transpose the current text with getTextHtoV and put it back in the
                // box; only the flag differs between them.
                if (isEmsChenked) {
                    isEmsChenked = false;
                    String content = et_input.getText().toString();
                    String s = getTextHtoV(content);
                    et_input.setText(s);
                } else {
                    isEmsChenked = true;
                    String content = et_input.getText().toString();
                    String s = getTextHtoV(content);
                    et_input.setText(s);
                }
                break;
            case R.id.tv_my_favorites:
                // Favourites start again from their first page, which replaces the list.
                index = 1;
                getTvMyFavorites(index); // 获取用户收藏
                tvMyFavorites.setBackgroundResource(R.drawable.anniu15);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.white));
                // The adapter receives -1 instead of a category id, while the id field keeps its
                // last value, so a later pull-up still pages that category.
                mTextAdapter.setIsCategory(-1);
                break;
            case R.id.ll_preview:
                // A preview needs a chosen picture (imgId and mainBitmap) and a template
                // (modelPltID and its name); either missing stops here with a toast.
                if (TextUtils.isEmpty(imgId) || mainBitmap == null) {
                    showToast(getString(R.string.select_image));
                    return;
                }
                if (TextUtils.isEmpty(modelPltID) || TextUtils.isEmpty(modelPltImageName)) {
                    showToast(getString(R.string.select_pattern));
                    return;
                }
                LogUtil.d("保存图片helpBox.width=" + mainImage.getHelpBoxWidth() + ",helpBox.height=" + mainImage.getHelpBoxHeight() + ",helpBox.top=" + mainImage.getBoxTop() + ",helpBox.bottom=" + mainImage.getBoxBottom());
                // If the picture's help box does not reach the outline's edges, a warning toast
                // appears but the preview still continues.
                if (mainImage.getHelpBoxWidth() < img_main.getWidth() || mainImage.getBoxTop() > mainImage.getTop() || mainImage.getBoxBottom() < img_main.getBottom() || mainImage.getBoxRight() < img_main.getRight() || mainImage.getBoxLeft() > img_main.getLeft()) {
                    showToast("请确保图片充满虚线框内以免影响打印效果");
                }
                // The help box, the text boxes and the overlay are hidden before the snapshot so
                // none is drawn into the printed image; the overlay is shown again right after.
                for (int i = 0; i < mTextViews.size(); i++) {
                    mTextViews.get(i).resetBox();
                }
                mainImage.hideHelpBox();
                img_main.setVisibility(View.GONE);

                SnapShot snapShot = new SnapShot(work_space, 1);
                Bitmap map = snapShot.apply();

                LogUtil.d("保存图片img_main.width=" + img_main.getWidth() + ",img_main.height=" + img_main.getHeight());
                LogUtil.d("保存图片img_main.top=" + img_main.getTop() + ",img_main.left=" + img_main.getLeft() + ",img_main.right=" + img_main.getRight() + ",img_main.bottom=" + img_main.getBottom());

                // Cuts an outline-sized region centered horizontally at the top of work_space:
                // with work_space 1080 wide and the outline 480 x 960, it takes x 300 to 780 and y
                // 0 to 960.
                Bitmap crop = Bitmap.createBitmap(map, (work_space.getWidth() - img_main.getWidth()) / 2, 0, img_main.getWidth(), img_main.getHeight());
                img_main.setVisibility(View.VISIBLE);

                // setIntent removes the text stickers, then opens the preview only once the .plt
                // size is known.
                setIntent(crop);
                break;
            case R.id.ll_reset:
                // Clears the input, removes every sticker view and drops the main picture, so a
                // preview then asks for a picture again.
                for (int i = 0; i < mTextViews.size(); i++) {
                    mTextViews.get(i).clearTextContent();
                    work_space.removeView(mTextViews.get(i));
                }
                work_space.removeView(currentStickerView);
                mTextViews.clear();
                // mainImage.clear empties the view, and a null mainBitmap makes the sliders return
                // early and the preview ask for a picture.
                mainImage.clear();
                mainBitmap = null;
                break;
            case R.id.ll_adjust:
                if (isSeekBar) {
                    isSeekBar = false;
                    ll_seekBar.setVisibility(View.VISIBLE);
                } else {
                    isSeekBar = true;
                    ll_seekBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the box of each sticker, unlinks it from et_input and calls clearTextContent on it;
     * the stickers stay in both mTextViews and work_space.
     */
    private void resetOld() {
        LogUtil.w("DIY页面resetOld");
        for (int i = 0; i < mTextViews.size(); i++) {
            mTextViews.get(i).resetBox();
            mTextViews.get(i).setEditText(null);
            mTextViews.get(i).clearTextContent();
        }
    }

    // 横排文字转为竖排，短行用全角空格补齐
    public static String getTextHtoV(String text_in) {
        LogUtil.w("DIY页面getTextHtoV");
        String text_out = "";
        // Turns lines into columns: output row i holds character i of each input line, in line
        // order, and each row ends with a newline. Input lines ab and cde give rows ac, bd and a
        // full-width space followed by e.
        String[] lines = text_in.split("\n");
        // Empty input splits into one empty line, so MaxLenght stays 0 and the result is the empty
        // string.
        int MaxLenght = 0;
        char[][] lineChars = new char[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > MaxLenght)
                MaxLenght = lines[i].length();
            lineChars[i] = lines[i].toCharArray();
        }
        for (int i = 0; i < MaxLenght; i++) {
            for (int j = 0; j < lines.length; j++) {
                if (i < lineChars[j].length) {
                    text_out += String.valueOf(lineChars[j][i]);
                } else {
                    text_out += "　";
                }
            }
            text_out += "\n";
        }
        return text_out;
    }

    /**
     * Mirrors the picture in the view, toggles the arrow on the label, then rebuilds the saved
     * composite without opening the preview; initBitmap returns early if saveFilePath or the
     * template image cannot be decoded.
     */
    public void onMirrorHorizontally() {
        mainImage.mirrorHorizon();

        LogUtil.w("DIY页面onMirrorHorizontally");
        // The arrow tracks the flip state: the label starts with → from initView and each tap
        // swaps it with ←.
        if (!tv_flip_horizontal.getText().toString().equals(getResources().getString(R.string.flip_horizontal) + "→")) {
            tv_flip_horizontal.setText(getResources().getString(R.string.flip_horizontal) + "→");
        } else {
            tv_flip_horizontal.setText(getResources().getString(R.string.flip_horizontal) + "←");
        }
        initBitmap(false);
    }

    public void onMirrorVertically() {
        mainImage.mirrorVertical();

        LogUtil.w("DIY页面onMirrorVertically");
        // Same arrow toggle starting from ↑, each tap swapping it with ↓; unlike the horizontal
        // flip, the composite is not rebuilt here.
        if (!tv_flip_vertical.getText().toString().equals(getResources().getString(R.string.flip_vertical) + "↓")) {
            tv_flip_vertical.setText(getResources().getString(R.string.flip_vertical) + "↓");
        } else {
            tv_flip_vertical.setText(getResources().getString(R.string.flip_vertical) + "↑");
        }
    }

    /**
     * Writes mainBitmap to saveFilePath on a background task and then rebuilds the composite; with
     * no recorded edits it returns at once, and a save still running is cancelled first.
     */
    protected void doSaveImage(boolean gotoPreview) {
        LogUtil.w("DIY页面doSaveImage,mainBitmap=" + mainBitmap + ",mOpTimes=" + mOpTimes);
        if (mOpTimes <= 0) {
            return;
        }

        if (null != mSaveImageTask) {
            mSaveImageTask.cancel(true);
        }
        mSaveImageTask = new SaveImageTask(gotoPreview);
        mSaveImageTask.execute(mainBitmap);
    }

    /**
     * Decodes the file off the main thread into mainBitmap; a load still running is cancelled
     * first, so only the latest file is applied.
     */
    public void loadImage(String filepath) {
        LogUtil.w("DIY页面changeMainBitmaploadImage,filePath=" + filepath);
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
        LogUtil.d("DIY页面LoadImageTask,execute-filepath=" + filepath);
    }

    /**
     * Swaps in a new main bitmap. A null bitmap or the one already current changes nothing. With
     * addHistory, old and new go to the redo/undo controller and the edit count rises; a fresh
     * load passes false, so it leaves the count as it is.
     */
    public void changeMainBitmap(Bitmap newBit, boolean addHistory, int action) {
        LogUtil.w("DIY页面changeMainBitmap");
        if (newBit == null) {
            return;
        }
        if (null == mainBitmap || null == newBit || mainBitmap != newBit) {
            if (addHistory) {
                mRedoUndoController.switchMainBit(mainBitmap, newBit);
                increaseOpTimes();
            }
            mainBitmap = newBit;
            if (isCustomViewTouch) {
                mainImage.initBitmap(mainBitmap);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the background tasks keeps their results from being applied after the
        // fragment is destroyed.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }

        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }
        if (mRedoUndoController != null) {
            mRedoUndoController.onDestroy();
        }
    }


    /**
     * Each recorded edit marks the work as unsaved again.
     */
    public void increaseOpTimes() {
        mOpTimes++;
        isBeenSaved = false;
    }

    /**
     * Marks the current state saved but leaves mOpTimes as it is, so a later doSaveImage can still
     * save again.
     */
    public void resetOpTimes() {
        isBeenSaved = true;
    }

    /**
     * True when nothing has been edited or the last edit has been saved.
     */
    public boolean canAutoExit() {
        if (isBeenSaved || mOpTimes == 0) {
            return true;
        }
        return false;
    }


    /**
     * Packs the source path, the output path and whether any edit was made into an Intent under
     * the three keys declared above.
     */
    protected void onSaveTaskDone(int action) {
        LogUtil.w("DIY页面onSaveTaskDone");
        Intent data = new Intent();
        data.putExtra(FILE_PATH, editFilePath);
        data.putExtra(EXTRA_OUTPUT, saveFilePath);
        data.putExtra(IMAGE_IS_EDIT, mOpTimes > 0);
    }

    /**
     * Rebuilds the composite: the saved edit is stretched to exactly the template image's pixel
     * size, drawn onto a blank bitmap of that size and written back over saveFilePath.
     */
    private void initBitmap(boolean gotoPreview) {
        LogUtil.w("DIY页面initBitmap,gotoPreview=" + gotoPreview+",saveFilePath="+saveFilePath+",modelPltImagePath="+modelPltImagePath);

        Bitmap bitmap_src = BitmapFactory.decodeFile(saveFilePath); // 合成后保存的图片的地址
        LogUtil.d("DIY页面initBitmap,bitmap_src=" + bitmap_src);

        //控制合成后的背景图的长度和宽度
        Bitmap bitmap_dst = BitmapFactory.decodeFile(modelPltImagePath); // 背景图的地址
        LogUtil.d("DIY页面initBitmap,bitmap_dst=" + bitmap_dst);

        // Either file missing or not decodable ends the rebuild without a message, e.g. before the
        // template download has completed.
        if (bitmap_src == null) {
            return;
        }
        if (bitmap_dst == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Adding 0f forces float division, and x and y scale separately, so the aspect ratio can
        // change: a 500 x 1000 edit on a 1000 x 1500 template scales by 2.0 and 1.5.
        float scale_w = (bitmap_dst.getWidth() + 0f) /
                (bitmap_src.getWidth() + 0f);
        float scale_h = (bitmap_dst.getHeight() + 0f) /
                (bitmap_src.getHeight() + 0f);
        matrix.postScale(scale_w, scale_h);
        // 1.调整合成后的图片的像素和背景的像素一样
        Bitmap bitmap = Bitmap.createBitmap(bitmap_src, 0, 0,
                bitmap_src.getWidth(),
                bitmap_src.getHeight(),
                matrix, true);
        LogUtil.e("bitmap_dst ---- getWidth: " + bitmap_dst.getWidth() + "getHeight:" + bitmap_dst.getHeight());
        LogUtil.e("bitmap_src  ---- getWidth: " + bitmap_src.getWidth() + "getHeight:" + bitmap_dst.getHeight());
        // 2.生成空白背景
        W_H = Bitmap.createBitmap(bitmap_dst.getWidth(),
                bitmap_dst.getHeight(), Bitmap.Config.ARGB_8888);
        // 3.创建Canvas
        Canvas canvas = new Canvas(W_H);
        // 4.创建画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (transparency != 100) {
            paint.setAlpha(transparency);
        }
        // 5.把合成后的图片画到空白图片上
        canvas.drawBitmap(bitmap, 0, 0, null);
        // 6.保存新的图片
        saveBitmap(W_H, gotoPreview);
    }

    /*
     * 把生成新的图片保存到新路径
     */
    public void saveBitmap(Bitmap bitmap, boolean gotoPreview) {
        // Overwrites saveFilePath with a PNG, then, if asked, opens the preview with the same
        // bitmap; any exception is logged and skips both steps.
        LogUtil.w("DIY页面saveBitmap,gotoPreview=" + gotoPreview);
        try {
            FileOutputStream out = new FileOutputStream(saveFilePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("saveBmp is here");

            onSaveTaskDone(1);
            if (gotoPreview) {
                setIntent(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 从Assets中读取图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Stays null, and is returned as null, when the asset cannot be opened or decoded.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    protected void checkInitImageLoader() {
        LogUtil.w("DIY页面checkInitImageLoader");
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader();
        }
    }

    private void initImageLoader() {
        LogUtil.w("DIY页面initImageLoader");
        // A fifth of the heap limit goes to the memory cache, e.g. a 256 MB limit gives about 51
        // MB.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Create global configuration and initialize ImageLoader with this
        // configuration
        DisplayImageOptions sImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        File cacheDir = StorageUtils.getCacheDirectory(mContext);

        // Three worker threads take image tasks first in, first out, and only one size of each
        // image is kept in memory; the disk cache has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext)
                .memoryCacheExtraOptions(480, 800)
                .defaultDisplayImageOptions(sImageOptions)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(maxMemory / 5))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(mContext))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .diskCacheExtraOptions(480, 800, null).build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds but does not show a progress dialog; text is a string resource id and isCancel
     * decides whether the user can dismiss it.
     */
    public static Dialog getLoadingDialog(Context context, int text,
                                          boolean isCancel) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(isCancel);
        pd.setMessage(context.getString(text));
        return pd;
    }


    /**
     * Asks for storage and camera permissions together and starts the download only when all are
     * granted; any refusal ends the flow without a message. type picks how the finished file is
     * used.
     */
    private void checkPermission(String filePath, int type) {
        LogUtil.w("DIY页面checkPermission");
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);

        PermissionX.init(this)
                .permissions(permissionList)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        downFaceFiles(filePath, type);
                    }
                });
    }

    /**
     * Downloads filePath and, on completion, routes the file by type: 1 is the picture to edit, 2
     * the .plt outline whose extents set width and height, 3 the template image that initBitmap
     * scales onto.
     */
    private void downFaceFiles(final String filePath, final int type) {
        LogUtil.w("DIY页面downFaceFiles,downPath=" + filePath + ",type=" + type);
        downName = FileUtil.getFileName(filePath);// 获取文件名
        // filePath must be non-null and contain a dot; with no dot, lastIndexOf gives -1 and
        // substring throws before any download starts.
        suffix = filePath.substring(filePath.lastIndexOf("."));// 获取文件后缀
        FileDownloader.getImpl()
                .create(filePath)
                .setCallbackProgressTimes(0)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-error=" + e.getLocalizedMessage());
                        LogUtil.e("error: " + e);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-connected");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-paused");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-completed,task=" + task + ",type=" + type);
                        // Without a task there is no local path to read, so nothing is updated.
                        if (task == null) {
                            return;
                        }

                        try {
                            if (type == 1) {
                                editFilePath = task.getPath();
                                LogUtil.w("DIY页面downFaceFiles,filePath=" + editFilePath);
                                // saveFilePath is renewed from FileUtils.genEditFile each time a
                                // picture or a template finishes downloading.
                                saveFilePath = FileUtils.genEditFile().getAbsolutePath(); // 保存合并后的图片地址
                                LogUtil.w("DIY页面downFaceFiles,saveFilePath=" + saveFilePath);

                                loadImage(editFilePath);

                                LogUtil.e("file: " + editFilePath);
                            } else if (type == 2) {
                                String pltFilePath = task.getPath();
                                // PLTHandle keeps the parsed points and their maxima in static
                                // fields, so the file must be read before GetPointMinMax and
                                // before the comparison below.
                                PLTHandle.ReadFiletoPoint(pltFilePath);
                                PLTHandle.GetPointMinMax();
                                // Orders the extents so the shorter becomes width: extents of 3000
                                // and 6000 give width 75 and height 150 in either orientation.
                                if (PLTHandle.MaxXLenght <= PLTHandle.MaxYLenght) {
                                    pltXLenth = PLTHandle.MaxXLenght;
                                    pltYLenth = PLTHandle.MaxYLenght;
                                } else {
                                    pltXLenth = PLTHandle.MaxYLenght;
                                    pltYLenth = PLTHandle.MaxXLenght;
                                }
                                width = pltXLenth / 40;
                                height = pltYLenth / 40;
                                LogUtil.d("Glide加载图片后获取的plt文件pltXlength=" + pltXLenth + ",pltYLength=" + pltYLenth + ",width=" + width + ",height=" + height);

                                LogUtil.e("pltFilePath: " + pltFilePath);
                                LogUtil.e("pltXLenth: " + width);
                                LogUtil.e("pltYLenth: " + height);

                            } else if (type == 3) {
                                // The local template path replaces the URL stored earlier, since
                                // initBitmap decodes it as a file.
                                modelPltImagePath = task.getPath();
                                saveFilePath = FileUtils.genEditFile().getAbsolutePath(); // 保存合并后的图片地址
                                LogUtil.w("DIY页面downFaceFiles,saveFilePath=" + saveFilePath);
                                LogUtil.e("modelFilePath1: " + modelPltImagePath);
                                LogUtil.e("modelFilePath11: " + task.getPath());
                            }
                        } catch (Exception e) {
                            // Any failure here is only logged; the fields keep their earlier
                            // values.
                            e.printStackTrace();
                            LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-completed-exception=" + e.getLocalizedMessage());
                        }

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-warn");
                    }
                }).start();
    }

    public void hideInput() {
        LogUtil.w("DIY页面hideInput");
        // Without an activity or a focused view there is no window token to hide the keyboard
        // from.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        if (isInputMethodShow()) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isInputMethodShow() {
        // The manager's isActive() result is taken as the keyboard being shown.
        return imm.isActive();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        //创建文字预览
        String text = s.toString().trim();
        // currentStickerView must be set before any typing; that happens when a text sticker is
        // created or focused. The text is trimmed, so leading and trailing spaces and newlines
        // never reach the sticker.
        currentStickerView.setText(text);
    }

    @Override
    public void onBackPressed() {
    }

    // ***********************colorlistener**********************************
    @Override
    public void onColorSelected(int position, int color) {
        // A preset color from the strip goes straight to the current sticker.
        changeTextColor(color);
    }

    @Override
    public void onMoreSelected(int position) {
        // The full picker is shown and its OK button rebound on every call, replacing the listener
        // set the time before.
        mColorPicker.show();
        Button okColor = (Button) mColorPicker.findViewById(R.id.okColorButton);
        okColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextColor(mColorPicker.getColor());
                mColorPicker.dismiss();
            }
        });
    }

    /**
     * Needs currentStickerView to be set; the color is also kept in mTextColor.
     */
    private void changeTextColor(int color) {
        mTextColor = color;
        currentStickerView.setTextColor(mTextColor);
    }

    /**
     * Renders through SaveTextStickerTask starting from mainBitmap; its result becomes the new
     * main bitmap with history and is then saved with a preview.
     */
    public void applyTextImage() {
        LogUtil.w("DIY页面applyTextImage");
        mSaveTask = new SaveTextStickerTask(this);
        mSaveTask.execute(mainBitmap);
    }

    private final class SaveTextStickerTask extends StickerTask {

        public SaveTextStickerTask(CustomFragment2 fragment) {
            super(fragment);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            LogUtil.w("DIY页面SaveTextStickerTask-handleImage");
            // Reads translation and scale from the image matrix; translation is truncated to whole
            // pixels, e.g. 12.7 becomes 12, and the canvas is restored afterwards so the transform
            // does not carry over.
            float[] f = new float[9];
            m.getValues(f);
            int dx = (int) f[Matrix.MTRANS_X];
            int dy = (int) f[Matrix.MTRANS_Y];
            float scale_x = f[Matrix.MSCALE_X];
            float scalc_y = f[Matrix.MSCALE_Y];
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scalc_y);
            for (TextStickerView pv : mTextViews) {
            }
            canvas.restore();
        }

        @Override
        public void onPostResult(Bitmap result) {
            LogUtil.w("DIY页面SaveTextStickerTask-onPostResult");
            // Recording with history raises mOpTimes for a new result, which doSaveImage needs
            // before it saves anything.
            changeMainBitmap(result,true,2);
            doSaveImage(true);
        }

    }

    /**
     * Opens PreviewActivity with the bitmap and the model, picture and template fields; every exit
     * path below runs after the width check.
     */
    public void setIntent(Bitmap bitmap) {
        LogUtil.w("DIY页面setIntent ,bitmap="+bitmap+",modelPltId="+modelPltID);
        // Nothing opens until the .plt size is known: the text stickers stay, and the user is told
        // it is still loading.
        if (width <= 0) {
            showToast(getString(R.string.loading));
            return;
        }
        // Text stickers are removed before the checks below, so they are gone even when the
        // preview does not open.
        for (int i = 0; i < mTextViews.size(); i++) {
            mTextViews.get(i).clearTextContent();
            work_space.removeView(mTextViews.get(i));
        }
        mTextViews.clear();
        work_space.removeView(currentStickerView);

        if (bitmap == null) {
            showToast(getString(R.string.select_image));
            return;
        }
        if (modelPltID == null) {
            showToast(getString(R.string.select_pattern));
            return;
        }

        LogUtil.d("DIY页面setIntent传值,width=" + width + "\nimg=" + bitmap + "\ncid=" + modelId + "\ngid=" + imgId + "\ngidName=" + imgName + "\nfid=" + modelFilmId + "\nname=" + modelName +
                "\nplt_name=" + modelPltImageName + "\ncategory_id=" + modelPltID + "\nheight=" + height + "\ncategory=" + category + "\nphone_back_img=" + phoneBackImg +
                "\nback_width=" + backWidth + "\nback_height=" + backHeight);

        if (width > 0) {
            Bundle bundle = new Bundle();
            // The bitmap travels in the bundle as a string produced by BitmapAndStringUtils.
            bundle.putString("img", BitmapAndStringUtils.bitmapToString(bitmap));
            bundle.putString("cid", modelId);
            bundle.putString("gid", imgId);
            bundle.putString("gidName", imgName);
            bundle.putString("fid", modelFilmId);
            bundle.putString("name", modelName);
            bundle.putString("plt_name", modelPltImageName);
            bundle.putString("category_id", modelPltID);
            // Float plus 12 written as text, e.g. width 75 sends "87.0" and height 150 sends
            // "162.0".
            bundle.putString("width", String.valueOf(width + 12));
            bundle.putString("height", String.valueOf(height + 12));
            bundle.putString("category", category);
            bundle.putString("phone_back_img", phoneBackImg);
            bundle.putInt("back_width", backWidth);
            bundle.putInt("back_height", backHeight);
            startBundleActivity(PreviewActivity.class, bundle);
        }
    }

    //取消文字编辑
    public void setTextbackToMain() {
        LogUtil.w("DIY页面setTextbackToMain");
        // Cancelling hides the keyboard and clears et_input, which through afterTextChanged also
        // empties the current sticker's text.
        hideInput();
        if (et_input != null) {
            et_input.setText(null);
        }
        mainImage.setVisibility(View.VISIBLE);
        ll_text_type.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);
    }

    //确认文字编辑
    public void setTextSufirm() {
        // Same as cancelling, except that the typed text stays in the box and the sticker.
        hideInput();
        mainImage.setVisibility(View.VISIBLE);
        ll_text_type.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);
    }

    //--------------------------------------------------------悬浮图设置-----------------------------------------------------
    private void getImg_main() {
        // Looks up the template for modelName. On a "1" reply the first info entry sets the
        // outline image, the template ids and name, and starts both downloads; an empty list shows
        // a toast, and any other reply leaves the fields as they were.
        LogUtil.w("DIY页面getImg_main");
        LogUtil.d("获取手机型号对应的图纸name="+modelName);
        mRequest = NoHttp.createStringRequest(HttpIP.Custom_Category, Consts.POST);
        mRequest.add("name", modelName);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<ChoosePatternDetailsBean>(getActivity(), true, ChoosePatternDetailsBean.class) {
            //不管是否请求成功都会进入
            @Override
            public void onFinally(JSONObject object, String msg, boolean isSucceed) {
                super.onFinally(object, msg, isSucceed);
            }

            //如果请求成功
            @Override
            public void doWork(final ChoosePatternDetailsBean bean, String msg) {
                try {
                    if (TextUtils.equals("1", msg)) {
                        LogUtil.d("获取手机型号等" + bean.toString());
                        List<ChoosePatternDetailsBean.DataBean.InfoBean> infos = bean.getData().getInfo();
                        if (infos.size() > 0) {
                            modelPlt = infos.get(0).getImg(); //模型悬浮图
                            LogUtil.d("Glide加载图片" + modelPlt);
                            Glide.with(mContext).asBitmap()
                                    .load(modelPlt)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            //设置图片尺寸以及背景
                                            img_main.setImageBitmap(resource);
                                            img_main.setBackgroundResource(R.drawable.bg_phone_stroke);

                                            LogUtil.d("Glide加载图片完成,img_main宽=" + img_main.getWidth() + ",img_main高=" + img_main.getHeight() + ",resource.width=" + resource.getWidth() + "resource.height=" + resource.getHeight());
                                            LogUtil.d("Glide加载图片实际宽高width=" + img_main.getWidth() + ",height=" + img_main.getHeight());

                                            //根据img_main的高度按比例缩放宽度
                                            int width;
                                            float scale = (float) img_main.getHeight() / resource.getHeight();
                                            width = (int) (resource.getWidth() * scale);
                                            img_main.getLayoutParams().width = width;
                                            LogUtil.d("Glide加载图片scale=" + scale + ",width=" + width + ",img_main.getLayoutParams().width=" + img_main.getLayoutParams().width);
                                        }
                                    });
                            modelFilmId = String.valueOf(infos.get(0).getFid());//分类id
                            modelId = String.valueOf(bean.getData().getCid()); //设备id
                            modelPltID = String.valueOf(infos.get(0).getId()); //模板类型标识id
                            modelPltFilePath = infos.get(0).getFile_path(); //转plt图纸地址
                            modelPltImageName = infos.get(0).getFilm_name(); //模板名
                            // The template image uses the same URL as the outline here; the type 3
                            // download later replaces it with a local path.
                            modelPltImagePath = infos.get(0).getImg();

                            checkPermission(modelPltImagePath, 3);
                            checkPermission(modelPltFilePath, 2);

                            // If getBg_img() returns null, the exception is caught below and the
                            // template label is not updated.
                            phoneBackImg = bean.getData().getBg_img().getUrl(); //背景图
                            backWidth = bean.getData().getBg_img().getWidth();
                            backHeight = bean.getData().getBg_img().getHeight();

                            if (TextUtils.isEmpty(modelPltImageName)) {
                                tvTemplate.setText("");
                            } else {
                                tvTemplate.setText(modelPltImageName);
                                tvTemplate.setSelected(true);
                            }
                        } else {
                            showToast(getActivity().getResources().getString(R.string.choose_device_style));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true, isLoading);
    }

    //--------------------------------------------------------图库图片列表-----------------------------------------------------
    private void getBottom_img(int id) {
        // Requests one page of category id at the current index; the next pull-up asks for the
        // following page because index advances after each answered request.
        LogUtil.w("DIY页面getRecyclerView_img,id=" + id);
        LogUtil.d("获取分类下属图案列表");
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_IMG, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        mRequest.add("id", id);
        // Page 1 empties the list (and the strip) before the request, so a refresh or a new
        // category never mixes with old items.
        if (index == 1) {
            mImgList.clear();
            mImgAdapter.notifyDataSetChanged();
        }
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
            //不管是否请求成功都会进入
            @Override
            public void onFinally(JSONObject object, String msg, boolean isSucceed) {
                super.onFinally(object, msg, isSucceed);
                // Header and footer are both closed on any outcome, since the same call serves
                // refresh and load-more.
                refreshLayout.finishRefresh(isSucceed);
                refreshLayout.finishLoadMore(isSucceed);
            }

            //如果请求成功
            @Override
            public void doWork(final CustomListImgBean bean, String msg) {
                // Advancing before the message is checked means a reply other than "1" also moves
                // to the next page.
                index++;
                try {
                    isLoading = true;
                    if (TextUtils.equals("1", msg)) {
                        // An empty page marks the footer as having no more data until a refresh
                        // resets it.
                        if (bean.getData().getList().size() > 0) {
                            mImgList.addAll(bean.getData().getList());
                            mImgAdapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        showToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true, isLoading);
    }

    //--------------------------------------------------------图库分类-----------------------------------------------------
    private void getBottom_text() {
        // Loads the category strip and, when category is set, selects it and loads its first page
        // of images.
        LogUtil.w("DIY页面getRecyclerView_type");
        LogUtil.d("获取图库分类列表");
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_CLASS, Consts.POST);
        mRequest.add("lang_type", WUtils.getLanguageType());
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CustomListClassBean>(getActivity(), true, CustomListClassBean.class) {
            //不管是否请求成功都会进入
            @Override
            public void onFinally(JSONObject object, String msg, boolean isSucceed) {
                super.onFinally(object, msg, isSucceed);
                refreshLayout.finishRefresh(isSucceed);
                refreshLayout.finishLoadMore(isSucceed);
            }

            //如果请求成功
            @Override
            public void doWork(final CustomListClassBean bean, String msg) {
                try {
                    if (TextUtils.equals("1", msg)) {
                        // A refresh loads the categories again, so they replace the old ones.
                        mTypeList.clear();
                        mTypeList.addAll(bean.getData().getList());
                        mTextAdapter.notifyDataSetChanged();
                        //选择APP中预览的选中图库
                        if (!TextUtils.isEmpty(category)) {
                            // Every matching entry is highlighted, but id is set from category
                            // whether or not a match was found; a non-numeric category makes
                            // parseInt throw, which the catch logs, so no images load.
                            for (int i = 0; i < mTypeList.size(); i++) {
                                if (category.equals(mTypeList.get(i).getId() + "")) {
                                    LogUtil.d("比对分类category=" + category + "mTypeList.get(i).getId()=" + mTypeList.get(i).getId());
                                    mTextAdapter.setIsCategory(mTypeList.get(i).getId());
                                    recyclerView_type.scrollToPosition(i);
                                    mTextAdapter.notifyDataSetChanged();
                                    tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                                    tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                                }
                            }
                            tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                            tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                            index = 1;
                            // Later load-more and refresh pages come from this category too.
                            id = Integer.parseInt(category);
                            getBottom_img(id); //获取图库图片列表
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true, true);
    }


    //--------------------------------------------------------我的收藏-----------------------------------------------------
    private void getTvMyFavorites(int type) {
        // Loads the user's favourites into the same image strip; page 1 replaces the list, later
        // pages append, and index is not advanced here.
        LogUtil.w("DIY页面getTvMyFavorites");
        LogUtil.d("获取我的收藏");
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Favorites, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        mRequest.add("type", type);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
            //不管是否请求成功都会进入
            @Override
            public void onFinally(JSONObject object, String msg, boolean isSucceed) {
                super.onFinally(object, msg, isSucceed);
            }

            //如果请求成功
            @Override
            public void doWork(final CustomListImgBean bean, String msg) {
                try {
                    isLoading = true;
                    // Refresh and load-more are marked successful only for a "1" reply.
                    refreshLayout.finishRefresh(TextUtils.equals("1", msg));
                    refreshLayout.finishLoadMore(TextUtils.equals("1", msg));
                    if (TextUtils.equals("1", msg)) {
                        if (index == 1) mImgList.clear(); // 第一页时清空列表
                        List<CustomListImgBean.DataBean.ListBean> list = bean.getData().getList();
                        if (list.size() > 0) {
                            mImgList.addAll(list);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        mImgAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true, isLoading);
    }

    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // Decodes on a worker thread, sampled down to fit within imageWidth x imageHeight.
            LogUtil.d("DIY页面LoadImageTask,params[0]=" + params[0] + ",imageWidth=" + imageWidth + ",imageHeight=" + imageHeight);
            return BitmapUtils.getSampledBitmap(params[0], imageWidth,
                    imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            LogUtil.d("DIY页面LoadImageTask,result=" + result);
            // Applied without history, so a loaded picture becomes the new base rather than an
            // undoable edit.
            changeMainBitmap(result, false, 1);

        }
    }

    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        private Dialog dialog;
        private boolean gotoPreview;

        public SaveImageTask(boolean gotoPreview) {
            this.gotoPreview = gotoPreview;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            LogUtil.w("DIY页面doInBackground,saveFilePath=" + saveFilePath);
            // No target path yet, as before any picture download has finished, counts as a failed
            // save.
            if (TextUtils.isEmpty(saveFilePath)) {
                return false;
            }
            return BitmapUtils.saveBitmap(params[0], saveFilePath);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (null != dialog) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            if (null != dialog) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user; it closes when the task finishes or is
            // cancelled.
            dialog = getLoadingDialog(mContext, R.string.saving_image, false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (null != dialog) {
                dialog.dismiss();
            }
            // Success marks the state saved, then rebuilds the composite and opens the preview if
            // asked; failure shows a toast and leaves the state unsaved.
            if (result) {
                resetOpTimes();
                initBitmap(gotoPreview);
            } else {
                showToast(getString(R.string.save_error));
            }
        }
    }

    /**
     * Same color flow as onMoreSelected, packaged as a click listener.
     */
    private final class SelectColorBtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mColorPicker.show();
            Button okColor = (Button) mColorPicker
                    .findViewById(R.id.okColorButton);
            okColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTextColor(mColorPicker.getColor());
                    mColorPicker.dismiss();
                }
            });
        }
    }

    /**
     * Preset text colors as packed ARGB ints, shown by ColorListAdapter in initData.
     */
    public int[] mPaintColors = new int[]{-15185514, -9386547, -9651627,
            -1907655, -2320302, -4039785, -3258007, -12365664,
            -12237756, -1, -12099011, -65320};


    /**
     * Starts false at construction and is set in initView from the main_image lookup.
     */
    private boolean isCustomViewTouch = false; // 这个判断mainImage是否实例化成功
}
