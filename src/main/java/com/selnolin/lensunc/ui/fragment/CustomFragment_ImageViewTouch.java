package com.selnolin.lensunc.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.selnolin.lensunc.dialog.SimpleDialog;
import com.selnolin.lensunc.diy.picscreator.view.ImageWrapper;
import com.selnolin.lensunc.diy.picscreator.view.MaskPierceView;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.event.DeviceModelEvent;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.ChoosePictureActivity;
import com.selnolin.lensunc.ui.activity.custom.ChooseModelActivity;
import com.selnolin.lensunc.ui.activity.custom.ChoosePatternActivity;
import com.selnolin.lensunc.ui.activity.custom.PreviewActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.adapter.custom.ColorListAdapter;
import com.selnolin.lensunc.ui.adapter.custom.CustomListClassAdapter;
import com.selnolin.lensunc.ui.adapter.custom.CustomListImgAdapter;
import com.selnolin.lensunc.ui.adapter.custom.FontFamilyListAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.ui.views.THRecyclerView;
import com.selnolin.lensunc.ui.views.TRecyclerView;
import com.selnolin.lensunc.utils.Arith;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.FileUtils;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PLTHandle;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.RedoUndoController;
import com.selnolin.lensunc.utils.SnapShot;
import com.selnolin.lensunc.utils.SystemUtil;
import com.selnolin.lensunc.utils.WUtils;
import com.xinlan.imageeditlibrary.editimage.ui.ColorPicker;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.utils.FileUtil;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher of et_input, so typing reaches the current text sticker, and as the
 * ColorListAdapter callback, so palette taps recolor it.
 */
public class CustomFragment_ImageViewTouch extends BaseFragment implements TextWatcher, ColorListAdapter.IColorListAction {

    // -------------------------------------------------------- 编辑界面 --------------------------------------------------------

    FrameLayout save_space;
    /**
     * Container that jumpPreview snapshots; text stickers are added to and removed from it as
     * children, and its width caps the red frame when a PLT outline arrives.
     */
    RelativeLayout work_space;
    private TRecyclerView recyclerView_type;
    private RecyclerView recyclerView_img;

    //edit
    public ImageView ivSelectImage;
    private ImageView ivChangeModel, ivDownload, bgRed;
    private RelativeLayout layout_title;
    /**
     * Holds the background picture and sticker images as child images; its four visible corner
     * points are tested against bgRed before preview, and the seek bars forward their raw progress
     * to it.
     */
    private PicsGestureLayout mainImage;
    /**
     * Overlay whose hole refreshMaskView places over img_main's bounds after each template load or
     * frame resize.
     */
    private MaskPierceView maskView;
    public CropImageView mCropPanel;
    public StickerView stickerView;
    public RotateImageView mRotatePanel;
    public CustomPaintView mPaintView;
    private RedoUndoController mRedoUndoController;
    /**
     * Shows the template picture of the current model; its laid-out bounds are the red frame, and
     * downFaceFiles type 2 resizes it from the PLT extents.
     */
    private ImageView img_main;
    private InputMethodManager imm;

    private LinearLayout
            llUploadText,   //添加文字
            llUploadPhoto,  //传图片
            ll_flip_horizontal,  //水平翻转
            ll_flip_vertical,    //垂直翻转
            uodo_btn,   //撤销
            redo_btn,   //重做
            ll_text_type,  //文字类型
            ll_preview;
    private LinearLayout ll_adjust;//调节

    private TextView tv_cancel, tv_confirm;
    /**
     * Last bitmap given to changeMainBitmap; the seek bars do nothing while it is null, and the
     * reset dialog sets it back to null.
     */
    private Bitmap mainBitmap;
    private EditText et_input;// 输入框
    private TextView tv_change_text_color; // 换行
    private THRecyclerView mColorListView; // 字体颜色选择
    private THRecyclerView mTextListView; // 字体样式选择
    private ColorListAdapter mColorAdapter;
    private FontFamilyListAdapter mFontAdapter;
    private ColorPicker mColorPicker; // 文字颜色选择

    /**
     * Phone background size reported by the model source, forwarded unchanged to PreviewActivity.
     */
    private int backWidth;
    private int backHeight;
    /**
     * Template-sized composite built by initBitmap and written back to saveFilePath.
     */
    private Bitmap W_H;
    /**
     * PLT extents divided by 40, set by downFaceFiles type 2; setIntent opens the preview only
     * while width is above zero and sends both values plus 12.
     */
    private float width;
    private float height;
    /**
     * Start at half the display size in initView; imageHeight is overwritten with img_main's
     * height when a type 1 download completes.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Set by jump when the views don't exist yet, so initView starts the pending download and
     * initData keeps the current list type; initData clears it afterwards.
     */
    private boolean isSet;
    private int itemCount;
    private int lastPosition;
    /**
     * Shorter and longer PLT extent in raw file units; a positive pltXLenth turns on the red-frame
     * width check in changeMainBitmap.
     */
    private float pltXLenth;
    private float pltYLenth;
    /**
     * Width given to tvSticker once, from its measured label plus padding.
     */
    private int stickerWidth = 0;
    /**
     * Alpha for initBitmap's paint; at 100 the paint's alpha is left as it is.
     */
    private int transparency = 100;

    /**
     * File name and extension (dot included) of the last path passed to downFaceFiles.
     */
    String suffix, downName;
    /**
     * Output file for the edited picture, newly generated on each type 1 or type 3 download and
     * read by SaveImageTask, initBitmap, saveBitmap and onSaveTaskDone.
     */
    public String saveFilePath;
    public static final String FILE_PATH = "file_path";
    public static final String SAVE_FILE_PATH = "save_file_path";
    /**
     * Local path of the picture last loaded as background or sticker.
     */
    public String editFilePath;
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";
    /**
     * Model fields come from either DeviceModelEvent or getImg_main; modelPltID also serves as the
     * marker that a model is set, since getImg_main ignores its reply once it is non-null.
     */
    private String modelId;
    private String modelName;
    private String modelPlt;
    private String modelNumber;
    private String modelFilmId;
    /**
     * Gallery identity of the current picture, sent to the preview as gid and gidName; cleared by
     * a model change, an ImgUpdateEvent and the 0xcd chooser result.
     */
    public String imgId;
    public String imgName;
    private String phoneBackImg;
    public String category;
    private String modelPltID;
    private String modelPltFilePath;
    private String modelPltImageName;
    private String modelPltImagePath;
    /**
     * URL of the picture named by jump or the bottom list.
     */
    public String scene;
    private TextView tvDeviceModel, tvTemplate;

    private SeekBar saturationSeekBar = null;
    private SeekBar brightnessSeekBar = null;
    private SeekBar contrastSeekBar = null;

    private LinearLayout ll_seekBar;
    private TextView tvSaturation ;
    private TextView tvBrightness ;
    private TextView tvContrast ;
    /**
     * Whether the seek bar panel is shown; ll_adjust flips it.
     */
    private boolean isSeekBar=false;

    private SaveImageTask mSaveImageTask;

    /**
     * Passed as the last argument of every list request; replies set it to true and nothing in
     * this class sets it to false.
     */
    boolean isLoading = true;
    // 下一页还没返回时不再请求 (scrolling at the end fires many scroll events)
    private boolean isLoadingMore = false;
    /**
     * Page number shared by all three lists: reset to 1 when the list kind or category changes,
     * and raised by one each time a list reply is handled, whatever its code.
     */
    private int index = 1;

    private CustomListImgAdapter mImgAdapter;
    /**
     * One list backs the bottom strip for all three kinds; a page 1 request clears it before its
     * reply arrives.
     */
    private List<CustomListImgBean.DataBean.ListBean> mImgList = new ArrayList<>();
    /**
     * Gallery categories shown as tabs, filled by getBottom_text.
     */
    private List<CustomListClassBean.DataBean.ListBean> mTypeList = new ArrayList<>();

    private TextView tvMyFavorites;
    private TextView tvSticker;
    /**
     * Static, so it outlives this instance: 0 pages favorites, 1 pages stickers, any other value
     * pages the category held in id; jump can reset it to 0.
     */
    public static int listType;
    /**
     * Category most recently passed to getBottom_img; the scroll listener requests its next page.
     */
    private int id = 1;
    private LinearLayoutManager linearLayoutManager;

    private LinearLayout ll_reset, ll_copy;

    /**
     * Count of bitmap changes pushed to the undo stack; doSaveImage does nothing while it is zero.
     */
    protected int mOpTimes = 0;
    protected boolean isBeenSaved = false;
    /**
     * Adapter of mTypeList, the category tabs; setIsCategory(-1) removes the highlight from every
     * tab.
     */
    private CustomListClassAdapter mTextAdapter;
    /**
     * Text sticker that receives the input field's text, the chosen color and typeface; set when a
     * sticker is added, copied or touched.
     */
    public TextStickerView currentStickerView;
    /**
     * Every text sticker placed in work_space; a sticker's removeListener takes it out of both.
     */
    public List<TextStickerView> mTextViews = new ArrayList<>();
    private int mTextColor = Color.WHITE;

    /**
     * Flipped on each tap of tv_change_text_color.
     */
    private boolean isEmsChenked = false;

    /**
     * Opaque ARGB swatches (alpha byte 0xFF) shown by mColorAdapter.
     */
    public int[] mPaintColors = new int[]{
            0xFF184996, 0xFF70C5CD,
            0xFF6CBA55, 0xFFE2E439,
            0xFFDC9852, 0xFFC25B97,
            0xFFCE4969, 0xFF4350A0,
            0xFF454444, 0xFFFFFFFF,
            0xFF47623D, 0xFFFF00D8
    };

    /**
     * Font file names looked up under the assets fonts folder.
     */
    private List<String> mFontLists = new ArrayList<>();

    /**
     * Besides the layout id, caches the InputMethodManager used by hideInput and
     * isInputMethodShow, so getActivity must be non-null when this is called.
     */
    @Override
    public int getLayoutId() {
        imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return R.layout.fragment_custom_imageviewtouch;
    }

    /**
     * Binds the views, starts the default template request and, if jump came early, the deferred
     * download of its picture. tvTemplate is bound here, and jump tests it to know whether the
     * views exist yet.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // ImageLoader is a process-wide singleton, so it is configured only on first use.
        checkInitImageLoader();

        //检测手机分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();

        work_space = view.findViewById(R.id.work_space);
        save_space = view.findViewById(R.id.save_space);
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;
        // Picker for custom text colors, starting at red (255, 0, 0).
        mColorPicker = new ColorPicker(getActivity(), 255, 0, 0);
        ivSelectImage = view.findViewById(R.id.iv_select_image);
        mainImage = view.findViewById(R.id.main_image);
        bgRed = view.findViewById(R.id.bg_red);
        maskView = view.findViewById(R.id.mask_view);
        stickerView = view.findViewById(R.id.sticker_panel);
        mCropPanel = view.findViewById(R.id.crop_panel);
        mRotatePanel = view.findViewById(R.id.rotate_panel);
        mPaintView = view.findViewById(R.id.custom_paint_view);
        tvDeviceModel = view.findViewById(R.id.tv_device_model);
        tvTemplate = view.findViewById(R.id.tv_template);
        ivDownload = view.findViewById(R.id.iv_download);
        ivChangeModel = view.findViewById(R.id.iv_change_model);
        llUploadText = view.findViewById(R.id.ll_upload_text);
        llUploadPhoto = view.findViewById(R.id.ll_upload_photo);
        ll_flip_horizontal = view.findViewById(R.id.ll_flip_horizontal);
        ll_flip_vertical = view.findViewById(R.id.ll_flip_vertical);
        recyclerView_img = view.findViewById(R.id.recyclerView_img);
        recyclerView_type = view.findViewById(R.id.recyclerView_type);
        tvMyFavorites = view.findViewById(R.id.tv_my_favorites);
        tvSticker = view.findViewById(R.id.tv_sticker);
        uodo_btn = view.findViewById(R.id.uodo_btn);
        redo_btn = view.findViewById(R.id.redo_btn);
        layout_title = view.findViewById(R.id.layout_title);
        ll_text_type = view.findViewById(R.id.ll_text_type);
        et_input = view.findViewById(R.id.et_input);
        mColorListView = view.findViewById(R.id.list_text_color);
        mTextListView = view.findViewById(R.id.list_text_type);
        tv_change_text_color = view.findViewById(R.id.tv_change_text_color);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancel = view.findViewById(R.id.tv_cancel);

        // Registered once here; adding and copying text detach and reattach it around their own
        // setText calls.
        et_input.addTextChangedListener(this);

        ll_preview = view.findViewById(R.id.ll_preview);
        ll_reset = view.findViewById(R.id.ll_reset);
        ll_copy = view.findViewById(R.id.ll_copy);
        ll_adjust = view.findViewById(R.id.ll_adjust);
        ll_seekBar = view.findViewById(R.id.ll_seekBar);
        // Stays hidden until ll_adjust toggles it.
        ll_seekBar.setVisibility(View.GONE);
        img_main =  view.findViewById(R.id.img_main);
        // Keeps the template frame drawn above its siblings in the layout.
        img_main.bringToFront();

        mRedoUndoController = new RedoUndoController(this,
                view.findViewById(R.id.redo_uodo_panel));

        // This name is what getImg_main sends to the server, until a DeviceModelEvent replaces it.
        modelName = SystemUtil.getBlueName();

        LogUtil.d("手机厂商：" + SystemUtil.getDeviceBrand());// 手机厂商
        LogUtil.d("手机厂商EasyFloatUtil：" + Build.MANUFACTURER);
        LogUtil.d("手机型号：" + SystemUtil.getSystemModel());// 手机型号
        LogUtil.d("手机设备名：" + SystemUtil.getSystemDevice());// 手机设备名
        LogUtil.d("手机当前系统语言：" + SystemUtil.getSystemLanguage());// 手机当前系统语言
        LogUtil.d("手机蓝牙名称：" + modelName);
        LogUtil.d("产品型号：" + Build.PRODUCT);
        tvDeviceModel.setText(modelName);
        // Shows the template name when one is already known, otherwise clears the label; onEvent
        // and getImg_main repeat this when they set one.
        if (!TextUtils.isEmpty(modelPltImageName)) {
            tvTemplate.setText(modelPltImageName);
            tvTemplate.setSelected(true);
        } else {
            tvTemplate.setText("");
        }

        //饱和度：
        saturationSeekBar = view.findViewById(R.id.Saturationseekbar);
        tvSaturation = view.findViewById(R.id.tv_saturation);
        //亮度：
        brightnessSeekBar = view.findViewById(R.id.Brightnessseekbar);
        tvBrightness = view.findViewById(R.id.tv_brightness);
        //对比度
        contrastSeekBar = view.findViewById(R.id.Contrastseekbar);
        tvContrast = view.findViewById(R.id.tv_contrast);

        // Deleting the background image from the gesture layout removes its red frame as well.
        mainImage.setOnDeleteBitmapListener(() -> bgRed.setVisibility(View.GONE));
        // Fetches the template for the phone's own name first. A later DeviceModelEvent overwrites
        // every model field this request fills in, and a reply arriving after one is ignored.
        getImg_main();

        // jump arrived before the views existed, so the picture it named is fetched now.
        if (isSet) {
            checkPermission(scene, 1, false);
        }

        // 1、等tvSticker完成绘制
        tvSticker.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // 通过Paint.measureText方法算出贴纸文字的长度
                        Paint popupPaint = new Paint();
                        popupPaint.setTextSize(30);
                        // Width is the label measured at a 30 px text size plus 55 dp; for example
                        // a 60 px label at density 3 gives 60 + 165 = 225 px.
                        stickerWidth = (int) popupPaint.measureText(getString(R.string.sticker))
                                + WUtils.dp2px(mContext, 55);

                        // 设置tvSticker的宽度
                        ViewGroup.LayoutParams lp = tvSticker.getLayoutParams();
                        lp.width = stickerWidth;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        tvSticker.setLayoutParams(lp);

                        // 设置左右内边距
                        tvSticker.setPadding(WUtils.dp2px(mContext, 18), 0, WUtils.dp2px(mContext, 10), 0);

                        // 记得移除观察者
                        tvSticker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * 监听DeviceModelEvent
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceModelEvent event) {
        // Sticky, so the last model chosen is delivered even if it was posted before this fragment
        // registered. It replaces every model field, clears the chosen gallery picture, loads the
        // template into img_main and starts downloading the template picture (type 3) and the PLT
        // outline (type 2). Because modelPltID is set here, a getImg_main reply arriving later is
        // ignored.
        LogUtil.w("DIY页面onEvent,DeviceModelEvent=" + event);
        imgId = "";
        imgName = "";
        category = "";
        scene = "";
        modelNumber = event.getType_name();
        modelName = event.getDeviceModel();
        modelId = event.getDeviceId();
        modelPlt = event.getDevicePlt();
        modelPltImageName = event.getDevicePltName();
        modelPltID = event.getDevicePltId();

        // The frame is shown only when a background picture already exists.
        bgRed.setVisibility(mainImage.getBgBitmap() == null ? View.INVISIBLE : View.VISIBLE);

        modelPltFilePath = event.getDevicePltFilePath();
        modelPltImagePath = event.getDeviceFilePath();
        modelFilmId = event.getModelFid();
        phoneBackImg = event.getBackImg();
        backWidth = event.getBackWidth();
        backHeight = event.getBackHeight();

        LogUtil.d("Glide加载图片" + modelPlt);
        // Glide delivers the bitmap later on the main thread; the mask is moved only after the
        // next layout, since img_main's bounds aren't final when the bitmap is set.
        Glide.with(mContext)
                .asBitmap()
                .load(modelPlt)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        img_main.setImageBitmap(resource);

                        img_main.setBackgroundResource(R.drawable.bg_phone_stroke);
                        LogUtil.d("蒙层设置坐标left=" + img_main.getLeft()
                                +",right=" + img_main.getRight()
                                +",top=" + img_main.getTop()
                                +",bottom=" + img_main.getBottom());
                        LogUtil.d("Glide加载图片完成,img_main宽=" + img_main.getWidth()
                                +",img_main高=" + img_main.getHeight()
                                +",resource.width=" + resource.getWidth() + "resource.height=" + resource.getHeight());
                        LogUtil.d("Glide加载图片实际宽高width=" + img_main.getWidth()
                                + ",height=" + img_main.getHeight());
                        refreshMaskView();
                    }
                });
        tvDeviceModel.setText(modelName);
        // The two downloads run independently and may complete in either order; type 3 sets
        // modelPltImagePath and a new saveFilePath, type 2 sizes the red frame.
        checkPermission(modelPltImagePath, 3, false);
        checkPermission(modelPltFilePath, 2, false);
        if (!TextUtils.isEmpty(modelPltImageName)) {
            tvTemplate.setText(modelPltImageName);
            tvTemplate.setSelected(true);
        } else {
            tvTemplate.setText("");
        }

        LogUtil.d("我走了这里DeviceModelEvent: ");

    }

    /**
     * 监听ImgUpdateEvent
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ImgUpdateEvent event) {
        // Only type "3" is handled: the file becomes a new background child (not a sticker) and
        // the gallery identity is cleared, since the picture no longer matches a gallery entry.
        LogUtil.w("DIY页面onEvent,ImgUpdateEvent=" + event);
        if (event.getType().equals("3")) {
            editFilePath = event.getFilePath();
            imgId = "";
            loadImage(editFilePath, false);
            imgName = "";
            category = "";
            scene = "";
        }
        LogUtil.d("我走了这里ImgUpdateEvent: ");
    }


    /**
     * 接收消息
     */
    @Subscribe
    public void getHideMsg(String msg) {
        // Plain string messages on the bus; with no thread mode given they run on the posting
        // thread. "hideRed" drops the background image and its frame, "hideDIY" ends the progress
        // indicator, and other strings are ignored.
        if ("hideRed".equals(msg)) {
            bgRed.setVisibility(View.GONE);
            mainImage.deleteChildImage(mainImage.getBgBitmap());
        } else if ("hideDIY".equals(msg)) {
            hideCustomProgress();
        }
    }

    /**
     * Entry point for other screens to open a picture. Each value is concatenated with an empty
     * string, so a null argument becomes the text "null" rather than null. When the category
     * matches a loaded tab, that tab is highlighted and its first page requested; with no tabs
     * loaded yet, getBottom_text does the matching when they arrive.
     */
    public void jump(String scene, String id, String imgName, String category, boolean isSticker, boolean resetListType) {
        LogUtil.d("=-=DIY页面jump,scene=" + scene
                + ",id=" + id
                + ",imgName=" + imgName
                + ",category=" + category
                + ",mTypeList=" + mTypeList
                + ",isSticker=" + isSticker
        );

        this.category = category + ""; //跳转回来的时候图纸类型
        this.scene = scene + "";
        this.imgName = imgName + "";
        this.imgId = id + "";
        if (resetListType) {
            listType = 0;
        }
        // tvTemplate is null until initView runs; in that case the download waits for initView
        // through isSet.
        if (tvTemplate != null) {
            checkPermission(scene, 1, isSticker);
        } else {
            isSet = true;
        }
        // A page 1 request is made for each tab whose id matches the category text.
        for (int i = 0; i < mTypeList.size(); i++) {
            LogUtil.d("比对分类category=" + this.category + "mTypeList.get(i).getId()=" + mTypeList.get(i).getId());
            if (this.category.equals("" + mTypeList.get(i).getId())) {
                mTextAdapter.setIsCategory(mTypeList.get(i).getId());
                recyclerView_type.scrollToPosition(i);
                mTextAdapter.notifyDataSetChanged();
                listType = 2;
                tvSticker.setBackgroundResource(R.drawable.anniu2);
                tvSticker.setTextColor(getResources().getColor(R.color.main));
                tvMyFavorites.setBackgroundResource(R.drawable.anniu5);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.white));
                index = 1;
                getBottom_img(mTypeList.get(i).getId());
            }
        }

    }

    /**
     * Routes every clickable view to onClick. Each seek bar draws a filtered copy of mainBitmap
     * into a new bitmap, updates its label and forwards its raw progress to mainImage.
     */
    @Override
    public void initListener() {
        ivSelectImage.setOnClickListener(this);
        tvMyFavorites.setOnClickListener(this);
        tvSticker.setOnClickListener(this);
        ivChangeModel.setOnClickListener(this);
        llUploadText.setOnClickListener(this);
        llUploadPhoto.setOnClickListener(this);
        ll_flip_horizontal.setOnClickListener(this);
        ll_flip_vertical.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        uodo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_change_text_color.setOnClickListener(this);
        ll_preview.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        ll_adjust.setOnClickListener(this);
        ll_seekBar.setOnClickListener(this);

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Saturation factor is progress / 100: progress 0 is grayscale, 100 leaves colors as
            // they are and shows 0 (the reset value), 150 gives 1.5.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (mainBitmap == null) {
                    return;
                }
                Bitmap bmp1 = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                ColorMatrix cm = new ColorMatrix();

                cm.setSaturation((float) (progress / 100.0));
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                // 绘制图像
                Canvas canvas = new Canvas(bmp1);
                canvas.drawBitmap(mainBitmap, 0, 0, paint);
                tvSaturation.setText(String.valueOf(progress-100));
                mainImage.changeSaturation(progress);
            }
        });

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Adds progress - 127 to the red, green and blue channels: progress 127 leaves colors
            // as they are and shows 0, progress 200 adds 73 to each.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (mainBitmap == null) {
                    return;
                }

                Bitmap bmp = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                int iBrightness = progress - 127;
                ColorMatrix cMatrix = new ColorMatrix();
                cMatrix.set(new float[]{1, 0, 0, 0, iBrightness,
                        0, 1, 0, 0, iBrightness,
                        0, 0, 1, 0, iBrightness,
                        0, 0, 0, 1, 0});

                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                // 绘制图像
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(mainBitmap, 0, 0, paint);
                tvBrightness.setText(String.valueOf(iBrightness));
                mainImage.changeBrightness(progress);
            }
        });

        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Multiplies each color channel by (progress + 64) / 128, so 64 gives 1.0 and 192
            // gives 2.0. The label shows progress - 86, so the reset value 86 reads 0 while its
            // factor is 150 / 128, about 1.17.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (mainBitmap == null) {
                    return;
                }
                Bitmap bmp = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                float iContrast = (float) ((progress + 64) / 128.0);
                ColorMatrix matrix = new ColorMatrix();
                matrix.set(new float[]{iContrast, 0, 0, 0, 0,
                        0, iContrast, 0, 0, 0,
                        0, 0, iContrast, 0, 0,
                        0, 0, 0, 1, 0,});
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                // 绘制图像
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(mainBitmap, 0, 0, paint);
                tvContrast.setText(String.valueOf(progress - 86));
                mainImage.changeContrast(progress);

            }
        });
    }

    /**
     * Gallery category of the current picture, as set by jump, a list tap or MainActivity.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets up the picture strip, the category tabs, the color list and the font list, then loads
     * the first page of the default bottom list and the category tabs.
     */
    @Override
    public void initData() {
        // Spacing values read by RecyclerViewSpacesItemDecoration under these keys.
        Map<String, Integer> EdgeItem = new HashMap<>(); // 空白区域参数
        EdgeItem.put("top_decoration", 6); // 顶部距第一行高度
        EdgeItem.put("bottom_decoration", 6); // 底部距第一行高度
        EdgeItem.put("left_decoration", 8); // 左边距第一行长度
        EdgeItem.put("right_decoration", 8); // 右边距第一行长度
        RecyclerViewSpacesItemDecoration itemDecoration = new RecyclerViewSpacesItemDecoration(EdgeItem);
        recyclerView_img.addItemDecoration(itemDecoration);

        //设置线性显示，横向显示
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView_img.setLayoutManager(linearLayoutManager);
        mImgAdapter = new CustomListImgAdapter(getActivity(), mImgList);
        // A tap in sticker mode downloads the picture as a sticker; otherwise it records the
        // picture's gallery identity and downloads it as the background. The position indexes
        // mImgList, so the adapter must be showing that same list.
        mImgAdapter.setOnItemClickCallback(position -> {
            if (listType == 1) {  //贴纸
                checkPermission(mImgList.get(position).getImg(), 1, true);
            } else {
                category = mImgList.get(position).getCategory();
                scene = mImgList.get(position).getImg();
                imgName = mImgList.get(position).getName();
                imgId = String.valueOf(mImgList.get(position).getId());
                LogUtil.d("选择我的收藏图片category=" + category
                        + ",\nmImgList.get(position)=" + mImgList.get(position)
                        + ",\nscene=" + scene
                        + ",\nmImgList.get(position).getImg()=${mImgList.get(position).getImg()" + mImgList.get(position).getImg()
                        + ",\nimgName=" + imgName
                        + ",mImgList.get(position).getName()=" + mImgList.get(position).getName()
                        + ",imgId=" + imgId
                        + ",\nmImgList.get(position).getId()=" + mImgList.get(position).getId()
                );
                checkPermission(mImgList.get(position).getImg(), 1, false);
            }
        });


        // Endless paging. The next page is requested once the last item is fully visible, but only
        // if more than 7 items exist and no page request is still out. This keeps a short first
        // page from chaining requests on every scroll event.
        recyclerView_img.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            linearLayoutManager = (LinearLayoutManager) recyclerView_img.getLayoutManager();
            itemCount = linearLayoutManager.getItemCount();
            lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            LogUtil.d("图纸页面onScrollChange "
                    + " scrollX=" + scrollX
                    + "  scrollY=" + scrollY
                    + "  oldScrollX=" + oldScrollX
                    + "   oldScrollY=" + oldScrollY
                    + " \nlastPosition=" + lastPosition
                    + "  linearLayoutManager.findLastVisibleItemPosition()=" + linearLayoutManager.findLastVisibleItemPosition());
            // Example: with 12 items and position 11 fully visible, the next page is requested;
            // with 7 or fewer items scrolling never requests another page.
            if (!isLoadingMore && itemCount > 7 && lastPosition == (itemCount - 1)) {
                isLoadingMore = true;
                if (listType == 0) {
                    getMyFavorites();  //获取我的收藏
                } else if (listType == 1) {
                    getSticker();  //获取贴纸
                } else {
                    // The field id is the category getBottom_img loaded last (default 1).
                    getBottom_img(id);
                }
            }
        });

        recyclerView_img.setAdapter(mImgAdapter);

        // Negative left and right spacing draws neighboring category tabs closer together.
        Map<String, Integer> EdgeItem1 = new HashMap<>();
        EdgeItem1.put("left_decoration", -40);
        EdgeItem1.put("right_decoration", -40);
        itemDecoration = new RecyclerViewSpacesItemDecoration(EdgeItem1);
        recyclerView_type.addItemDecoration(itemDecoration);
        LinearLayoutManager typeListMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_type.setLayoutManager(typeListMgr);
        mTextAdapter = new CustomListClassAdapter(getActivity(), mTypeList);
        recyclerView_type.setAdapter(mTextAdapter);

        // Throws ClassCastException when the host is not MainActivity; the catch leaves category
        // unchanged.
        try {
            category = ((MainActivity) getActivity()).getCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("获取category=" + category);
        // A tab tap switches the strip to that category and restarts paging at page 1.
        mTextAdapter.setOnItemClickListener((view, position) -> {
            listType = 2;
            tvSticker.setBackgroundResource(R.drawable.anniu2);
            tvSticker.setTextColor(getResources().getColor(R.color.main));
            tvMyFavorites.setBackgroundResource(R.drawable.anniu5);
            tvMyFavorites.setTextColor(getResources().getColor(R.color.white));
            id = mTypeList.get(position).getId();
            mTextAdapter.setIsCategory(id);
            recyclerView_type.scrollToPosition(position);
            index = 1;
            getBottom_img(id);
            mTextAdapter.notifyDataSetChanged();
        });

        // 颜色选择栏的初始化
        mColorListView.setHasFixedSize(false);
        Map<String, Integer> mColorListViewEdge = new HashMap<>();
        // Negative right spacing draws the color swatches closer together.
        mColorListViewEdge.put("right_decoration", -80);
        mColorListView.addItemDecoration(new RecyclerViewSpacesItemDecoration(mColorListViewEdge));
        LinearLayoutManager colorListMgr = new LinearLayoutManager(getActivity());
        colorListMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorListView.setLayoutManager(colorListMgr);
        mColorAdapter = new ColorListAdapter(mContext, mPaintColors, this);
        mColorListView.setAdapter(mColorAdapter);

        // 字体样式选择栏的初始化
        LinearLayoutManager textListMgr = new LinearLayoutManager(getActivity());
        textListMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTextListView.setLayoutManager(textListMgr);

        // Names must match files in the assets fonts folder, since the selection handler loads
        // "fonts/" plus the name.
        mFontLists.add("Amble-Bold.ttf");
        mFontLists.add("Amble-BoldItalic.ttf");
        mFontLists.add("Amble-Italic.ttf");
        mFontLists.add("Amble-Light.ttf");
        mFontLists.add("Amble-LightCondensed.ttf");
        mFontLists.add("Amble-LightCondensedItalic.ttf");
        mFontLists.add("Amble-LightItalic.ttf");
        mFontLists.add("Amble-Regular.ttf");
        mFontLists.add("Asap-BoldItalic.ttf");
        mFontLists.add("AsapCondensed-Bold.ttf");
        mFontLists.add("AsapCondensed-BoldItalic.ttf");
        mFontLists.add("Cormorant-Regular.ttf");
        mFontLists.add("CormorantSC-Light.ttf");
        mFontLists.add("CormorantSC-Regular.ttf");
        mFontLists.add("CormorantUpright-Light.ttf");
        mFontLists.add("DIN-Black.otf");
        mFontLists.add("DIN-Bold.otf");
        mFontLists.add("FiraSans-BlackItalic.ttf");
        mFontLists.add("Kaushanscript.ttf");
        mFontLists.add("KaushanScript-Regular.otf");

        mFontAdapter = new FontFamilyListAdapter(mContext, mFontLists);
        // The chosen font goes to the input field and to currentStickerView.
        mFontAdapter.setOnFontSelectListener((position) -> {
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mFontLists.get(position));
            et_input.setTypeface(typeFace);
            currentStickerView.changeTypeFace(typeFace);
        });
        mTextListView.setAdapter(mFontAdapter);
        LogUtil.d("字体样式列表layoutManager=" + mTextListView.getLayoutManager()
                + ",adapter=" + mTextListView.getAdapter()
                + ",count=" + mFontAdapter.getItemCount()
                + ",mFontLists=" + mFontLists.size() + mFontLists);

        index = 1;

        // A stored "1" shows the sticker tab and makes stickers the first list shown.
        String isShowSticker = PreferencesUtils.getString(mContext, SpParam.IS_SHOW_STICKER);

        tvSticker.setVisibility("1".equals(isShowSticker) ? View.VISIBLE : View.GONE);

        // When jump came first, the strip is not switched here; favorites are reloaded only if
        // listType is already 0, and a category is restored by getBottom_text's reply.
        if (!isSet) {
            if ("1".equals(isShowSticker)) {
                listType = 1;
                getSticker();

                tvSticker.setBackgroundResource(R.drawable.anniu15);
                tvSticker.setTextColor(getResources().getColor(R.color.white));
                tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                mTextAdapter.setIsCategory(-1);
            } else {
                // listType is static and may still hold an earlier screen's list.
                listType = 0;
                getMyFavorites();
            }
        } else if (listType == 0) {
            getMyFavorites();
        }
        // Loads the category tabs; its reply also opens the stored category, if any.
        getBottom_text();

        // Cleared once the deferred jump has been handled by initView and the list choice above.
        isSet = false;
    }

    /**
     * Overlays are hidden so the snapshot holds only the design, then shown again, bgRed as
     * VISIBLE whatever its state before. The crop assumes bgRed is centered in work_space: a 1080
     * x 1600 workspace and a 700 x 1300 frame give a crop starting at (190, 150) of size 700 x
     * 1300. A crop outside the snapshot throws, and the catch only ends the progress indicator.
     */
    private void jumpPreview() {

        //画布截图 1.将图片隐藏，2.截图
        img_main.setVisibility(View.GONE);
        bgRed.setVisibility(View.INVISIBLE);
        maskView.setVisibility(View.GONE);
        mainImage.hideRectangle();
        SnapShot sh = new SnapShot(work_space, 1f);
        Bitmap bitmap = sh.apply();
        img_main.setVisibility(View.VISIBLE);
        bgRed.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);

        LogUtil.d("根据坐标裁剪需要部分,work_space.getWidth()=" + work_space.getWidth()
                + "--img_main.getLayoutParams().width=" + img_main.getLayoutParams().width
                + "\nwork_space.getHeight()=" + work_space.getHeight()
                + ",img_main.getHeight()" + img_main.getHeight()
                +  "--width=" + width + "--height=" + height
                +  "\nright-left=" + (img_main.getRight()-img_main.getLeft())
                + ",bottom-top=" + (img_main.getBottom()-img_main.getTop()));

        Bitmap newBit;
        try {
            newBit = Bitmap.createBitmap(bitmap,
                    (work_space.getWidth() - bgRed.getWidth()) / 2,
                    (work_space.getHeight() - bgRed.getHeight()) / 2,
                                         bgRed.getWidth(),
                                         bgRed.getHeight());

            LogUtil.d("裁剪后的预览图片width=" + newBit.getWidth()
                    + ",height=" + newBit.getHeight()
                    + ",scale=" + (float)newBit.getWidth()/newBit.getHeight());
            setIntent(newBit);
        } catch (Exception ex) {
            LogUtil.e("预览报错" + ex.getLocalizedMessage());
            ex.printStackTrace();
            hideCustomProgress();
        }
    }

    /**
     * Handles every click registered in initListener, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_select_image:
                // A model must be chosen first; its id, name and type name go to the pattern
                // chooser.
                if (!TextUtils.isEmpty(modelId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", modelId);
                    bundle.putString("name", modelName);
                    bundle.putString("type_name", modelNumber);
                    startBundleActivity(ChoosePatternActivity.class, bundle);
                } else {
                    showToast(getActivity().getResources().getString(R.string.choose_device_style));
                }
                break;

            // Switching list kind restarts paging at page 1 and removes the highlight from the
            // category tabs.
            case R.id.tv_my_favorites:
                listType = 0;
                index = 1;
                getMyFavorites();
                tvMyFavorites.setBackgroundResource(R.drawable.anniu15);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.white));
                tvSticker.setBackgroundResource(R.drawable.anniu2);
                tvSticker.setTextColor(getResources().getColor(R.color.main));
                mTextAdapter.setIsCategory(-1);
                break;

            case R.id.tv_sticker:
                listType = 1;
                index = 1;
                getSticker();
                tvSticker.setBackgroundResource(R.drawable.anniu15);
                tvSticker.setTextColor(getResources().getColor(R.color.white));
                tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                mTextAdapter.setIsCategory(-1);
                break;

            case R.id.iv_change_model:
                startActivity(ChooseModelActivity.class);
                break;


            // Hides the toolbar and shows the text panel, then adds a new full-size text sticker
            // that becomes the current one.
            case R.id.ll_upload_text:  //添加文字
                ll_text_type.setVisibility(View.VISIBLE);
                layout_title.setVisibility(View.GONE);
                resetOld();
                // Each tap creates a new text sticker. resetOld first detaches every earlier
                // sticker from the input field; they keep their text.
                TextStickerView text = new TextStickerView(mContext);
                text.setEditText(et_input);
                // Touching a sticker deselects the image children, makes it current and copies its
                // text into the input, which the watcher then writes back trimmed; every other
                // sticker loses its box.
                text.focusListener = (t) -> {
                    LogUtil.d("文字贴图----focusListener");
                    mainImage.setSelectedIndex(-1);
                    for (int i = 0; i < mTextViews.size(); i++) {
                        TextStickerView view = mTextViews.get(i);
                        if (t == view) {
                            currentStickerView = (TextStickerView) t;
                            et_input.setText(currentStickerView.mText);
                        } else {
                            view.resetBox();
                        }
                    }
                };
                // Deleting a sticker removes it from mTextViews and from the view tree.
                text.removeListener = (view1)-> {
                    LogUtil.d("文字贴图----removeListener, view1=" + view1);
                    mTextViews.remove(view1);
                    work_space.removeView(view1);
                };

                // While the watcher is detached, setText("") does not reach afterTextChanged, so
                // no sticker receives empty text from this reset.
                et_input.removeTextChangedListener(this);
                currentStickerView = text;
                et_input.setText("");
                mTextViews.add(text);
                work_space.addView(text);
                // work_space is a RelativeLayout, so addView gave the sticker RelativeLayout
                // params; MATCH_PARENT lets it draw and take touches across the whole workspace.
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
                textLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                textLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                text.setLayoutParams(textLayoutParams);
                et_input.addTextChangedListener(this);
                break;

            // Starts the picture cropper with imgType "3" and type 1; nothing here waits for its
            // result.
            case R.id.ll_upload_photo:  //传图片
                Intent upload = new Intent(mContext, PicUcropActivity.class);
                upload.putExtra("imgType","3");
                upload.putExtra("type", 1);
                mContext.startActivity(upload);

                break;

            case R.id.ll_flip_horizontal:   //水平翻转
                onMirrorHorizontally();
                break;

            case R.id.ll_flip_vertical:    //垂直翻转
                onMirrorVertically();
                break;

            // The chosen picture comes back in onActivityResult under request code 0xcd.
            case R.id.iv_download:
                LogUtil.d("点击上传图片");
                getFromHtml();
                break;

            case R.id.uodo_btn:  //撤销
                break;


            case R.id.redo_btn:  //重做
                break;

            // Leaves text mode and empties the input; with the watcher attached this also empties
            // the current sticker's text.
            case R.id.tv_cancel:
                setTextbackToMain();
                break;

            // Copies only the current sticker's text and color into a new sticker, which becomes
            // the current one; nothing happens without a current sticker.
            case R.id.ll_copy:
                if (currentStickerView == null) {
                    return;
                }
                for (TextStickerView textStickerView : mTextViews) {
                    textStickerView.setIsShowHelpBox(false);
                }
                TextStickerView textCopy = new TextStickerView(mContext);
                textCopy.setEditText(et_input);
                textCopy.setText(currentStickerView.mText);
                textCopy.setTextColor(currentStickerView.currentTextColor);
                textCopy.focusListener = (t) -> {
                    LogUtil.d("文字贴图copy----focusListener");
                    mainImage.setSelectedIndex(-1);
                    for (int i = 0; i < mTextViews.size(); i++) {
                        TextStickerView view = mTextViews.get(i);
                        if (t == view) {
                            currentStickerView = (TextStickerView) t;
                            et_input.setText(currentStickerView.mText);
                        } else {
                            view.resetBox();
                        }
                    }
                };
                textCopy.removeListener = (view1)-> {
                    LogUtil.d("文字贴图copy----removeListener, view1=" + view1);
                    mTextViews.remove(view1);
                    work_space.removeView(view1);
                };
                // Like adding text, except the input keeps its content. The watcher is detached
                // while the copy is set up and attached again below, so typing edits the copy.
                et_input.removeTextChangedListener(this);
                if (currentStickerView != null) {
                    currentStickerView = textCopy;
                }
                mTextViews.add(textCopy);
                work_space.addView(textCopy);
                RelativeLayout.LayoutParams textCopyLayoutParams = (RelativeLayout.LayoutParams) textCopy.getLayoutParams();
                textCopyLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                textCopyLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                textCopy.setLayoutParams(textCopyLayoutParams);
                et_input.addTextChangedListener(this);
                break;

            // The dialog's no-side button carries the confirm label, so onNoClick performs the
            // reset and onYesClick does nothing.
            case R.id.ll_reset:
                SimpleDialog simpleDialog1 = new SimpleDialog(mContext, getString(R.string.reset_hint));
                simpleDialog1.setNoStr(getString(R.string.confirm));
                simpleDialog1.setYesStr(getString(R.string.no));
                simpleDialog1.setResultListener(new SimpleDialog.resultListener() {
                    @Override
                    public void onYesClick() {
                    }

                    @Override
                    public void onNoClick() {
                        // Resets text stickers, image children, the frame and the three
                        // adjustments to their neutral values (saturation 100, brightness 127,
                        // contrast 86, each labelled 0).
                        for (int i = 0; i < mTextViews.size(); i++) {
                            mTextViews.get(i).clearTextContent();
                        }
                        // Walks backwards so removing a child does not shift the indexes still to
                        // be visited.
                        for (int i = work_space.getChildCount(); i > 0; i--) {
                            View child = work_space.getChildAt(i);
                            if (child instanceof TextStickerView) {
                                work_space.removeView(child);
                            }
                        }
                        et_input.setTypeface(null);
                        if (currentStickerView != null) {
                            currentStickerView.changeTypeFace(null);
                        }
                        et_input.setText("");
                        et_input.setTextColor(mContext.getResources().getColor(R.color.black));
                        ll_text_type.setVisibility(View.GONE);
                        layout_title.setVisibility(View.VISIBLE);
                        bgRed.setVisibility(View.INVISIBLE);
                        mTextViews.clear();
                        mainImage.clearChildImage();
                        tvSaturation.setText("" + 0);
                        saturationSeekBar.setProgress(100);
                        mainImage.changeSaturation(100);
                        tvBrightness.setText("" + 0);
                        brightnessSeekBar.setProgress(127);
                        mainImage.changeBrightness(127);
                        tvContrast.setText("" + 0);
                        contrastSeekBar.setProgress(86);
                        mainImage.changeContrast(86);
                        mainBitmap = null;
                    }
                });
                simpleDialog1.show();
                break;

            // Leaves text mode but keeps the input field and the stickers' text.
            case R.id.tv_confirm:
                LogUtil.d("onClick: " + mOpTimes);
                ll_text_type.setVisibility(View.GONE);
                layout_title.setVisibility(View.VISIBLE);
                WUtils.hideKeyboard(et_input);
                break;

            // Either way the input is rewritten through getTextHtoV, which swaps its rows and
            // columns.
            case R.id.tv_change_text_color:  //换行
                if (isEmsChenked) {
                    isEmsChenked = false;
                    String textHtoV = getTextHtoV(et_input.getText().toString());
                    et_input.setText(textHtoV);
                } else {
                    isEmsChenked = true;
                    String textHtoV = getTextHtoV(et_input.getText().toString());
                    et_input.setText(textHtoV);
                }
                break;

            // Preview requires a model id, a background picture and a template id and name; each
            // missing piece ends the progress indicator and shows its own dialog.
            case R.id.ll_preview:
                if (TextUtils.isEmpty(modelId)) {
                    hideCustomProgress();
                    SimpleDialog simpleDialog = new SimpleDialog(mContext, getString(R.string.select_device), false);
                    simpleDialog.show();
                    return;
                }
                if (mainImage.getBgBitmap() == null) {
                    hideCustomProgress();
                    SimpleDialog simpleDialog = new SimpleDialog(mContext, getString(R.string.select_image), false);
                    simpleDialog.setResultListener(new SimpleDialog.resultListener() {
                        @Override
                        public void onYesClick() {
                            simpleDialog.dismiss();
                        }

                        @Override
                        public void onNoClick() {
                            simpleDialog.dismiss();
                        }
                    });
                    simpleDialog.show();
                    return;
                }
                if (null == modelPltID || TextUtils.isEmpty(modelPltID) || TextUtils.isEmpty(modelPltImageName)) {
                    hideCustomProgress();
                    SimpleDialog simpleDialog = new SimpleDialog(mContext, getString(R.string.select_pattern), false);
                    simpleDialog.setResultListener(new SimpleDialog.resultListener() {
                        @Override
                        public void onYesClick() {
                            simpleDialog.dismiss();
                        }

                        @Override
                        public void onNoClick() {
                            simpleDialog.dismiss();
                        }
                    });
                    simpleDialog.show();
                    return;
                }

                // Help boxes are cleared so they do not appear in the snapshot.
                for (int i = 0; i < mTextViews.size(); i++) {
                    LogUtil.d("第" + (i + 1) + "个贴图resetBox");
                    mTextViews.get(i).resetBox();
                }

                if (currentStickerView != null) {
                    currentStickerView.resetBox();
                }

                //判断图片是否超出红框
                LogUtil.d("点击下一步,backWidth=" + backWidth + ",backHeight = " + backHeight);

                Rect redRect = new Rect(img_main.getLeft(), img_main.getTop(),
                        img_main.getRight(), img_main.getBottom());


                LogUtil.d("判断图片是否充满红线框,redRect=" + redRect
                        + "\nmainImage.getVisionLTPoint().x=" + mainImage.getVisionLTPoint(true).x + ",mainImage.getVisionLTPoint().y=" + mainImage.getVisionLTPoint(true).y
                        + "\nmainImage.getVisionRTPoint().x=" + mainImage.getVisionRTPoint(true).x + "mainImage.getVisionRTPoint().y=" + mainImage.getVisionRTPoint(true).y
                        + "\nmainImage.getVisionLBPoint().x=" + mainImage.getVisionLBPoint(true).x + ",mainImage.getVisionLBPoint().y=" + mainImage.getVisionLBPoint(true).y
                        + "\nmainImage.getVisionRBPoint().x=" + mainImage.getVisionRBPoint(true).x + ",mainImage.getVisionRBPoint().y=" + mainImage.getVisionRBPoint(true).y
                        + "\nimg_main.getTop()=" + img_main.getTop()+",img_main.getLeft()" + img_main.getLeft()
                + ",img_main.getRight()=" + img_main.getRight() + ",img_main.getBottom()=" + img_main.getBottom());
LogUtil.d("新的算法--判断图片是否充满红线框,mainImage.borderRect=" + mainImage.getBgBitmap().borderRect
+ ",img_main.Rect=[" + img_main.getLeft() + ","+img_main.getTop()
+ ","+img_main.getRight() + ","+img_main.getBottom()+"]"
);
int lineWidth = WUtils.dp2px(mContext,6);

                // Frame edges pulled in by 1 px, so a picture edge lying exactly on the border
                // still counts as reaching past it.
                float redleft = bgRed.getLeft()+1;
                float redright = bgRed.getRight()-1 ;
                float redtop = bgRed.getTop()+1;
                float redbottom = bgRed.getBottom()-1;
                // Axis-aligned box around the picture's four visible corners, which may be
                // rotated.
                float left = Math.min(mainImage.getVisionLTPoint(true).x, mainImage.getVisionLBPoint(true).x);
                float right = Math.max(mainImage.getVisionRTPoint(true).x, mainImage.getVisionRBPoint(true).x);
                float top = Math.min(mainImage.getVisionLTPoint(true).y, mainImage.getVisionRTPoint(true).y);
                float bottom = Math.max(mainImage.getVisionLBPoint(true).y, mainImage.getVisionRBPoint(true).y);
                boolean beyondLeft = left < redleft;
                boolean beyondRight = right > redright;
                boolean beyondTop = top < redtop;
                boolean beyondBottom = bottom > redbottom;
                // Goes straight to preview only when the picture reaches past all four frame
                // edges; for example a frame from 101 to 799 horizontally and a picture from 90 to
                // 810 passes on both sides. Otherwise a reminder lets the user go on anyway (no
                // side) or stop (yes side).
                if (beyondLeft && beyondRight && beyondTop && beyondBottom) {
                    jumpPreview();
                } else {
                    SimpleDialog sim = new SimpleDialog(mContext, getString(R.string.ensure_fill_stoke));
                    sim.setShowTop(getString(R.string.friendly_reminder));
                    sim.setYesStr(getString(R.string.ok));
                    sim.setNoStr(getString(R.string.go_on));
                    sim.setResultListener(new SimpleDialog.resultListener() {
                        @Override
                        public void onYesClick() {
                            hideCustomProgress();
                        }
                        @Override
                        public void onNoClick() {
                            jumpPreview();
                        }
                    });
                    sim.show();
                }

                LogUtil.d("保存图片img_main.width=" + img_main.getWidth()
                        + ",img_main.height=" + img_main.getHeight());
                LogUtil.d("保存图片img_main.top=" + img_main.getTop()
                        + ",img_main.left=" + img_main.getLeft()
                        + ",img_main.right=" + img_main.getRight()
                        + ",img_main.bottom=" + img_main.getBottom());

                LogUtil.d("保存图片mainImage.getWidth=" + mainImage.getWidth()
                        + ",mainImage.getHeight=" + mainImage.getHeight());
                LogUtil.d("保存图片mainImage.top=" + mainImage.getTop()
                        + ",mainImage.left=" + mainImage.getLeft()
                        + ",mainImage.right=" + mainImage.getRight()
                        + ",mainImage.bottom=" + mainImage.getBottom()
                );
                break;

            // Shows or hides the seek bar panel and remembers which.
            case R.id.ll_adjust:
                if (isSeekBar) {
                    isSeekBar = false;
                    ll_seekBar.setVisibility(View.GONE);
                } else {
                    isSeekBar = true;
                    ll_seekBar.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Called before adding new text. Earlier stickers lose their box and their link to the input
     * field, and keep their text.
     */
    private void resetOld() {
        LogUtil.w("DIY页面resetOld");
        for (int i = 0; i < mTextViews.size(); i++) {
            mTextViews.get(i).resetBox();
            mTextViews.get(i).setEditText(null);
            mTextViews.get(i).clearTextContent();
        }
    }


    /**
     * 将横排文字转换为竖排文字
     *
     * @param text
     * @return
     */
    public static String getTextHtoV(String text) {
        // Character j of line i becomes character i of output line j; short lines are padded with
        // U+3000 ideographic spaces and every output line ends with a newline. Example: lines "ab"
        // and "c" become "ac" and "b" followed by one ideographic space. Empty input gives an
        // empty string. Running it again restores the original lines, padding kept.
        LogUtil.w("DIY页面getTextHtoV");
        String[] str = text.split("\n");  //按行分割
        int rows = str.length;
        int columns = 0;      //列数先赋为0，后面再获取
        char[][] chars = new char[rows][];
        //找出字数最多的那行字符串的长度，以此作为列数
        for (int i = 0; i < rows; i++) {
            int templeng = str[i].length();
            if (templeng > columns) {
                columns = templeng;
            }
            //将每一行字符串转为字符数组
            chars[i] = str[i].toCharArray();
        }
        String diyStr = "";
        for (int j = 0; j < columns; j++) {
            for (int i = 0; i < rows; i++) {
                //如果某一行长度足够，就取
                if (j < chars[i].length) {
                    diyStr += chars[i][j];
                } else {
                    diyStr += (char) 12288;   //用全角空格补位
                }
            }
            diyStr += "\n";
        }
        return diyStr;

    }


    /**
     * Mirrors mainImage; the current text sticker is mirrored too only when no image child is
     * selected.
     */
    public void onMirrorHorizontally() {
        LogUtil.w("DIY页面onMirrorHorizontally, mTextViews.size()=" + mTextViews.size());

        mainImage.mirrorHorizontal();
        if (mainImage.getSelectedChildImage() == null) {
            if (currentStickerView != null) {
                currentStickerView.mirrorHorizontally();
            }
        }
    }

    /**
     * Same selection rule as onMirrorHorizontally, on the vertical axis.
     */
    public void onMirrorVertically() {
        LogUtil.w("DIY页面onMirrorVertically, mTextViews.size()=" + mTextViews.size());

        //垂直翻转
        mainImage.mirrorVertically();
        if (mainImage.getSelectedChildImage() == null) {
            if (currentStickerView != null) {
                currentStickerView.mirrorVertically();
            }
        }
    }

    /**
     * Saves mainBitmap in the background only after at least one counted operation; a save still
     * running is cancelled before the new one starts.
     */
    protected void doSaveImage(boolean gotoPreview) {
        LogUtil.w("DIY页面doSaveImage,mainBitmap=" + mainBitmap + ",mOpTimes=" + mOpTimes);
        if (mOpTimes <= 0)
            return;

        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }

        mSaveImageTask = new SaveImageTask(gotoPreview);
        mSaveImageTask.execute(mainBitmap);
    }

    /**
     * Writes the bitmap to saveFilePath off the main thread under a non-cancelable progress
     * dialog; on success marks the work saved and builds the template composite.
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        private Dialog dialog;
        private boolean gotoPreview;

        public SaveImageTask(boolean gotoPreview) {
            super();
            this.gotoPreview = gotoPreview;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            LogUtil.w("DIY页面doInBackground,saveFilePath=" + saveFilePath);
            // No output path yet, because no type 1 or type 3 download has finished, counts as
            // failure and leads to the save-error toast.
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
            dialog = getLoadingDialog(mContext, R.string.saving_image, false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (null != dialog) {
                dialog.dismiss();
            }

            // On success the composite is rebuilt from the file just written; on failure only a
            // toast appears.
            if (result) {
                resetOpTimes();

                initBitmap(gotoPreview);

            } else {
                showToast(getString(R.string.save_error));
            }

        }
    }

    /**
     * Glide decodes later on the main thread; the bitmap becomes a new child image without an undo
     * entry.
     */
    public void loadImage(String fileapth, boolean isSticker) {
        LogUtil.w("DIY页面changeMainBitmaploadImage,filePath=" + fileapth);
            Glide.with(mContext)
                    .asBitmap()
                    .load(fileapth)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                changeMainBitmap(resource, false, isSticker);
                        }
                    });

        LogUtil.d("DIY页面LoadImageTask,execute-filepath=" + fileapth);
    }

    /**
     * Packs the source path, output path and whether any operation was counted into an Intent.
     */
    protected void onSaveTaskDone(int requestCode) {
        LogUtil.w("DIY页面onSaveTaskDone");
        Intent data = new Intent();
        data.putExtra(FILE_PATH, editFilePath);
        data.putExtra(EXTRA_OUTPUT, saveFilePath);
        data.putExtra(IMAGE_IS_EDIT, mOpTimes > 0);

    }

    /**
     * Reads back the saved picture and the downloaded template and returns without output if
     * either cannot be decoded. The picture is stretched to the template's exact size without
     * keeping its aspect: 1000 x 2000 onto a 500 x 800 template gives sx 0.5, sy 0.4 and a 500 x
     * 800 result.
     */
    private void initBitmap(boolean gotoPreview) {
        LogUtil.w("DIY页面initBitmap,gotoPreview=" + gotoPreview + ",saveFilePath=" + saveFilePath + ",modelPltImagePath=" + modelPltImagePath);
        // 读取原图
        Bitmap bitmap_src = BitmapFactory.decodeFile(saveFilePath);
        LogUtil.d("DIY页面initBitmap,bitmap_src=" + bitmap_src);
        // 读取模板图片
        Bitmap bitmap_dst = BitmapFactory.decodeFile(modelPltImagePath);
        LogUtil.d("DIY页面initBitmap,bitmap_dst=" + bitmap_dst);

        if (null == bitmap_src) {
            // 原图不存在
            return;
        }

        if (null == bitmap_dst) {
            // 模板图片不存在
            return;
        }
        Matrix matrix = new Matrix();
        //获取缩放系数
        float sx = (0.0F + bitmap_dst.getWidth()) / (0.0F + bitmap_src.getWidth());
        float sy = (0.0F + bitmap_dst.getHeight()) / (0.0F + bitmap_src.getHeight());
        matrix.postScale(sx, sy); // 长和宽放大缩小的比例

        Bitmap dstbmpCopy = Bitmap.createBitmap(bitmap_src, 0, 0,
                bitmap_src.getWidth(), bitmap_src.getHeight(),
                matrix, true);

        LogUtil.d("bitmap_dst ---- getWidth: " + bitmap_dst.getWidth() + "getHeight:" + bitmap_dst.getHeight());
        LogUtil.d("bitmap_src  ---- getWidth: " + bitmap_src.getWidth() + "getHeight:" + bitmap_src.getHeight());
        // Drawn onto a fresh ARGB_8888 bitmap, which saveBitmap then writes over saveFilePath.
        W_H = Bitmap.createBitmap(bitmap_dst.getWidth(),
                bitmap_dst.getHeight(),
                Bitmap.Config.ARGB_8888);

        // 创建画布
        Canvas canvas = new Canvas(W_H);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (transparency != 100) {
            paint.setAlpha(transparency);  // 设置透明度
        }

        // 将原图画到画布中
        canvas.drawBitmap(dstbmpCopy, 0, 0, null);

        saveBitmap(W_H, gotoPreview);
    }

    /**
     * PNG is lossless, so the quality 100 argument has no effect; a write failure is only printed,
     * skipping onSaveTaskDone and the preview.
     */
    public void saveBitmap(Bitmap bit, boolean gotoPreview) {
        LogUtil.w("DIY页面saveBitmap,gotoPreview=" + gotoPreview);
        try {
            FileOutputStream outputStream = new FileOutputStream(saveFilePath);
            bit.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            System.out.println("saveBmp is here");
            onSaveTaskDone(1);
            if (gotoPreview) {
                setIntent(bit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds newBit to mainImage as a new child image, centered and selected. Null input or the
     * bitmap already current does nothing; with needPushUndoStack the change is recorded and
     * counted. mainImage must already be laid out, since its size drives the scaling.
     */
    public void changeMainBitmap(Bitmap newBit, boolean needPushUndoStack, boolean isSticker) {
        LogUtil.w("DIY页面changeMainBitmap" + newBit
                + ",mainImage.visibility=" + mainImage.getVisibility()
                + ",visibile=" + View.VISIBLE
                + ",isSticker=" + isSticker);
        if (newBit == null) {
            return;
        }

        if (mainBitmap != null && mainBitmap == newBit) {
            return;
        }

        if (needPushUndoStack) {
            mRedoUndoController.switchMainBit(mainBitmap, newBit);
            increaseOpTimes();
        }

        mainBitmap = newBit;
        //获取main组件宽和高
        int availableWidth = mainImage.getWidth();
        int availableHeight = mainImage.getHeight();
        LogUtil.e("DIY图片尺寸,加载完成的图片宽高bitmap.width=" + newBit.getWidth() + ",bitmap.height=" + newBit.getHeight());
        LogUtil.d("初始化显示图案,bitmap.width=" + newBit.getHeight() + "bitmap.height=" + newBit.getWidth());
        LogUtil.d("初始化显示图案,availableWidth=" + availableWidth + ",availableHeight=" + availableHeight);
        int oldW = newBit.getWidth();
        int oldH = newBit.getHeight();
        // Backgrounds get four times mainImage's height, width following the aspect from
        // Arith.div(oldW, oldH, 2): height 1200 gives newH 4800, and a ratio of 0.67 gives newW
        // 3216.
        int newH = (int) (availableHeight / 0.25f);
        int newW = 0;
        try {
            newW = (int) Arith.mul(Arith.div(oldW, oldH, 2), newH);

            LogUtil.d("更换bitmap,pltXLenth=" + pltXLenth + ",pltYLenth=" + pltYLenth);
            if (pltXLenth > 0) {
                LogUtil.d("更换bitmap,newW=" + newW + ",img_main.getLayoutParams().width=" + img_main.getLayoutParams().width);
                 // When a quarter of newW is narrower than the red frame, the width is raised so a
                 // quarter of it is one pixel past the frame and the height follows the inverse
                 // ratio; a 900 px frame gives newW 3604.
                 if (newW * 0.25f < (img_main.getLayoutParams().width)) {  //当模板比底图更大时
                     newW = (int) ((img_main.getLayoutParams().width +1)/ 0.25f);
                     newH = (int) Arith.mul(Arith.div(oldH, oldW, 2), newW);
                    LogUtil.d("更换bitmap,重新计算了newW=" + newW + ",newH=" + newH);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        LogUtil.d("是否贴图isSticker=" + isSticker + ",计算前的尺寸oldW=" + oldW + ",oldH=" + oldH);
        float whScale = Float.parseFloat(oldW + "")/Float.parseFloat(oldH + "");// 宽/高
        //对图片最小尺寸进行简单处理
        if (oldH < 700) {
            oldH = 700;
            oldW = (int) (oldH * whScale);
        } else if (oldW < 700) {
            oldW = 700;
            oldH = (int) (oldW / whScale);
        }
        LogUtil.d("是否贴图isSticker=" + isSticker + ",计算后的尺寸oldW=" + oldW + ",oldH=" + oldH + ",whScale=" + whScale);
        Bitmap zoomImg = CommonUtil.zoomImg(newBit, isSticker ? oldW : newW,
                isSticker ? oldH : newH);  //对图片按尺寸进行缩放

        zoomImg.setConfig(Bitmap.Config.ARGB_8888);

        // Centered in mainImage's own coordinates.
        ImageWrapper wrapper = new ImageWrapper(availableWidth / 2.0f, availableHeight / 2.0f, zoomImg, isSticker);

        // Only the new image is selected afterwards.
        mainImage.clearSelectedImage();
        wrapper.setChecked(true);
        mainImage.addChildImage(wrapper);

        // The frame shows for a background once a template id exists; adding a sticker hides it.
        bgRed.setVisibility(isSticker || TextUtils.isEmpty(modelPltID) ? View.INVISIBLE : View.VISIBLE);

    }


    /**
     * One-shot layout listener: after img_main's next layout its bounds become the hole in
     * maskView, which is then shown.
     */
    private void refreshMaskView() {
        //图片刷新蒙层位置
        img_main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        img_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LogUtil.d("刷新蒙层坐标left=" + img_main.getLeft()
                                +",right=" + img_main.getRight()
                                +",top=" + img_main.getTop()
                                +",bottom=" + img_main.getBottom());
                        maskView.setPiercePosition(img_main.getLeft(),
                                img_main.getRight(),
                                img_main.getTop(),
                                img_main.getBottom());
                        maskView.setVisibility(View.VISIBLE);
                    }
                });
    }


    @Override
    public void onDestroy() {
        // Stops a pending save and releases the undo controller together with the fragment.
        super.onDestroy();
        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }
        if (mRedoUndoController != null) {
            mRedoUndoController.onDestroy();
        }
    }

    /**
     * Counts an operation and marks the work unsaved.
     */
    public void increaseOpTimes() {
        mOpTimes++;
        isBeenSaved = false;
    }

    /**
     * Marks the work saved without clearing mOpTimes, so doSaveImage still runs for later saves.
     */
    public void resetOpTimes() {
        isBeenSaved = true;
    }

    /**
     * True when nothing was changed or the last change has been saved.
     */
    public boolean canAutoExit() {
        return isBeenSaved || mOpTimes == 0;
    }

    protected void checkInitImageLoader() {
        LogUtil.w("DIY页面checkInitImageLoader");
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader();
        }
    }

    private void initImageLoader() {
        LogUtil.w("DIY页面initImageLoader");
        File cacheDir = StorageUtils.getCacheDirectory(mContext);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Memory cache is a fifth of the heap limit, about 51 MB for a 256 MB limit; three worker
        // threads take tasks in FIFO order and each image is kept at one size in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheExtraOptions(480, 800, null)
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
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The caller shows the dialog; message is a string resource id.
     */
    public static Dialog getLoadingDialog(Context context, int message,
                                          boolean cancelable) {
        ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(context.getString(message));
        return loadingDialog;
    }

    /**
     * Asks for storage and camera permissions through PermissionX and calls downFaceFiles only
     * when all three are granted; a denial drops the request without notice. type 1 is a picture
     * (background or sticker), 2 a PLT outline, 3 a template picture.
     */
    private void checkPermission(String downPath, int type, boolean isSticker) {
        LogUtil.w("DIY页面checkPermission");

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);

        PermissionX.init(this)
                .permissions(permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        downFaceFiles(downPath, type, isSticker);
                    }
                });
    }

    /**
     * Downloads downPath with FileDownloader and acts on completion by type; errors and warnings
     * are only logged.
     */
    private void downFaceFiles(String downPath, int type, boolean isSticker) {
        LogUtil.w("DIY页面downFaceFiles,downPath=" + downPath + ",type=" + type);
        downName = FileUtil.getFileName(downPath);
        // A path without a dot makes substring throw before the download starts.
        suffix = downPath.substring(downPath.lastIndexOf("."));
        FileDownloadSampleListener fileDownloadSampleListener = new FileDownloadSampleListener() {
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
                LogUtil.d("error: " + e);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag,
                                     boolean isContinue, int soFarBytes,
                                     int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-completed,task=" + task + ",type=" + type);
                // The catch keeps a failure in one branch inside this callback; it is only logged.
                if (task != null) {
                    try {
                        if (type == 1) {
                            // Picture: keeps its local path, gets a fresh output file and loads it
                            // into mainImage as background or sticker.
                            editFilePath = task.getPath();
                            LogUtil.w("DIY页面downFaceFiles,filePath=" + editFilePath);
                            saveFilePath = FileUtils.genEditFile().getAbsolutePath();
                            LogUtil.w("DIY页面downFaceFiles,saveFilePath=" + saveFilePath);

                            imageHeight = img_main.getHeight();
                            loadImage(editFilePath, isSticker);

                            LogUtil.d("file: " + editFilePath);

                        } else if (type == 2) {
                            String pltFilePath = task.getPath();
                            // PLTHandle keeps its results in static fields; the shorter extent is
                            // taken as the width, so the frame is always upright.
                            PLTHandle.ReadFiletoPoint(pltFilePath);
                            PLTHandle.GetPointMinMax();
                            if (PLTHandle.MaxXLenght <= PLTHandle.MaxYLenght) {
                                pltXLenth = PLTHandle.MaxXLenght;
                                pltYLenth = PLTHandle.MaxYLenght;
                            } else {
                                pltXLenth = PLTHandle.MaxYLenght;
                                pltYLenth = PLTHandle.MaxXLenght;
                            }
                            // Raw PLT units divided by 40 give the size sent to the preview.
                            width = pltXLenth / 40f;
                            height = pltYLenth / 40f;
                            LogUtil.d("Glide加载图片后获取的plt文件pltXlength=" + pltXLenth
                                    + ",pltYLength=" + pltYLenth
                                    + ",width=" + width
                                    + ",height=" + height);
                            LogUtil.d("pltFilePath: " + pltFilePath);
                            LogUtil.d("pltXLenth: " + width + "");
                            LogUtil.d("pltYLenth: " + height + "");

                            // 限制图片尺寸：矩形框扩展12个单位
                            float scale = ((float)img_main.getHeight()/(height + 12));
                            int scaleWidth = (int) (scale*(width + 12));
                            //判断这图纸红框是否超过屏幕宽度
                            if (scaleWidth >= work_space.getWidth()){
                                scaleWidth = (int) (work_space.getWidth()*0.8);
                                float scaleHeight = (height + 12) / (width + 12);
                                int scaledHeight = (int) (scaleHeight*scaleWidth);

                                LogUtil.d("ipad设备宽度充满,计算缩放后的宽高为,scaleWidth=" + scaleWidth
                                        + ",scaleHeight=" + scaledHeight
                                        + ",scale=" + (float)scaleWidth/scaledHeight
                                        + ",pltScale=" + width/height
                                        + ",work.width=" + work_space.getWidth()
                                        + ",work.height=" + work_space.getHeight());

                                // 重新设置img_main宽高，比例不变
                                ViewGroup.LayoutParams lpi = img_main.getLayoutParams();
                                lpi.width = scaleWidth;
                                lpi.height = scaledHeight;
                                img_main.setLayoutParams(lpi);
                                refreshMaskView();

                            }else {
                                // Otherwise only the width changes; the height stays as laid out.
                                ViewGroup.LayoutParams lpi = img_main.getLayoutParams();
                                lpi.width = scaleWidth;
                                img_main.setLayoutParams(lpi);
                                refreshMaskView();
                            }

                            LogUtil.e("DIY图片尺寸,获取的plt文件宽高width=" + width + ",height=" + height
                                    + ",width/height=" + width/height
                                    + "\n圈出的红框区width=" + scaleWidth
                                    + ",img_main.height=" + img_main.getHeight()
                                    + "," +img_main.getLayoutParams().height
                                    + ",img_main.width=" + img_main.getWidth()
                                    + "," +img_main.getLayoutParams().width);

                            LogUtil.d("对比PLT背景图宽度=" + img_main.getLayoutParams().width
                            + ",高度=" + img_main.getHeight()
                            + ",整体容器宽度=" + work_space.getWidth()
                            + ",高度=" + work_space.getHeight()
                            + ",scaleWidth=" + scaleWidth);

                        } else if (type == 3) {
                            // Template picture: initBitmap reads it from this path, and a new
                            // output file is generated.
                            modelPltImagePath = task.getPath();
                            saveFilePath = FileUtils.genEditFile().getAbsolutePath();
                            LogUtil.d("DIY页面downFaceFiles,saveFilePath=" + saveFilePath);
                            LogUtil.d("modelFilePath1: " + modelPltImagePath);
                            LogUtil.d("modelFilePath11: " + task.getPath());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-completed-exception=" + ex.getLocalizedMessage());
                    }

                }


            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
                LogUtil.w("DIY页面downFaceFiles,BaseDownloadTask-warn");
            }
        };

        // A progress callback count of 0 turns progress callbacks off, so mainly state changes
        // such as completed reach the listener.
        FileDownloader.getImpl().create(downPath)
                .setCallbackProgressTimes(0/**这里不设置回调时间以减少回调 */)
                .setMinIntervalUpdateSpeed(400)// 设置下载速度间隔
                .setListener(fileDownloadSampleListener)// 设置对下载过程的监听器
                .start();

    }

    /**
     * Hides the keyboard only when a view has focus and the input method is reported active.
     */
    public void hideInput() {
        LogUtil.w("DIY页面hideInput");

        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            if (isInputMethodShow()) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 判断输入法是否是弹出状态
    public boolean isInputMethodShow() {
        // InputMethodManager.isActive() with no view argument reports whether any view is active
        // in the input method.
        return imm.isActive();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful 0xcd request from getFromHtml; the "bit" extra is loaded by
        // Glide and becomes a new background with the gallery identity cleared.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode
                && 0xcd == requestCode) {
            if (null == data) {
                return;
            }
            String bit = data.getStringExtra("bit");
            if (bit != null) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(bit)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imgId="";
                                imgName="";
                                category="";
                                scene="";
                                changeMainBitmap(resource, false,false);
                            }
                        });
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pushes trimmed input into the current sticker; trim drops leading and trailing spaces
        // and newlines but keeps the U+3000 padding from getTextHtoV.
        String txt = s.toString();
        txt = txt.trim();

        if (currentStickerView != null) {
            currentStickerView.setText(txt);
        }
    }

    @Override
    public void onColorSelected(int position, int color) {
        changeTextColor(color);
    }

    /**
     * Shows the full color picker; its OK button applies the picked color and closes it.
     */
    @Override
    public void onMoreSelected(int mViewId) {
        mColorPicker.show();
        Button okColor = (Button) mColorPicker.findViewById(R.id.okColorButton);
        okColor.setOnClickListener(v -> {
            changeTextColor(mColorPicker.getColor());
            mColorPicker.dismiss();
        });

    }

    /**
     * Remembers the color and applies it to the current sticker only; other stickers keep theirs.
     */
    private void changeTextColor(int color) {
        mTextColor = color;
        if (currentStickerView != null) {
            currentStickerView.setTextColor(mTextColor);
        }
    }

    /**
     * Consts.parentBitmap is set before the checks, even to null. PreviewActivity opens only when
     * a PLT width is known; the bitmap travels both as a string from BitmapAndStringUtils and in
     * the static PreviewActivity.mBitmap. width and height are sent as text plus 12, so 70 becomes
     * "82.0".
     */
    public void setIntent(final Bitmap bit) {
        Consts.parentBitmap = bit;
        LogUtil.w("DIY页面setIntent "
                + ",bitmap=" + bit
                + ",modelPltId=" + modelPltID);
        if (bit == null) {
            showToast(getString(R.string.select_image));
            return;
        }
        if (modelPltID == null) {
            showToast(getString(R.string.select_pattern));
            return;
        }
        LogUtil.d("DIY页面setIntent传值,width=" + width
                + "\nheight=" + height
                + "\nimg=" + bit
                + "\ncid=" + modelId
                + "\ngid=" + imgId
                + "\ngidName=" + imgName
                + "\nfid=" + modelFilmId
                + "\nname=" + modelName
                + "\nplt_name=" + modelPltImageName
                + "\ncategory_id=" + modelPltID
                + "\nheight=" + height
                + "\ncategory=" + category
                + "\nphone_back_img=" + phoneBackImg
                + "\nback_width=" + backWidth
                + "\nback_height=" + backHeight);

        LogUtil.d("作品宽width=" + width + "----width+12=" + (width + 12) + "----作品高heigh=" + height
                + "-----height+12=" + (height + 12) + "----pltX=" + pltXLenth + "----pltY=" + pltYLenth);

        if (width > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("img", BitmapAndStringUtils.bitmapToString(bit));
            PreviewActivity.mBitmap = bit;
            LogUtil.d("点击下一步,img="+ bit + ","
                    + BitmapAndStringUtils.bitmapToString(bit));
            bundle.putString("cid", modelId);
            bundle.putString("gid", imgId);
            bundle.putString("gidName", imgName);
            bundle.putString("fid", modelFilmId);
            bundle.putString("name", modelName);
            bundle.putString("plt_name", modelPltImageName);
            bundle.putString("category_id", modelPltID);
            bundle.putString("width", String.valueOf(width + 12));
            bundle.putString("height", String.valueOf(height + 12));
            bundle.putString("category", category);
            bundle.putString("phone_back_img", phoneBackImg);
            bundle.putInt("back_width", backWidth);
            bundle.putInt("back_height", backHeight);
            startBundleActivity(PreviewActivity.class, bundle);
        }
    }

    /**
     * Hides the keyboard, empties the input (which through the watcher empties the current
     * sticker's text) and restores the main toolbar.
     */
    public void setTextbackToMain() {
        LogUtil.w("DIY页面setTextbackToMain");
        hideInput();
        if (et_input != null) {
            et_input.setText(null);
        }

        mainImage.setVisibility(View.VISIBLE);
        ll_text_type.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 0xcd must match the one onActivityResult checks.
     */
    private void getFromHtml() {
        startActivityForResult(new Intent(mContext, ChoosePictureActivity.class), 0xcd);
    }

    /**
     * Asks the server for the templates of the model named modelName and, unless a model was set
     * meanwhile, takes the first entry as the current model, template and phone background.
     * Template loading and the two downloads follow the same path as onEvent.
     */
    private void getImg_main() {
        LogUtil.w("DIY页面getImg_main");
        LogUtil.d("获取手机型号对应的图纸name=" + modelName);
        mRequest = NoHttp.createStringRequest(HttpIP.Custom_Category, Consts.POST);
        mRequest.add("name", modelName);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<ChoosePatternDetailsBean>(getActivity(), true, ChoosePatternDetailsBean.class) {
            @Override
            public void doWork(ChoosePatternDetailsBean bean, String code) {
                try {
                    // A model chosen meanwhile (a sticky DeviceModelEvent) wins over this default.
                    if (TextUtils.equals("1", code) && modelPltID == null) {
                        LogUtil.d("获取手机型号等" + bean.toString());
                        List<ChoosePatternDetailsBean.DataBean.InfoBean> infoList = bean.getData().getInfo();
                        // An empty list means no template for this phone, so the user is asked to
                        // choose a model.
                        if (infoList.size() > 0) {
                            modelPlt = infoList.get(0).getImg();
                            modelNumber = bean.getData().getBrand();
                            LogUtil.d("Glide加载图片" + modelPlt);
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(modelPlt)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            img_main.setImageBitmap(resource);
                                            img_main.setBackgroundResource(R.drawable.bg_phone_stroke);
                                            LogUtil.d("Glide加载图片完成,img_main宽=" + img_main.getWidth()
                                                    +",img_main高=" + img_main.getHeight()
                                                    +",resource.width=" + resource.getWidth() + "resource.height=" + resource.getHeight());
                                            LogUtil.d("Glide加载图片实际宽高width=" + img_main.getWidth()
                                                    + ",height=" + img_main.getHeight());
                                            refreshMaskView();
                                        }
                                    });

                            modelFilmId = String.valueOf(infoList.get(0).getFid());
                            modelId = String.valueOf(bean.getData().getCid());
                            modelPltID = String.valueOf(infoList.get(0).getId());
                            modelPltFilePath = infoList.get(0).getFile_path();
                            modelPltImageName = infoList.get(0).getFilm_name();
                            modelPltImagePath = infoList.get(0).getImg();
                            checkPermission(modelPltImagePath, 3, false);
                            checkPermission(modelPltFilePath, 2, false);
                            phoneBackImg = bean.getData().getBg_img().getUrl();
                            backWidth = bean.getData().getBg_img().getWidth();
                            backHeight = bean.getData().getBg_img().getHeight();
                            LogUtil.d("获取手机背景图backWidth=" + backWidth + ",backHeight=" + backHeight);

                            if (!TextUtils.isEmpty(modelPltImageName)) {
                                tvTemplate.setText(modelPltImageName);
                                tvTemplate.setSelected(true);
                            } else {
                                tvTemplate.setText("");
                            }
                        } else {
                            showToast(getActivity().getResources().getString(R.string.choose_device_style));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject obj, String code, boolean isFromCache) {
                super.onFinally(obj, code, isFromCache);
            }
        }, false, true);
    }

    /**
     * Loads one page of pictures for category id with the user's id; page 1 empties the list at
     * once, before the reply. The page counter advances on each handled reply, and isLoadingMore
     * is released in onFinally.
     */
    private void getBottom_img(int id) {
        this.id = id;
        mImgAdapter.setCategory(String.valueOf(id));
        LogUtil.w("DIY页面getRecyclerView_img,id=" + id);
        LogUtil.d("获取分类下属图案列表");
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_IMG, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        mRequest.add("id", id);

        if (index == 1) {
            mImgList.clear(); //  加载第一页时清空重试
        }
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
            @Override
            public void doWork(CustomListImgBean mBean, String code) {
                LogUtil.d("获取图纸页面index=" + index + ",data=" + mBean.getData().getList().size() + mBean.getData().getList());
                index++;
                try {
                    isLoading = true;
                    if (TextUtils.equals("1", code)) {
                        if (mBean.getData().getList().size()>0) {
                            mImgList.addAll(mBean.getData().getList());
                        }
                        mImgAdapter.setShowType(false);
                        mImgAdapter.notifyDataSetChanged();
                    } else {
                        showToast(mBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject obj, String code, boolean isFromCache) {
                super.onFinally(obj, code, isFromCache);
                isLoadingMore = false;
            }
        }, true, isLoading);
    }

    /**
     * Loads the category tabs for the app language and appends them. If category is set, the
     * matching tab is highlighted and page 1 of that category requested.
     */
    private void getBottom_text() {
        LogUtil.w("DIY页面getRecyclerView_type");
        LogUtil.d("获取图库分类列表");
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_CLASS, Consts.POST);
        mRequest.add("lang_type", WUtils.getLanguageType());
        for (Map.Entry entry : mRequest.getParamKeyValues().entrySet()) {
            LogUtil.d("获取分类列表遍历传输数据" + entry.getKey() + ":" + entry.getValue());
        }

        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CustomListClassBean>(getActivity(), true, CustomListClassBean.class) {
            @Override
            public void doWork(CustomListClassBean mBean, String code) {
                LogUtil.d("获取分类列表" + mBean);
                try {
                    if (TextUtils.equals("1", code)) {
                        mTypeList.addAll(mBean.getData().getList());
                        mTextAdapter.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(category)) {
                            for (int i = 0; i < mTypeList.size(); i++) {
                                if (category.equals("" + mTypeList.get(i).getId())) {
                                    LogUtil.d("比对分类category=" + category + "mTypeList.get(i).getId()=" + mTypeList.get(i).getId());
                                    mTextAdapter.setIsCategory(mTypeList.get(i).getId());
                                    recyclerView_type.scrollToPosition(i);
                                    mTextAdapter.notifyDataSetChanged();
                                    tvSticker.setBackgroundResource(R.drawable.anniu2);
                                    tvSticker.setTextColor(getResources().getColor(R.color.main));
                                    tvMyFavorites.setBackgroundResource(R.drawable.anniu5);
                                    tvMyFavorites.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                            index = 1;
                            // A non-numeric category makes parseInt throw. The catch swallows it,
                            // leaving the tab highlighted without loading its pictures, and the
                            // list type as it was.
                            getBottom_img(Integer.parseInt(category));
                            // Paging now follows the category, as after jump() or a tap on its tab.
                            listType = 2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject obj, String code, boolean isFromCache) {
                super.onFinally(obj, code, isFromCache);
                LogUtil.d("获取分类列表obj=" + obj);
            }
        }, true, isLoading);
    }

    /**
     * Sticker pages carry no user id; setShowType(true) switches the adapter to sticker display.
     */
    private void getSticker() {
        LogUtil.d("DIY页面获取贴纸列表");
        if (index == 1) {
            mImgList.clear(); //  加载第一页时清空重试
        }
        mRequest = NoHttp.createStringRequest(HttpIP.STICKER_LIST, Consts.POST);
        mRequest.add("page", index);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest,
                new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
                    @Override
                    public void doWork(CustomListImgBean mBean, String code) {
                        try {
                            LogUtil.d("获取贴纸" + mBean.getData().getList().size() + mBean.getData().getList());
                            index++;
                            if (TextUtils.equals("1", code)) {
                                List<CustomListImgBean.DataBean.ListBean> list = mBean.getData().getList();
                                if (list.size() > 0) {
                                    mImgList.addAll(list);
                                }
                                mImgAdapter.setShowType(true);
                                mImgAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinally(JSONObject obj, String code, boolean isFromCache) {
                        super.onFinally(obj, code, isFromCache);
                        isLoadingMore = false;
                    }
                }, true, isLoading);
    }

    /**
     * Favorites are requested with the user's id and type 1; results append to mImgList and show
     * in picture mode.
     */
    private void getMyFavorites() {
        LogUtil.w("DIY页面getTvMyFavorites");
        LogUtil.d("获取我的收藏");
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Favorites, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        if (index == 1) {
            mImgList.clear(); //  加载第一页时清空重试
        }
        mRequest.add("type", 1);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
            @Override
            public void doWork(CustomListImgBean mBean, String code) {

                try {
                    LogUtil.d("获取图纸页面index=" + index + ",data=" + mBean.getData().getList().size() + mBean.getData().getList());
                    index++;
                    isLoading = true;
                    if (TextUtils.equals("1", code)) {
                        List<CustomListImgBean.DataBean.ListBean> list = mBean.getData().getList();
                        if (list.size() > 0) {
                            mImgList.addAll(list);
                        }
                        mImgAdapter.setShowType(false);
                        mImgAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject obj, String code, boolean isFromCache) {
                super.onFinally(obj, code, isFromCache);
                isLoadingMore = false;
                LogUtil.d("获取我的收藏" + obj);
            }
        }, true, isLoading);
    }

}
