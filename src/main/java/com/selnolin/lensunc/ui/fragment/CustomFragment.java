/*
 * Drives a screen where a picture, picked from the gallery or downloaded as a template, is edited
 * and then sent to a preview together with a device model's data. Model data comes from a server
 * lookup by the device's own name or from sticky EventBus events. downFaceFiles fetches either the
 * template picture (type 1), which LoadImageTask decodes into mainBitmap through changeMainBitmap,
 * or the model's cut file (type 2), whose extents become the preview's width and height. Edits
 * share state: mainBitmap is what is shown and saved, adjustBitmap is the base the three colour
 * sliders redraw from, and RedoUndoController keeps recorded edits in an EditCache. The preview
 * button runs a fixed chain: SaveTextStickerTask burns the text sticker in, changeMainBitmap
 * records the result, SaveImageTask writes it and initBitmap overlays the plt.png asset on the
 * saved file, while setIntent opens PreviewActivity at once.
 */
package com.selnolin.lensunc.ui.fragment;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.custom.ChoosePatternDetailsBean;
import com.selnolin.lensunc.bean.custom.CustomListClassBean;
import com.selnolin.lensunc.bean.custom.CustomListImgBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.CustomListClassEvent;
import com.selnolin.lensunc.event.CustomListImgEvent;
import com.selnolin.lensunc.event.DeviceModelEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.custom.ChooseModelActivity;
import com.selnolin.lensunc.ui.activity.custom.PreviewActivity;
import com.selnolin.lensunc.ui.adapter.custom.ColorListAdapter;
import com.selnolin.lensunc.ui.adapter.custom.CustomListClassAdapter;
import com.selnolin.lensunc.ui.adapter.custom.CustomListImgAdapter;
import com.selnolin.lensunc.ui.adapter.gallery.GalleryClassAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.ui.views.THRecyclerView;
import com.selnolin.lensunc.ui.views.TRecyclerView;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.FileUtils;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.PLTHandle;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.SystemUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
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
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch2;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.xinlan.imageeditlibrary.editimage.widget.EditCache;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;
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
 * Acts as its own TextWatcher, so each edit of the input box reaches the text sticker. It is also
 * the colour list's IColorListAction, so picked colours reach the same sticker. Clicks on the
 * views wired in initListener arrive in onClick, which switches on the view id.
 */
public class CustomFragment extends BaseFragment implements TextWatcher, ColorListAdapter.IColorListAction {
    private static final String TAG = BaseFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private List<CustomListImgBean.DataBean.ListBean> customListImgList = new ArrayList<>();
    private List<CustomListClassBean.DataBean.ListBean> customListTypeList = new ArrayList<>();
    private CustomListImgAdapter customListImgAdapter;
    private CustomListClassAdapter customListClassAdapter;
    /**
     * Extra keys that onSaveTaskDone puts into its intent: the source path, the saved path, and
     * whether any recorded edit happened.
     */
    public final static String FILE_PATH = "file_path";
    public final static String EXTRA_OUTPUT = "extra_output";
    public final static String SAVE_FILE_PATH = "save_file_path";
    public final static String IMAGE_IS_EDIT = "image_is_edit";

    /**
     * 主要的图片展示面板
     */
    public ImageViewTouch2 mainImage;
    /**
     * 旋转View
     */
    public RotateImageView mRotatePanel;
    /**
     * 涂鸦模式显示View
     */
    public CustomPaintView mPaintView;
    /**
     * 贴图模式显示View
     */
    public StickerView stickerView;
    /**
     * 剪切模式显示View
     */
    public CropImageView mCropPanel;

    /**
     * Counts edits recorded through changeMainBitmap with needRecord true. Only increaseOpTimes
     * changes it, so it does not drop back to zero after a save. tv_confirm and doSaveImage treat
     * zero as nothing to write.
     */
    protected int mOpTimes = 0;
    /**
     * Set by resetOpTimes after a successful save and cleared by each recorded edit; canAutoExit
     * reads it.
     */
    protected boolean isBeenSaved = false;
    /**
     * Filled by each downFaceFiles call, so a later call overwrites them. Each download keeps the
     * path it built from them at call time.
     */
    String downName, suffix;            //  新建文件名，文件后缀（扩展名）

    /**
     * 文本贴图
     */
    public TextStickerView mTextStickerView;

    /**
     * Source picture path, set by a gallery pick or a completed template download. saveFilePath
     * gets a fresh file from FileUtils.genEditFile at those same moments. SaveImageTask writes
     * there, and initBitmap then overwrites the file with the composite.
     */
    public String filePath;
    public String saveFilePath;

    /**
     * Half the screen size in pixels, set in initView; LoadImageTask samples each picture down
     * against these bounds.
     */
    private int imageWidth, imageHeight;
    /**
     * The picture being edited and shown. It is null until a load finishes and again after reset;
     * each slider handler returns at once while it is null.
     */
    private Bitmap mainBitmap;
    private LoadImageTask mLoadImageTask;
    private SaveImageTask mSaveImageTask;
    private SaveTextStickerTask mSaveTask;
    private View backBtn;

    private LinearLayout llUploadText, llUploadPhoto, ll_flip_horizontal, ll_flip_vertical;
    private RecyclerView recyclerView_img;
    private TRecyclerView recyclerView_type;
    public TextView tvSelectImage;
    private TextView tvTemplate, tvDeviceModel, tvChangeModel, tvMyFavorites, tv_change_text_color, tv_confirm, tv_cancel;
    private RelativeLayout layout_title;
    private ImageView img_main;

    /**
     * Model data sent by setIntent. getImg_main fills it from the device's own model and a
     * DeviceModelEvent fills it from a chosen one, whichever comes last. modelPltFilePath is the
     * cut-file URL that downFaceFiles type 2 fetches.
     */
    private String modelName, modelId, modelPlt, modelPltName, modelFid, modelPltID, modelPltFilePath;
    /**
     * Id and name of the picked template from CustomListImgEvent, sent to the preview as gid and
     * gidName.
     */
    private String imgId, imgName;
    /**
     * Width and height of the last parsed cut file: PLTHandle's max minus min on each axis, read
     * after ExChangeXY.
     */
    private float pltXLenth, pltYLenth;

    private RedoUndoController mRedoUndoController;
    private LinearLayout uodo_btn;
    private LinearLayout redo_btn;
    /**
     * Request code for the picture chooser; onActivityResult here acts only on this code together
     * with RESULT_OK.
     */
    public static final int SELECT_GALLERY_IMAGE_CODE = 7;  //请求选择照片Intent的ActivityResult值

    /**
     * Set in getLayoutId; hideInput and isInputMethodShow use it.
     */
    private InputMethodManager imm;
    /**
     * Composite built by initBitmap from the saved picture and the plt.png asset, then written
     * over saveFilePath.
     */
    private Bitmap W_H;

    private EditText et_input;
    private LinearLayout ll_text_type;
    private THRecyclerView list_text_type;

    private LinearLayout ll_preview, ll_reset, ll_copy, ll_adjust, ll_seekBar;

    private THRecyclerView mColorListView;
    private ColorPicker mColorPicker;
    private ColorListAdapter mColorAdapter;
    /**
     * Last chosen text colour, starting as white; changeTextColor is the only place that sets it.
     */
    private int mTextColor = Color.WHITE;

    /**
     * Flipped by each tap of tv_change_text_color; only that handler reads or writes it.
     */
    private boolean isEmsChenked = false;
    /**
     * Handed to ColorListAdapter in initData, together with this fragment as its IColorListAction.
     */
    public int[] mPaintColors = new int[]{
            -15185514, -9386547, -9651627, -1907655, -2320302,
            -4039785, -3258007, -12365664, -12237756, -1,
            -12099011, -65320};

    private SeekBar SaturationseekBar = null;
    private SeekBar BrightnessseekBar = null;
    private SeekBar ContrastseekBar = null;
    // Each slider's own matrix; all three are applied together to adjustBitmap, the main picture
    // as it was before any slider moved.
    private ColorMatrix saturationMatrix = new ColorMatrix(), brightnessMatrix = new ColorMatrix(), contrastMatrix = new ColorMatrix();
    /**
     * Set by changeMainBitmap to each new main picture. Slider handlers always draw from it, never
     * from mainBitmap, so moving a slider back to its start undoes that slider's effect.
     */
    private Bitmap adjustBitmap;
    /**
     * Whether the slider panel is shown; the ll_adjust handler flips it and the panel's visibility
     * together.
     */
    private boolean isSeekBar = false;
    /**
     * Passed as the last argument of the picture-list, favorites and model requests. Pull-refresh
     * and load-more set it false before their request, and each handled picture or favorites reply
     * sets it back to true.
     */
    boolean isLoading = true;
    /**
     * index is the page asked for next. 1 means a fresh list, and the refresh helpers use it to
     * choose between header and footer. id is the category that load-more and refresh fetch.
     */
    private int index = 1, id;

    @Override
    public int getLayoutId() {
        // Fetched here so hideInput and isInputMethodShow have it. This needs the fragment to be
        // attached, since it goes through getActivity().
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return R.layout.fragment_custom;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The ImageLoader singleton is configured once per process; later calls find it already
        // initialised and skip.
        checkInitImageLoader();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080 x 2340 screen gives sampling bounds of 540 x 1170.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;

        mColorPicker = new ColorPicker(getActivity(), 255, 0, 0);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        tvSelectImage = (TextView) view.findViewById(R.id.tv_select_image);
        mainImage = (ImageViewTouch2) view.findViewById(R.id.main_image);
        mainImage.setScaleType(ImageView.ScaleType.MATRIX);
        stickerView = (StickerView) view.findViewById(R.id.sticker_panel);
        mCropPanel = (CropImageView) view.findViewById(R.id.crop_panel);
        mRotatePanel = (RotateImageView) view.findViewById(R.id.rotate_panel);
        mTextStickerView = (TextStickerView) view.findViewById(R.id.text_sticker_panel);
        mPaintView = (CustomPaintView) view.findViewById(R.id.custom_paint_view);
        tvDeviceModel = (TextView) view.findViewById(R.id.tv_device_model);
        tvTemplate = (TextView) view.findViewById(R.id.tv_template);
        tvChangeModel = (TextView) view.findViewById(R.id.tv_change_model);
        llUploadText = (LinearLayout) view.findViewById(R.id.ll_upload_text);
        llUploadPhoto = (LinearLayout) view.findViewById(R.id.ll_upload_photo);
        ll_flip_horizontal = (LinearLayout) view.findViewById(R.id.ll_flip_horizontal);
        ll_flip_vertical = (LinearLayout) view.findViewById(R.id.ll_flip_vertical);
        recyclerView_img = (RecyclerView) view.findViewById(R.id.recyclerView_img);
        recyclerView_type = (TRecyclerView) view.findViewById(R.id.recyclerView_type);
        tvMyFavorites = (TextView) view.findViewById(R.id.tv_my_favorites);
        uodo_btn = (LinearLayout) view.findViewById(R.id.uodo_btn);
        redo_btn = (LinearLayout) view.findViewById(R.id.redo_btn);

        layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
        ll_text_type = (LinearLayout) view.findViewById(R.id.ll_text_type);
        et_input = (EditText) view.findViewById(R.id.et_input);
        mColorListView = (THRecyclerView) view.findViewById(R.id.list_text_color);
        list_text_type = (THRecyclerView) view.findViewById(R.id.list_text_type);
        tv_change_text_color = (TextView) view.findViewById(R.id.tv_change_text_color);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        et_input.addTextChangedListener(this);
        mTextStickerView.setEditText(et_input);
        ll_preview = (LinearLayout) view.findViewById(R.id.ll_preview);
        ll_reset = (LinearLayout) view.findViewById(R.id.ll_reset);
        ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        ll_adjust = (LinearLayout) view.findViewById(R.id.ll_adjust);
        ll_seekBar = (LinearLayout) view.findViewById(R.id.ll_seekBar);
        ll_seekBar.setVisibility(View.GONE);
        img_main = (ImageView) view.findViewById(R.id.img_main);
        // Raises the model image above its siblings in the parent's drawing order, so it draws
        // over the editing panels.
        img_main.bringToFront();
        // The controller finds its undo and redo buttons inside the redo_uodo_panel view.
        mRedoUndoController = new RedoUndoController(this, view.findViewById(R.id.redo_uodo_panel));
        Log.e("系统参数：", "手机厂商：" + SystemUtil.getDeviceBrand());
        Log.e("系统参数：", "手机型号：" + SystemUtil.getSystemModel());
        Log.e("系统参数：", "手机当前系统语言：" + SystemUtil.getSystemLanguage());
        // Brand and model joined with no separator; getImg_main sends this string as the name to
        // look up.
        modelName = SystemUtil.getDeviceBrand() + SystemUtil.getSystemModel();
        tvDeviceModel.setText(modelName);
        tvTemplate.setText(imgName);

        SaturationseekBar = view.findViewById(R.id.Saturationseekbar);
        BrightnessseekBar = view.findViewById(R.id.Brightnessseekbar);
        ContrastseekBar = view.findViewById(R.id.Contrastseekbar);

        // getImg_main only starts the model lookup, so the model fields and the cut size can
        // arrive after the user has begun editing.
        setPullRefresher();
        getImg_main();
    }

    //订阅,最新通知,可重写,线程切换
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceModelEvent messageEvent) {
        // Being sticky, the last posted model event also arrives as soon as this fragment
        // registers, on the main thread. It replaces the model fields set by getImg_main and shows
        // the chosen model's image.
        modelName = messageEvent.getDeviceModel();
        modelId = messageEvent.getDeviceId();
        modelPlt = messageEvent.getDevicePlt();
        modelPltName = messageEvent.getDevicePltName();
        modelPltID = messageEvent.getDevicePltId();
        modelPltFilePath = messageEvent.getDevicePltFilePath();
        modelFid = messageEvent.getModelFid();
        GlideUtil.loadImageViewStore(mContext, modelPlt, img_main);
        tvDeviceModel.setText(modelName);
        // The chosen model's cut file gives the size the preview sends.
        downFaceFiles(modelPltFilePath, 2);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CustomListClassEvent messageEvent) {
        // Loads the first page of the chosen category into the image list; later pages and
        // refreshes follow this category.
        id = messageEvent.getId();
        index = 1;
        getRecyclerView_img(id);
        // getRecyclerView_img only queues the request. This notify redraws the current list, and
        // the reply then clears it because index is 1.
        customListImgAdapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CustomListImgEvent messageEvent) {
        // The template picture is downloaded first and loads only when the download completes
        // (type 1). imgId and imgName are set right away for the preview bundle.
        downFaceFiles(messageEvent.getUrl(), 1);
        imgId = messageEvent.getImgId();
        imgName = messageEvent.getImgName();
        tvTemplate.setText(imgName);
    }

    @Override
    public void initListener() {
        // Each view listed here reports to onClick, which switches on its id.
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

        SaturationseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap == null) return;
                // progress / 100 is the saturation: 100 keeps the colours, 0 gives grey, and
                // higher values strengthen them.
                float f = (float) (progress / 100.0);
                // Each change redraws adjustBitmap with all three sliders' matrices into a fresh
                // bitmap, so the adjustments neither stack nor drop each other. The result becomes
                // mainBitmap, so a save or preview carries it.
                Bitmap aBitmap = Bitmap.createBitmap(mainBitmap.getWidth(),
                        mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                // Only this slider's matrix changes; adjustMatrix combines it with the other two
                // sliders' current matrices.
                saturationMatrix.setSaturation(f);

                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix()));
                Canvas canvas = new Canvas(aBitmap);
                // Drawing from adjustBitmap rather than mainBitmap keeps the base fixed, so
                // earlier slider moves are not applied twice.
                canvas.drawBitmap(adjustBitmap, 0, 0, paint);
                mainBitmap = aBitmap;
                mainImage.setImageBitmap(aBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        BrightnessseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap == null) return;
                Bitmap aBitmap = Bitmap.createBitmap(mainBitmap.getWidth(),
                        mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // Adds progress - 127 to red, green and blue and leaves alpha alone. Progress 127
                // adds nothing, 0 darkens by 127, and 200 brightens by 73.
                brightnessMatrix.set(new float[]{
                        1, 0, 0, 0, progress - 127,
                        0, 1, 0, 0, progress - 127,
                        0, 0, 1, 0, progress - 127,
                        0, 0, 0, 1, 0
                });
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix()));
                Canvas canvas = new Canvas(aBitmap);
                canvas.drawBitmap(adjustBitmap, 0, 0, paint);
                mainBitmap = aBitmap;
                mainImage.setImageBitmap(aBitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ContrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap == null) return;
                Bitmap aBitmap = Bitmap.createBitmap(mainBitmap.getWidth(),
                        mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // Scales red, green and blue by (progress + 64) / 128. Progress 64 gives 1, which
                // is no change; 0 gives 0.5, halving every channel; 192 gives 2.
                float f = (float) ((progress + 64) / 128.0);
                //设置对比度
                contrastMatrix.set(new float[]{
                        f, 0, 0, 0, 0,
                        0, f, 0, 0, 0,
                        0, 0, f, 0, 0,
                        0, 0, 0, 1, 0
                });
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix()));
                Canvas canvas = new Canvas(aBitmap);
                canvas.drawBitmap(adjustBitmap, 0, 0, paint);
                mainBitmap = aBitmap;
                mainImage.setImageBitmap(aBitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The three sliders' matrices one after the other: saturation, brightness, then contrast.
     */
    private ColorMatrix adjustMatrix() {
        // postConcat applies each later matrix after the earlier ones, so brightness offsets are
        // added before contrast scales them. Example: a channel of 100 with brightness progress
        // 157 (+30) and contrast progress 192 (x2) gives (100 + 30) x 2 = 260, which the colour
        // filter clamps to 255.
        ColorMatrix all = new ColorMatrix(saturationMatrix);
        all.postConcat(brightnessMatrix);
        all.postConcat(contrastMatrix);
        return all;
    }

    //设置刷新和加载的风格
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setEnableAutoLoadMore(false);//滚动到底部自动加载更多
        refreshLayout.setEnableOverScrollBounce(false);//越界回弹
        refreshLayout.setEnableFooterTranslationContent(true);//逐渐上滚Footer的同时,往上推内容
        refreshLayout.setEnableScrollContentWhenLoaded(true);//内容滚动到底部的时候在释放继续加载
        refreshLayout.setReboundDuration(300);//回弹动画时长
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//加载完成动画，是否上推
        // Load-more asks for the next page of the current category. Refresh empties the list,
        // lifts the no-more-data state set by refreshNoData and asks for page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more always fetches category id, including when the list last came from
                // favorites.
                index++;
                isLoading = false;
                getRecyclerView_img(id);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoading = false;
                index = 1;
                customListImgList.clear();
                customListImgAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getRecyclerView_img(id);
            }
        });
    }

    //刷新成功
    private void refreshSuccess() {
        // Page 1 belongs to the pull-down header and any later page to the load-more footer;
        // refreshHide, refreshNoData and refreshError choose the same way.
        if (index == 1)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadMore(true);
    }

    //结束下拉刷新
    private void refreshHide() {
        // Only ends a header refresh; a footer load-more is left running.
        if (index == 1)
            refreshLayout.finishRefresh(true);
    }

    //刷新成功，没有数据
    private void refreshNoData() {
        // On a later page, finishLoadMoreWithNoMoreData stops further load-more until onRefresh
        // calls setNoMoreData(false).
        if (index == 1)
            refreshLayout.finishRefresh(false);
        else
            refreshLayout.finishLoadMoreWithNoMoreData();
    }

    //刷新失败
    private void refreshError() {
        if (index == 1)
            refreshLayout.finishRefresh(false);
        else
            refreshLayout.finishLoadMore(false);
    }

    @Override
    public void initData() {
        // Gap sizes for RecyclerViewSpacesItemDecoration, keyed by side name.
        HashMap<String, Integer> spacesHashMap_img = new HashMap<>();
        spacesHashMap_img.put("top_decoration", 6);
        spacesHashMap_img.put("bottom_decoration", 6);
        spacesHashMap_img.put("left_decoration", 8);
        spacesHashMap_img.put("right_decoration", 8);
        recyclerView_img.addItemDecoration(new RecyclerViewSpacesItemDecoration(spacesHashMap_img));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_img.setLayoutManager(mLayoutManager);
        customListImgAdapter = new CustomListImgAdapter(getActivity(), customListImgList);
        recyclerView_img.setAdapter(customListImgAdapter);

        HashMap<String, Integer> spacesHashMap_type = new HashMap<>();
        spacesHashMap_type.put("left_decoration", -80);
        spacesHashMap_type.put("right_decoration", -80);
        recyclerView_type.addItemDecoration(new RecyclerViewSpacesItemDecoration(spacesHashMap_type));
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_type.setLayoutManager(mLayoutManager2);
        customListClassAdapter = new CustomListClassAdapter(getActivity(), customListTypeList);
        recyclerView_type.setAdapter(customListClassAdapter);

        // A category tap resets the favorites button's background and text colour, marks the
        // chosen id in the adapter and loads page 1 of that category.
        customListClassAdapter.setOnItemClickListener(new GalleryClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.main));
                id = customListTypeList.get(position).getId();
                customListClassAdapter.setIsCategory(id);
                index = 1;
                getRecyclerView_img(id);
                customListClassAdapter.notifyDataSetChanged();
            }
        });

        mColorListView.setHasFixedSize(false);
        HashMap<String, Integer> spacesHashMap = new HashMap<>();
        spacesHashMap.put("right_decoration", -80);
        mColorListView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spacesHashMap));

        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity());
        mLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorListView.setLayoutManager(mLayoutManager3);
        mColorAdapter = new ColorListAdapter(mContext, mPaintColors, this);
        mColorListView.setAdapter(mColorAdapter);

        // The first list shown is favorites page 1; index is also passed as the type argument, so
        // type is 1 here. The categories load alongside.
        getTvMyFavorites(index);
        getRecyclerView_type();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_model:
                startActivity(ChooseModelActivity.class);
                break;
            case R.id.tv_select_image:
            // The chooser is started from the activity, not from the fragment, with
            // SELECT_GALLERY_IMAGE_CODE.
            case R.id.ll_upload_photo:
                openAblum();
                break;
            case R.id.ll_upload_text:
                // Text mode: the text bar replaces the title, the sticker layer shows over the
                // current picture, and any old text is cleared.
                ll_text_type.setVisibility(View.VISIBLE);
                layout_title.setVisibility(View.GONE);
                setTextonShow();
                mTextStickerView.clearTextContent();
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
                Log.e(TAG, "onClick: " + mOpTimes);
                // With no recorded edit there is nothing new to write, so this goes straight to
                // onSaveTaskDone. That composites whatever file is already at saveFilePath.
                if (mOpTimes == 0) {
                    onSaveTaskDone(0);
                } else {
                    doSaveImage();
                }
                break;
            case R.id.tv_change_text_color:
                // Each tap turns the input's lines into columns with getTextHtoV and writes the
                // text back. That runs afterTextChanged, which updates the sticker.
                if (isEmsChenked) {
                    isEmsChenked = false;
                    String convertedText = getTextHtoV(et_input.getText().toString());
                    et_input.setText(convertedText);
                } else {
                    isEmsChenked = true;
                    String convertedText = getTextHtoV(et_input.getText().toString());
                    et_input.setText(convertedText);
                }
                break;
            case R.id.ll_preview:
                // Preview burns the text into the picture, records and saves it, then opens
                // PreviewActivity; see SaveTextStickerTask.onPostResult.
                applyTextImage();
                break;
            case R.id.ll_reset:
                mTextStickerView.clearTextContent();
                // After reset mainBitmap is null, so the sliders do nothing until a new picture
                // loads.
                mainImage.clear();
                mainBitmap = null;
                break;
            case R.id.tv_my_favorites:
                // Favorites always restart at page 1.
                index = 1;
                getTvMyFavorites(index);
                break;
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
     * Transposes text: line i becomes column i, read top to bottom, and short lines are padded
     * with the ideographic space U+3000. Example: lines "ab" and "c" give 2 rows and 2 columns;
     * column 0 reads "ac" and column 1 reads "b" plus one pad, each row followed by a newline.
     * Applying it again gives "ab", newline, "c" plus pad, newline: the pad stays. An empty string
     * gives an empty result.
     */
    public static String getTextHtoV(String txt) {
        String[] strs = txt.split("\n");
        char[][] chars = new char[strs.length][];
        int columns = 0, rows = strs.length;
        for (int i = 0; i < rows; i++) {
            if (strs[i].length() > columns) columns = strs[i].length();
            chars[i] = strs[i].toCharArray();
        }

        String resultString = "";
        for (int j = 0; j < columns; j++) {
            for (int i = 0; i < rows; i++) {
                resultString += String.valueOf(j < chars[i].length ? chars[i][j] : '\u3000');
            }
            resultString += "\n";
        }
        return resultString;
    }

    /**
     * Mirrors only the display: the current image matrix is flipped about x = 0, then shifted
     * right by the view width so the image stays in view. mainBitmap, and so any save, is
     * unchanged. Example: a point at x = 100 in a 1000-wide view ends at 900.
     */
    public void onMirrorHorizontally() {
        final Matrix matrix = new Matrix();
        matrix.set(mainImage.getImageMatrix());

        matrix.postScale(-1f, 1f);
        matrix.postTranslate(mainImage.getWidth(), 0);

        mainImage.setImageMatrix(matrix);
    }

    /**
     * Same as the horizontal mirror but on the y axis, shifted down by the view height.
     */
    public void onMirrorVertically() {
        final Matrix matrix = new Matrix();
        matrix.set(mainImage.getImageMatrix());

        matrix.postScale(1f, -1f);
        matrix.postTranslate(0, mainImage.getHeight());

        mainImage.setImageMatrix(matrix);
    }

    /**
     * Only recorded edits lead to a save. A running save is cancelled first, which dismisses its
     * dialog through onCancelled, before the current mainBitmap goes to a new task.
     */
    protected void doSaveImage() {
        if (mOpTimes <= 0) return;
        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }
        mSaveImageTask = new SaveImageTask();
        mSaveImageTask.execute(mainBitmap);
    }

    private void openAblum() {
        getActivity().startActivityForResult(new Intent(getActivity(),
                        SelectPictureActivity.class),
                SELECT_GALLERY_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the chooser's code is handled; other codes and cancels are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_GALLERY_IMAGE_CODE:
                    handleSelectFromAblum(data);
                    break;
            }
        }
    }

    private void handleSelectFromAblum(Intent data) {
        // The chooser returns its path in the "imgPath" extra; a fresh edit file becomes the save
        // target before loading starts.
        filePath = data.getStringExtra("imgPath");
        saveFilePath = FileUtils.genEditFile().getAbsolutePath();    //设置保存路径
        loadImage(filePath);
    }

    public void loadImage(String filepath) {
        // Only the newest load counts. An earlier task still running is cancelled, and AsyncTask
        // calls onCancelled instead of onPostExecute for a cancelled task, so an older picture
        // cannot replace a newer one.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
    }

    /**
     * 加载原始图程序的任务执行程序
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decodes the file off the main thread, sampled to fit imageWidth x imageHeight.
            return BitmapUtils.getSampledBitmap(params[0], imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Loading a picture is not recorded for undo and leaves mOpTimes alone.
            changeMainBitmap(result, false, 1);
        }
    }


    /**
     * 改变主显示图片
     *
     * @param newBit     显示图片
     * @param needRecord 是否需要记录操作状态
     */
    public void changeMainBitmap(Bitmap newBit, boolean needRecord, int opType) {
        // A failed decode gives null and keeps the current picture.
        if (newBit == null) {
            return;
        }
        // Setting the same bitmap again is ignored, so no duplicate undo entry is pushed.
        if (mainBitmap != null && mainBitmap == newBit) {
            return;
        }
        // A recorded edit pushes the old and new pictures to the edit cache and counts one
        // operation. Undo and redo pass false, so stepping through history pushes nothing.
        if (needRecord) {
            mRedoUndoController.switchMainBit(mainBitmap, newBit);
            increaseOpTimes();
        }
        mainBitmap = newBit;
        // A new picture, or an edit that already carries the adjustments, is what the sliders
        // adjust from now on, starting with none.
        adjustBitmap = newBit;
        saturationMatrix.reset();
        brightnessMatrix.reset();
        contrastMatrix.reset();
        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Keeps the edit history in an EditCache. The undo and redo buttons show only while the cache
     * reports a step in that direction, and the cache's observer refreshes them after each change.
     */
    public class RedoUndoController implements View.OnClickListener {
        private View mRootView;
        private View mUndoBtn;
        private View mRedoBtn;
        private CustomFragment mFragment;
        private EditCache mEditCache = new EditCache();

        private EditCache.ListModify mObserver = new EditCache.ListModify() {
            @Override
            public void onCacheListChange(EditCache cache) {
                updateBtns();
            }
        };

        public RedoUndoController(CustomFragment ctx, View rootView) {
            this.mFragment = ctx;
            mRootView = rootView;

            mUndoBtn = mRootView.findViewById(R.id.uodo_btn);
            mRedoBtn = mRootView.findViewById(R.id.redo_btn);

            mUndoBtn.setOnClickListener(this);
            mRedoBtn.setOnClickListener(this);
            // The buttons get their first state before the observer is attached, since no cache
            // change has happened yet.
            updateBtns();
            mEditCache.addObserver(mObserver);
        }

        /**
         * 切换局部图和主图
         *
         * @param preBit  切换前的主图，可能会为null
         * @param currBit 切换后的主图
         */
        public void switchMainBit(Bitmap preBit, Bitmap currBit) {
            // With no usable previous picture, as after the first load, nothing is pushed and the
            // new picture is not recorded either.
            if (preBit == null || preBit.isRecycled()) {
                return;
            }
            // Both pictures are pushed, old first, so the cache holds the step from one to the
            // other.
            mEditCache.push(preBit);
            mEditCache.push(currBit);
        }

        @Override
        public void onClick(View v) {
            if (v == mUndoBtn) {
                undoClick();
            } else if (v == mRedoBtn) {
                redoClick();
            }
        }

        protected void undoClick() {
            // Asks the cache for the picture to step to; a missing or recycled bitmap leaves
            // everything as it is. The change is made without recording, so history is not
            // rewritten here.
            Bitmap currentBit = mEditCache.getNextCurrentBit();
            if (currentBit == null || currentBit.isRecycled()) {
                return;
            }
            mFragment.changeMainBitmap(currentBit, false, 1);
        }

        protected void redoClick() {
            // Same as undo, but in the other direction through the cache.
            Bitmap currentBit = mEditCache.getPreCurrentBit();
            if (currentBit == null || currentBit.isRecycled()) {
                return;
            }
            mFragment.changeMainBitmap(currentBit, false, 1);
        }

        public void updateBtns() {
            mUndoBtn.setVisibility(
                    mEditCache.checkNextBitExist() ? View.VISIBLE : View.INVISIBLE);
            mRedoBtn.setVisibility(
                    mEditCache.checkPreBitExist() ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * The observer is detached before clearing, so removeAll does not call updateBtns.
         */
        public void onDestroy() {
            if (mEditCache != null) {
                mEditCache.removeObserver(mObserver);
                mEditCache.removeAll();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both picture tasks so their callbacks do not run against a destroyed fragment,
        // then releases the edit history.
        super.onDestroy();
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
     * 增加操作次数
     */
    public void increaseOpTimes() {
        // Counts one edit and marks the picture as unsaved.
        ++mOpTimes;
        isBeenSaved = false;
    }

    public void resetOpTimes() {
        // Marks the picture saved without resetting the count, so mOpTimes > 0 still holds
        // afterwards.
        isBeenSaved = true;
    }

    public boolean canAutoExit() {
        // True when the last edit was saved or nothing was ever edited.
        return isBeenSaved || mOpTimes == 0;
    }

    /**
     * 负责保存任务的执行
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * Progress dialog shown for the whole save; each way the task can end dismisses it.
         */
        private Dialog dialog;

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // A missing target path, as before any picture is chosen, counts as a failed save and
            // leads to the save_error toast.
            if (TextUtils.isEmpty(saveFilePath)) {
                return false;
            }
            return BitmapUtils.saveBitmap(params[0], saveFilePath);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            dialog.dismiss();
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
            dialog.dismiss();

            // On success the saved flag is set, and onSaveTaskDone builds the composite over the
            // saved file.
            if (result) {
                resetOpTimes();
                onSaveTaskDone(0);
            } else {
                Toast.makeText(mContext, R.string.save_error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 保存完毕
     */
    protected void onSaveTaskDone(int mode) {
        // Puts the source path, save path and edited flag into a new intent, and asks FileUtil to
        // update the album for the saved file. Then it restores the title bar, shows a toast and
        // rebuilds the saved file as a composite in initBitmap.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(FILE_PATH, filePath);
        returnIntent.putExtra(EXTRA_OUTPUT, saveFilePath);
        returnIntent.putExtra(IMAGE_IS_EDIT, mOpTimes > 0);
        FileUtil.ablumUpdate(mContext, saveFilePath);
        ll_text_type.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);
        showToast("保存成功");
        initBitmap();
    }

    /**
     * Builds W_H: the saved picture stretched to the size of the plt.png asset, with the asset
     * drawn over it, and writes it back to saveFilePath as PNG. A missing file or asset leaves the
     * file untouched.
     */
    private void initBitmap() {
        //获取p图背景图片
        Bitmap back = BitmapFactory.decodeFile(saveFilePath);
        Bitmap front = getImageFromAssetsFile("plt.png");
        if (back == null) {
            return;
        }
        if (front == null) {
            return;
        }
        int width = back.getWidth();
        int height = back.getHeight();
        int w = front.getWidth();
        int h = front.getHeight();

        Matrix matrix = new Matrix();
        // The scale factors map the picture onto the asset's size. Example: a 1000 x 2000 picture
        // and a 500 x 800 asset give 0.5 and 0.4, so the scaled picture is 500 x 800.
        float scaleWidht = ((float) (w + 00)) / (width + 0);
        float scaleHeight = ((float) (h + 0)) / (height + 0);
        matrix.postScale(scaleWidht, scaleHeight);

        back = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(),
                matrix, true);
        W_H = Bitmap.createBitmap(front.getWidth(), front.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(W_H);

        // Order matters: the picture goes down first at the origin and the asset over it, so the
        // asset's opaque parts cover the picture.
        canvas.drawBitmap(back, 0, 0, null);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // At 100 the paint keeps its default full alpha; any other value is used directly as the
        // asset's alpha on Paint's 0 to 255 scale.
        if (transparency == 100) {
        } else {
            mPaint.setAlpha(transparency);
        }
        canvas.drawBitmap(front, 0, 0, mPaint);

        saveBitmap(W_H);
    }

    /**
     * Only initBitmap reads it, and nothing in this class changes it from 100.
     */
    private int transparency = 100;

    /**
     * Writes m as PNG over saveFilePath. PNG is lossless, so the quality value of 100 has no
     * effect. Errors are printed and otherwise dropped.
     */
    public void saveBitmap(Bitmap m) {
        try {
            FileOutputStream out = new FileOutputStream(saveFilePath);
            m.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset is missing or cannot be decoded, and initBitmap treats that as
     * nothing to do.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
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

    public Bitmap getMainBit() {
        return mainBitmap;
    }

    /**
     * 检测初始化ImageLoader
     */
    protected void checkInitImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader();
        }
    }

    @SuppressWarnings("deprecation")
    private void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(mContext);
        // Example: with a 256 MB heap limit the LRU memory cache gets a fifth of it, about 51 MB.
        int MaxMemory = (int) Runtime.getRuntime().maxMemory();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        // Three loader threads run below normal priority and take tasks first in, first out.
        // Disk-cached files are named by the hash code of their URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).memoryCacheExtraOptions(480, 800)
                // 内存缓存文件的最大长宽
                .defaultDisplayImageOptions(options).diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                // 设置线程池能够容纳同时执行的最大线程数据
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(MaxMemory / 5))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(mContext))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog getLoadingDialog(Context context, int msgId, boolean isCanceable) {
        // Resolves the string resource and defers to the text overload.
        return getLoadingDialog(context, context.getString(msgId), isCanceable);
    }

    public static Dialog getLoadingDialog(Context context, String msg, boolean isCanceable) {
        // Returns the dialog without showing it; the caller shows and dismisses it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(isCanceable);
        dialog.setMessage(msg);
        return dialog;
    }

    /**
     * Downloads url into the public Download folder, named by FileUtil.getFileName plus the part
     * of the URL from its last dot, such as ".png". Type 1 treats the file as the template picture
     * and loads it; type 2 treats it as a cut file and reads its extents. Any other type downloads
     * but does nothing afterwards.
     */
    private void downFaceFiles(String url, int type) {
        downName = FileUtil.getFileName(url);
        suffix = url.substring(url.lastIndexOf("."));
        String filepath = Environment.getExternalStorageDirectory() + File.separator + "Download"
                + File.separator + downName + suffix;
        // setPath with false takes the path as a file, not a folder. Zero progress callbacks means
        // only the end states, completed and error, do any work.
        FileDownloader.getImpl()
                .create(url)
                .setPath(filepath, false)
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
                        // A failed download is only logged; the fields and the picture stay as
                        // they were.
                        Log.e(TAG, "error: " + e);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        if (task != null) {
                            // Any exception while handling the file is swallowed, so a bad cut
                            // file leaves the previous width and height in place.
                            try {
                                if (type == 1) {
                                    // The downloaded template becomes the source and a fresh edit
                                    // file the save target, both set before loading starts.
                                    filePath = task.getPath();
                                    saveFilePath = FileUtils.genEditFile().getAbsolutePath();
                                    loadImage(filePath);
                                    Log.e(TAG, "file: " + filePath);
                                } else if (type == 2) {
                                    String pltFilePath = task.getPath();
                                    // PLTHandle keeps the parsed data in static fields: the file
                                    // is read, then ExChangeXY runs, in that order, before the
                                    // extents are taken. Example: iMinX 10 and iMaxX 510 give a
                                    // width of 500.
                                    PLTHandle.ReadFiletoPoint(pltFilePath);
                                    PLTHandle.ExChangeXY();

                                    pltXLenth = PLTHandle.iMaxX - PLTHandle.iMinX;
                                    pltYLenth = PLTHandle.iMaxY - PLTHandle.iMinY;
                                    Log.e(TAG, "pltFilePath: " + pltFilePath);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                }).start();
    }

    public void hideInput() {
        // Hides the keyboard only when there is an activity, a focused view whose window token can
        // be used, and an active input method.
        if (getActivity() != null && getActivity().getCurrentFocus() != null && isInputMethodShow()) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public boolean isInputMethodShow() {
        // isActive reports whether any view is active in the input method; it does not check that
        // the keyboard is on screen.
        return imm.isActive();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed text goes to the sticker on every edit, including setText from the
        // orientation toggle and setText(null) on cancel, which empties it.
        String newText = s.toString().trim();
        mTextStickerView.setText(newText);
    }

    public void setTextonShow() {
        // Puts the current picture back in the view before the sticker layer shows, so the text is
        // placed over it.
        mainImage.setImageBitmap(getMainBit());
        mTextStickerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorSelected(int position, int color) {
        changeTextColor(color);
    }

    @Override
    public void onMoreSelected(int position) {
        // The OK button is looked up after show(), when the dialog's views are in place. Its
        // listener is set again on each open, replacing the previous one.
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
     * 局部点颜色选中
     *
     * @param newColor
     */
    private void changeTextColor(int newColor) {
        // Stores the colour, shows it on the toggle button's background and applies it to the
        // sticker text.
        mTextColor = newColor;
        tv_change_text_color.setBackgroundColor(mTextColor);
        mTextStickerView.setTextColor(mTextColor);
    }

    /**
     * 颜色选择器确认事件
     */
    private final class SelectColorBtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same picker flow as onMoreSelected.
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
    }

    public void applyTextImage() {
        // Cancels any earlier text task, calls resetBox on the sticker and runs
        // SaveTextStickerTask on the current picture; the result comes back in onPostResult.
        if (mSaveTask != null) {
            mSaveTask.cancel(true);
        }
        mTextStickerView.resetBox();
        mSaveTask = new SaveTextStickerTask(this);
        mSaveTask.execute(getMainBit());
    }

    /**
     * Width and height are read from the fields at call time: the extents of the last completed
     * PLT download, which starts whenever a model is known (the device's default or a chosen one).
     * The download on the first line finishes later. Nothing is opened until a bitmap and a model
     * PLT id are both present.
     */
    public void setIntent(Bitmap bitmap) {
        downFaceFiles(modelPltFilePath, 2);

        if (bitmap == null || modelPltID == null) {
            return;
        }
        Bundle mBundle = new Bundle();
        // The picture travels as a string from BitmapAndStringUtils. The extents travel as float
        // strings, so a width of 500 is sent as "500.0".
        mBundle.putString("img", BitmapAndStringUtils.bitmapToString(bitmap));
        mBundle.putString("cid", modelId);
        mBundle.putString("gid", imgId);
        mBundle.putString("gidName", imgName);
        mBundle.putString("fid", modelFid);
        mBundle.putString("name", modelName);
        mBundle.putString("plt_name", modelPltName);
        mBundle.putString("category_id", modelPltID);
        mBundle.putString("width", String.valueOf(pltXLenth));
        mBundle.putString("height", String.valueOf(pltYLenth));
        Log.e(TAG, "onClick: " + "cid:" + modelId + "gid:" + imgId + "imgName:" + imgName + "name:" + modelName +
                "category_id:" + modelPltID + "plt_name:" + modelPltName + "filePath:" + bitmap);
        startBundleActivity(PreviewActivity.class, mBundle);
    }

    public void setTextbackToMain() {
        // Leaves text mode without applying the text. Clearing the input also empties the sticker
        // text; then the sticker layer hides and the title returns.
        hideInput();
        if (et_input != null) {
            et_input.setText(null);
        }
        mainImage.setVisibility(View.VISIBLE);
        mTextStickerView.setVisibility(View.GONE);
        ll_text_type.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);
    }

    public void setTextSufirm() {
        // Leaves text mode but keeps the sticker layer and its text visible over the picture.
        hideInput();
        mainImage.setVisibility(View.VISIBLE);
        mTextStickerView.setVisibility(View.VISIBLE);
        ll_text_type.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);

    }

    //按设备型号获取模板信息
    private void getImg_main() {
        // Looks the model up by the device name. A reply with code "1" and at least one info entry
        // fills the model fields from the first entry and starts the cut-file download. Other
        // codes do nothing, and exceptions are swallowed.
        mRequest = NoHttp.createStringRequest(HttpIP.Custom_Category, Consts.POST);
        mRequest.add("name", modelName);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest,
                new CustomHttpLensunListener<ChoosePatternDetailsBean>(getActivity(), true, ChoosePatternDetailsBean.class) {
                    @Override
                    public void doWork(ChoosePatternDetailsBean data, String code) {
                        try {
                            if (TextUtils.equals("1", code)) {
                                List<ChoosePatternDetailsBean.DataBean.InfoBean> info = data.getData().getInfo();
                                if (info.size() > 0) {
                                    GlideUtil.loadImageViewStore(CustomFragment.this.mContext, info.get(0).getImg(), img_main);
                                    modelFid = String.valueOf(info.get(0).getFid());
                                    modelId = String.valueOf(data.getData().getCid());
                                    modelPltID = String.valueOf(info.get(0).getId());
                                    modelPltFilePath = info.get(0).getFile_path();
                                    downFaceFiles(modelPltFilePath, 2);
                                } else {
                                    // Shown when the lookup returns an empty info list.
                                    showToast("请选择型号");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinally(JSONObject obj, String code, boolean isSuccess) {
                        super.onFinally(obj, code, isSuccess);
                    }
                }, true, isLoading);
    }

    //按分类分页获取图片列表
    private void getRecyclerView_img(int categoryId) {
        // Asks for one page of the category's pictures for the stored user id; page 1 replaces the
        // list and later pages append to it.
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_IMG, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        mRequest.add("id", categoryId);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest,
                new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
                    @Override
                    public void doWork(CustomListImgBean data, String code) {
                        try {
                            isLoading = true;
                            // The header or footer is finished before the reply code is checked,
                            // so a reply with any code ends the spinner as a success.
                            refreshSuccess();
                            if (TextUtils.equals("1", code)) {
                                if (index == 1) {
                                    customListImgList.clear();
                                    customListImgAdapter.notifyDataSetChanged();
                                }
                                // An empty page marks the end: on page 1 the refresh header ends
                                // as failed, and on later pages load-more is closed.
                                if (data.getData().getList().size() > 0) {
                                    customListImgList.addAll(data.getData().getList());
                                    customListImgAdapter.notifyDataSetChanged();
                                } else {
                                    refreshNoData();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinally(JSONObject obj, String code, boolean isSuccess) {
                        super.onFinally(obj, code, isSuccess);
                    }
                }, true, isLoading);
    }

    //获取图片分类
    private void getRecyclerView_type() {
        // Asks for the category list with lang_type "zh-Hans"; a reply with code "1" replaces the
        // whole list.
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_CLASS, Consts.POST);
        mRequest.add("lang_type", "zh-Hans");
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest,
                new CustomHttpLensunListener<CustomListClassBean>(getActivity(), true, CustomListClassBean.class) {
                    @Override
                    public void doWork(CustomListClassBean data, String code) {
                        try {
                            if (TextUtils.equals("1", code)) {
                                customListTypeList.clear();
                                customListTypeList.addAll(data.getData().getList());
                                customListClassAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinally(JSONObject obj, String code, boolean isSuccess) {
                        super.onFinally(obj, code, isSuccess);
                    }
                }, true, true);
    }

    //获取收藏列表
    private void getTvMyFavorites(int type) {
        // Favorites fill the same list and adapter as the category pictures, so showing them
        // replaces whatever category was shown.
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Favorites, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        // This sends the current page index, not the type argument, as "page". A page-1 reply
        // replaces the picture list.
        mRequest.add("page", index);
        mRequest.add("type", type);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest,
                new CustomHttpLensunListener<CustomListImgBean>(getActivity(), true, CustomListImgBean.class) {
                    @Override
                    public void doWork(CustomListImgBean data, String code) {
                        try {
                            isLoading = true;
                            refreshSuccess();
                            if (TextUtils.equals("1", code)) {
                                if (index == 1) {
                                    customListImgList.clear();
                                }
                                List<CustomListImgBean.DataBean.ListBean> list = data.getData().getList();
                                if (list.size() > 0) {
                                    customListImgList.addAll(list);
                                } else {
                                    refreshNoData();
                                }
                                // Unlike the category request, the adapter is notified once here,
                                // after clearing and appending.
                                customListImgAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinally(JSONObject obj, String code, boolean isSuccess) {
                        super.onFinally(obj, code, isSuccess);
                    }
                }, true, isLoading);
    }


    /**
     * 文本内容贴图提交执行程序
     */
    private final class SaveTextStickerTask extends StickerTask {

        public SaveTextStickerTask(CustomFragment ctx) {
            // Passes the fragment on to StickerTask.
            super(ctx);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            // Uses only the translation and scale of m, and the translation is cut to whole
            // pixels. Example: scale 2 with translation 10.7, 20.2 draws the sticker view at (10,
            // 20), twice as large.
            float[] f = new float[9];
            m.getValues(f);
            int dx = (int) f[Matrix.MTRANS_X];
            int dy = (int) f[Matrix.MTRANS_Y];
            float scale_x = f[Matrix.MSCALE_X];
            float scale_y = f[Matrix.MSCALE_Y];
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            // The sticker view draws itself between save and restore, so the transform does not
            // carry over to later drawing on the canvas.
            mTextStickerView.draw(canvas);
            canvas.restore();
        }

        @Override
        public void onPostResult(Bitmap result) {
            // Order: the text is cleared from the layer, and the result becomes the recorded main
            // picture, counting an edit so doSaveImage goes ahead. The save then starts in the
            // background, and the preview opens at once without waiting for it.
            mTextStickerView.clearTextContent();
            mTextStickerView.resetView();
            changeMainBitmap(result, true, 2);
            doSaveImage();
            setIntent(result);
        }

    }

}
