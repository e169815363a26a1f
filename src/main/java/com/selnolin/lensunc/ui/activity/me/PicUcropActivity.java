/*
 * Runs a local media picker: a horizontal strip of album folders above a three-column grid, both
 * filled by LocalMediaLoader and kept in step through foldersList and images. Tapping a picture
 * either returns its real file path at once (imgType "4") or opens PicturePreviewActivity, with
 * the request code chosen from config.selectionMode. The camera tile asks for the CAMERA
 * permission and launches a capture with request code 909. onActivityResult turns camera, crop and
 * multi-crop results into LocalMedia lists for the result helpers of PictureBaseActivity. RxBus
 * events coming back from the preview either deliver the final selection or redraw one grid tile.
 * onCreate must read imgType and type, then build views, data and listeners in that order, because
 * later callbacks dereference the fields those steps set.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.observable.ImagesObservable;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.luck.picture.lib.tools.ToastManage;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.PictureBaseActivity;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.ui.adapter.me.PicImgAdapter;
import com.selnolin.lensunc.ui.adapter.me.PictureAlbumDirectoryAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.UIUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropMulti;
import com.yalantis.ucrop.model.CutInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives its own view clicks, folder-strip taps and the grid adapter's photo, camera and
 * selection callbacks; config, selectionMedias, cameraPath, originalPath and mContext are
 * inherited from PictureBaseActivity.
 */
public class PicUcropActivity extends PictureBaseActivity implements View.OnClickListener, PictureAlbumDirectoryAdapter.OnItemClickListener, PicImgAdapter.OnPhotoSelectChangedListener {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft, tvTitle, tvTitleRight;
    /**
     * Bound in initView and not read anywhere else in this class.
     */
    private CheckBox tvTitleRightAll;
    private RecyclerView recyclerViewTitle, recyclerViewPic;
    private RelativeLayout rlBottom;
    private TextView pictureIdPreview;

    /**
     * Grid adapter; it stays null in camera-only mode (config.camera), which is why
     * readLocalMedia, onSaveInstanceState and onActivityResult test it before use.
     */
    private PicImgAdapter adapter;
    private RxPermissions rxPermissions;
    private PictureAlbumDirectoryAdapter pictureAdapter;
    /**
     * Replaced by the loader's folder list; manualSaveFolder treats index 0 as the folder that
     * every new camera shot is also counted in.
     */
    private List<LocalMediaFolder> foldersList = new ArrayList<>();
    /**
     * The list bound to the grid; after loading it is the same list object as the first folder's
     * images, so inserting a camera shot here also changes that folder.
     */
    private List<LocalMedia> images = new ArrayList<>();
    private LocalMediaLoader mediaLoader;
    /**
     * Taken from the "type" extra; a value of 1 makes onChange swallow exactly one selection
     * change and then reset to 0.
     */
    private int type;

    /**
     * Taken from the "imgType" extra and forwarded to every preview; onChange and onPictureClick
     * call equals on it directly, so the extra has to be present.
     */
    private String imgType;

    // 通知刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventEntity event) {
        // Code 2771 carries a final selection: compression runs only when config.isCompress is on
        // and the first item's type starts with "image", otherwise the list goes to onResult
        // unchanged; an empty list is ignored.
        switch (event.what) {
            case 2771:
                List<LocalMedia> selectedImages = event.medias;
                if (selectedImages.size() > 0) {
                    String pictureType = selectedImages.get(0).getPictureType();
                    boolean eqImg = pictureType.startsWith("image");
                    if (config.isCompress && eqImg) {
                        //图片才压缩，视频不管
                        compressImage(selectedImages);
                    } else {
                        onResult(selectedImages);
                    }
                }
                break;
            // Code 2774 carries the preview's updated selection plus one position; the selection
            // is rebound and only that position is redrawn instead of the whole grid.
            case 2774:
                List<LocalMedia> gallerySelectList = event.medias;
                int position = event.position;
                Log.i("刷新下标:", String.valueOf(position));
                adapter.bindSelectImages(gallerySelectList);
                adapter.notifyItemChanged(position);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set by the time the base class runs.
        imgType = getIntent().getStringExtra("imgType");

        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);

        // Forces single selection: every preview and crop path below then uses UCrop.REQUEST_CROP
        // instead of UCropMulti.REQUEST_MULTI_CROP, and a new camera shot replaces the current selection.
        config.selectionMode = 1;

        // The guard keeps the activity from registering twice with RxBus, so eventBus is called
        // once per event.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this); //注册EventBus
        }

        rxPermissions = new RxPermissions(PicUcropActivity.this);

        // On denial a toast is shown and the activity closes; the code below runs right after
        // subscribing and does not wait for the answer.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if ("4".equals(imgType)) {

                            } else if ("1".equals(imgType)) {

                            }
                        } else {
                            UIUtils.showCenterToast(getString(R.string.picture_camera));
                            closeActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

        setContentView(R.layout.picture_empty);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Camera-only mode shows an empty full-screen layout and never builds the grid, so the
        // adapter stays null for the rest of the activity's life.
        if (config.camera) {
            if (savedInstanceState == null) {
                // Asked only on a fresh start; after recreation the permission question has
                // already been answered.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            public void onNext(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastManage.s(mContext, getString(R.string.picture_camera));
                                    closeActivity();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.picture_empty);
        } else {
            // Order matters: initView binds the views that initData and initListener dereference.
            setContentView(R.layout.activity_pic_ucrop);
            initView();
            initData(savedInstanceState);
            initListener();
        }
    }

    /**
     * Binds every view once, sets the left title text and gives the title bar and status bar a
     * white background with dark status icons.
     */
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        recyclerViewTitle = (RecyclerView) findViewById(R.id.recyclerView_title);
        recyclerViewPic = (RecyclerView) findViewById(R.id.recyclerView_pic);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        pictureIdPreview = (TextView) findViewById(R.id.picture_id_preview);

        tvTitleLeft.setText(getString(R.string.upload_picture));

        llTitleBg.setBackgroundResource(R.color.white);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .titleBar(llTitleBg).statusBarDarkFont(true).init();
    }

    /**
     * Stores the adapter's selection so initData can restore it through
     * PictureSelector.obtainSelectorList after the activity is recreated; in camera-only mode
     * there is no adapter and nothing is stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            PictureSelector.saveSelectorList(outState, adapter.getSelectedImages());
        }
    }

    /**
     * Only the back icon, the bottom bar and the preview text react to clicks; the bottom bar and
     * the preview text share one branch in onClick.
     */
    public void initListener() {
        ivBack.setOnClickListener(this);
        rlBottom.setOnClickListener(this);
        pictureIdPreview.setOnClickListener(this);
    }

    /*
     * 初始化数据
     */
    public void initData(Bundle savedInstanceState) {
        // The loader is filtered by the configured mime type, the gif flag and the video duration
        // bounds, so the folders it returns already obey those limits.
        mediaLoader = new LocalMediaLoader(this, config.mimeType,
                config.isGif, config.videoMaxSecond, config.videoMinSecond);

        // 标题列表适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTitle.setLayoutManager(linearLayoutManager);
        pictureAdapter = new PictureAlbumDirectoryAdapter(this);
        recyclerViewTitle.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(this);

        // Spacing for each grid cell: 6 on top and bottom, 8 on the left and right, in whatever
        // unit RecyclerViewSpacesItemDecoration applies to these keys.
        recyclerViewPic.addItemDecoration(new RecyclerViewSpacesItemDecoration(new HashMap<String, Integer>() {{
            put("top_decoration", 6);
            put("bottom_decoration", 6);
            put("left_decoration", 8);
            put("right_decoration", 8);
        }}));

        // Three vertical columns; the staggered layout lets tiles of different heights sit side by
        // side.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
        recyclerViewPic.setLayoutManager(staggeredGridLayoutManager);
        // After recreation the saved selection replaces selectionMedias before it is bound, so
        // checked tiles survive a rotation or process restore.
        if (savedInstanceState != null)
            selectionMedias = PictureSelector.obtainSelectorList(savedInstanceState);
        adapter = new PicImgAdapter(this, config);
        // The camera tile is shown at first; onItemClick later switches it on or off for each
        // folder.
        adapter.setShowCamera(true);
        adapter.setOnPhotoSelectChangedListener(this);
        adapter.bindSelectImages(selectionMedias);
        recyclerViewPic.setAdapter(adapter);
        // Loading starts last, so the adapter already exists when loadComplete binds images.
        readLocalMedia();
    }

    /**
     * Passes the configured mime type to the strip adapter along with the folders, then rebinds
     * the whole strip.
     */
    public void bindFolder(List<LocalMediaFolder> folders) {
        pictureAdapter.setMimeType(config.mimeType);
        pictureAdapter.bindFolderData(folders);
    }

    /**
     * 选中数据处理
     */
    public void notifyDataCheckedStatus(List<LocalMedia> medias) {
        try {
            // 获取专辑所有内容
            List<LocalMediaFolder> folders = pictureAdapter.getFolderData();

            for (LocalMediaFolder folder : folders) {
                folder.setCheckedNum(0);// 进来的时候默认重置所有已选目录数量

            }
            if (medias.size() > 0) {
                for (LocalMediaFolder folder : folders) {
                    int num = 0;
                    List<LocalMedia> images = folder.getImages();// 单个目录内容
                    for (LocalMedia m : images) {
                        String path = m.getPath();// 单个媒体文件path
                        for (LocalMedia media : medias) {
                            // 如果两者path相同则认为该文件已选中
                            if (path.equals(media.getPath())) {
                                num++;
                                folder.setCheckedNum(num);
                            }
                        }
                    }
                }
            }
            pictureAdapter.bindFolderData(folders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Back only finishes. Preview copies the selection into a new list, so previewSelectList
        // and selectList are separate list objects holding the same items. Because onCreate fixes
        // selectionMode to 1, the request code is UCrop.REQUEST_CROP.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.picture_id_preview:
            case R.id.rl_bottom:
                List<LocalMedia> medias = adapter.getSelectedImages();
                List<LocalMedia> previewSelectedList = new ArrayList<>();
                for (LocalMedia media : medias) {
                    previewSelectedList.add(media);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("previewSelectList", (Serializable) previewSelectedList);
                bundle.putSerializable("selectList", (Serializable) medias);
                bundle.putBoolean("bottom_preview", true);// 是否选中预览
                bundle.putString("imgType", imgType);
                int requestCode;
                if (config.selectionMode == 1) {
                    requestCode = UCrop.REQUEST_CROP;
                } else {
                    requestCode = UCropMulti.REQUEST_MULTI_CROP;
                }
                startActivity(PicturePreviewActivity.class, bundle, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * 读取图片
     */
    protected void readLocalMedia() {
        mediaLoader.loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {

            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                if (folders.size() > 0) {
                    foldersList = folders;
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    List<LocalMedia> localImg = folder.getImages();
                    if (localImg.size() >= images.size()) {
                        images = localImg;
                        bindFolder(folders);
                    }
                }
                if (adapter != null) {
                    // Keeps bindImagesData from ever receiving null, even when no folder was
                    // loaded.
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    adapter.bindImagesData(images);
                }
            }
        });
    }

    @Override
    public void onItemClick(String folderName, List<LocalMedia> data) {
        boolean camera = StringUtils.isCamera(folderName) && config.isCamera;
        adapter.setShowCamera(camera);
        adapter.bindImagesData(data);
    }

    @Override
    public void onTakePhoto() {
        // 拍照
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startCamera();
                        } else {
                            ToastManage.s(mContext, getString(R.string.picture_camera));
                            if (config.camera)
                                closeActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void onChange(List<LocalMedia> selectImages) {
        if (type == 1) {
            type = 0;
            return;
        }

        ArrayList<LocalMedia> images = new ArrayList<>(selectImages);

        // imgType "4" returns the real file path of the first selected item as the "path" extra
        // with RESULT_OK; this needs at least one selected item, since get(0) is called.
        if (imgType.equals("4")) {

            Intent intent = new Intent();
            intent.putExtra("path", WUtils.getRealPathFromUri(mContext, images.get(0).getPath()));
            setResult(RESULT_OK, intent);
            finish();

        } else {

            // Other imgTypes open the preview with a copy of the selection and the original list
            // under separate keys, using the same request-code choice as onClick.
            Bundle bundle = new Bundle();
            bundle.putSerializable("previewSelectList", (Serializable) images);
            bundle.putSerializable("selectList", (Serializable) selectImages);
            bundle.putBoolean("bottom_preview", true);// 是否选中预览
            bundle.putString("imgType", imgType);

            int requestCode;
            if (config.selectionMode == 1) {
                requestCode = UCrop.REQUEST_CROP;
            } else {
                requestCode = UCropMulti.REQUEST_MULTI_CROP;
            }
            startActivity(PicturePreviewActivity.class, bundle, requestCode);

        }
    }

    @Override
    public void onPictureClick(LocalMedia media, int position) {

        List<LocalMedia> selectImages = adapter.getImages();

        // For imgType "4" the tapped picture is posted.
        if (imgType.equals("4")) {
            // The real path of the tapped picture is posted as an ImgUpdateEvent before the
            // activity finishes, so any registered listener receives it even though no activity
            // result is set.
            EventBusUtils.post(new ImgUpdateEvent(WUtils.getRealPathFromUri(mContext, media.getPath()), imgType));
            finish();

        } else {
            startPreview(selectImages, position);
        }

    }

    /**
     * 预览图片
     *
     * @param medias
     * @param position
     */
    public void startPreview(List<LocalMedia> medias, int position) {
        LocalMedia media = medias.get(position);
        String pictureType = media.getPictureType();
        int mediaType = PictureMimeType.isPictureType(pictureType);
        Bundle bundle = new Bundle();
        switch (mediaType) {
            case 1:
                List<LocalMedia> selectedImages = adapter.getSelectedImages();
                ImagesObservable.getInstance().saveLocalMedia(medias);
                bundle.putSerializable("selectList", (Serializable) selectedImages);
                bundle.putInt("position", position);
                bundle.putString("imgType", imgType);
                int requestCode;
                if (config.selectionMode == 1) {
                    requestCode = UCrop.REQUEST_CROP;
                } else {
                    requestCode = UCropMulti.REQUEST_MULTI_CROP;
                }
                startActivity(PicturePreviewActivity.class, bundle, requestCode);
                overridePendingTransition(R.anim.a5, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every request code is handled only on RESULT_OK; a cancel closes the activity in
        // camera-only mode, and a UCrop error shows its message in a toast.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList = new ArrayList<>();
            switch (requestCode) {
                // A single crop result keeps the original path of the first selected item and
                // stores the crop output as the cut path, with the type taken from the output
                // file; when nothing is selected, nothing is returned.
                case UCrop.REQUEST_CROP:
                    String outputPath = UCrop.getOutput(intent).getPath();
                    if (adapter != null) {
                        List<LocalMedia> selectedImages = adapter.getSelectedImages();
                        LocalMedia media = null;
                        if (selectedImages != null && selectedImages.size() > 0) {
                            media = selectedImages.get(0);
                        }
                        if (media != null) {
                            originalPath = media.getPath();
                            LocalMedia image = new LocalMedia(originalPath, media.getDuration(),
                                    false, media.getPosition(), media.getNum(), config.mimeType);
                            image.setCutPath(outputPath);
                            image.setCut(true);
                            image.setPictureType(PictureMimeType.createImageType(outputPath));
                            selectList.add(image);
                            handlerResult(selectList);
                        }
                    } else {
                        // 单独拍照
                        if (config.camera) {
                            LocalMedia image = new LocalMedia(cameraPath, 0, false, config.isCamera ? 1 : 0, 0, config.mimeType);
                            image.setCut(true);
                            image.setCutPath(outputPath);
                            image.setPictureType(PictureMimeType.createImageType(outputPath));
                            selectList.add(image);
                            handlerResult(selectList);
                        }
                    }
                    break;
                // Multi-crop gives one LocalMedia per CutInfo, keeping both the source path and
                // the cut path, and hands back the whole list in one call.
                case UCropMulti.REQUEST_MULTI_CROP:
                    List<CutInfo> output = UCropMulti.getOutput(intent);
                    for (CutInfo cutInfo : output) {
                        LocalMedia image = new LocalMedia();
                        String imageType = PictureMimeType.createImageType(cutInfo.getPath());
                        image.setCut(true);
                        image.setPath(cutInfo.getPath());
                        image.setCutPath(cutInfo.getCutPath());
                        image.setPictureType(imageType);
                        image.setMimeType(config.mimeType);
                        selectList.add(image);
                    }
                    handlerResult(selectList);
                    break;
                // Request code 909 is the capture started by startOpenCamera. For audio the path
                // comes from the returned intent; otherwise cameraPath was stored before launch.
                case 909:
                    // 拍照

                    if (config.mimeType == PictureMimeType.ofAudio()) {
                        cameraPath = getAudioPath(intent);
                    }
                    File file = new File(cameraPath);
                    // The media-scanner broadcast makes the new file visible to other gallery
                    // queries; non-audio files are then rotated by the degree read from the file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    String fileType = PictureMimeType.fileToType(file);
                    if (config.mimeType != PictureMimeType.ofAudio()) {
                        int degree = PictureFileUtils.readPictureDegree(file.getAbsolutePath());
                        rotateImage(degree, file);
                    }
                    LocalMedia imageMedia = new LocalMedia();
                    imageMedia.setPath(cameraPath);
                    // 视频
                    boolean eqVideo = fileType.startsWith("video");
                    // Duration is read only for video, or always in audio mode; images keep 0. The
                    // type string is "audio/mpeg" for audio and otherwise derived from the file.
                    int duration = eqVideo ? PictureMimeType.getLocalVideoDuration(cameraPath) : 0;
                    String pictureType = "";
                    if (config.mimeType == PictureMimeType.ofAudio()) {
                        duration = PictureMimeType.getLocalVideoDuration(cameraPath);
                        pictureType = "audio/mpeg";
                    } else {
                        pictureType = eqVideo ? PictureMimeType.createVideoType(cameraPath) : PictureMimeType.createImageType(cameraPath);
                    }
                    imageMedia.setPictureType(pictureType);
                    imageMedia.setDuration(duration);
                    imageMedia.setMimeType(config.mimeType);
                    if (config.camera) {
                        boolean eqImg = fileType.startsWith("image");
                        // In camera-only mode an image is cropped first when cropping is enabled,
                        // otherwise compressed when compression is on; anything else is returned
                        // as is.
                        if (config.enableCrop && eqImg) {
                            originalPath = cameraPath;
                            startCrop(cameraPath);
                        } else if (config.isCompress && eqImg) {
                            //图片才压缩，视频不管
                            selectList.add(imageMedia);
                            compressImage(selectList);
                            if (adapter != null) {
                                images.add(0, imageMedia);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            selectList.add(imageMedia);
                            onResult(selectList);
                        }

                    } else {
                        // 生成新拍照片或视频图片
                        if (adapter != null) {
                            // 验证选择的结果是否符合标准
                            List<LocalMedia> selectedImages = adapter.getSelectedImages();
                            // selectList becomes the adapter's own selection list, so the clear in
                            // singleRadioMediaImage and the add below change the adapter's data
                            // directly.
                            selectList = selectedImages;
                            boolean mimeTypeSame = true;
                            if (selectList.size() > 0) {
                                LocalMedia media = selectList.get(0);
                                String firstPictureType = media.getPictureType();
                                mimeTypeSame = PictureMimeType.mimeToEqual(firstPictureType, imageMedia.getPictureType());
                            }
                            // The shot joins the selection only while the selection is below
                            // config.maxSelectNum and the shot has the same mime family as the
                            // first selected item; the size is checked before the single-mode
                            // clear.
                            if (selectedImages.size() < config.maxSelectNum && mimeTypeSame) {
                                if (config.selectionMode == 1) {
                                    // 单选 清空其他图片，选择本张图片
                                    singleRadioMediaImage();
                                }

                                selectList.add(imageMedia);
                                adapter.bindSelectImages(selectList);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Only grid mode has folders to update.
                    if (adapter != null) {
                        // 手动添加到目录
                        manualSaveFolder(imageMedia);
                    }
                    // For non-audio captures the base class is asked for the latest media-store id
                    // of the captured kind; -1 means none was found and nothing is passed to
                    // removeImage.
                    if (config.mimeType != PictureMimeType.ofAudio()) {
                        int lastImageId = getLastImageId(eqVideo);
                        if (lastImageId != -1) {
                            removeImage(lastImageId, eqVideo);
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (config.camera) {
                closeActivity();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable throwable = (Throwable) intent.getSerializableExtra(UCrop.EXTRA_ERROR);
            ToastManage.s(mContext, throwable.getMessage());
        }
    }

    /**
     * 刷新文件夹
     *
     * @param image
     */
    private void manualSaveFolder(LocalMedia image) {
        try {
            createNewFolder(foldersList);
            LocalMediaFolder folder = getImageFolder(image.getPath(), foldersList);
            LocalMediaFolder cameraFolder = foldersList.size() > 0 ? foldersList.get(0) : null;
            if (cameraFolder != null && folder != null) {
                cameraFolder.setFirstImagePath(image.getPath());
                cameraFolder.setImages(images);
                cameraFolder.setImageNum(cameraFolder.getImageNum() + 1);
                int num = folder.getImageNum() + 1;
                folder.setImageNum(num);
                folder.getImages().add(0, image);
                folder.setFirstImagePath(cameraPath);
                bindFolder(foldersList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the adapter's selection list in place, so every holder of that same list, such as
     * selectList in the capture branch, sees it empty too.
     */
    private void singleRadioMediaImage() {
        if (adapter != null) {
            List<LocalMedia> selectImages = adapter.getSelectedImages();
            if (selectImages != null && selectImages.size() > 0) {
                selectImages.clear();
            }
        }
    }

    /**
     * The fast double-click guard applies only outside camera-only mode; the camera opens only for
     * the ofAll and ofImage mime types, and any other type does nothing.
     */
    public void startCamera() {
        if (!DoubleUtils.isFastDoubleClick() || config.camera) {
            // 防止快速点击
            int mimeType = config.mimeType;
            if (mimeType == PictureMimeType.ofAll() || mimeType == PictureMimeType.ofImage()) {
                startOpenCamera();
            }
        }
    }

    /**
     * 拍照
     */
    public void startOpenCamera() {
        // Nothing happens when no app can handle the capture intent. ofAll is narrowed to ofImage
        // for the file name, and cameraPath is stored before launch so the 909 result can find the
        // file.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File cameraFile = PictureFileUtils.createCameraFile(this, config.mimeType == PictureMimeType.ofAll() ? PictureMimeType.ofImage() : config.mimeType,
                    outputCameraPath, config.suffixType);
            cameraPath = cameraFile.getAbsolutePath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, parUri(cameraFile));
            startActivityForResult(cameraIntent, 909);
        }
    }

    /**
     * Above API 23 (Build.VERSION_CODES.M) the file is shared as a FileProvider content URI whose
     * authority is the package name plus ".provider"; on API 23 and below a plain file URI is
     * used.
     */
    private Uri parUri(File cameraFile) {
        Uri imageUri;
        String authority = getPackageName() + ".provider";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(mContext, authority, cameraFile);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        return imageUri;
    }
}
