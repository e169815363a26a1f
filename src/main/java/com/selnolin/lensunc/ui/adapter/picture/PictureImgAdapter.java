/*
 * Lays out the image-management grid of ImgManageActivity, where pictures can be ticked or opened
 * for editing. Two entries with ids 11111 and 22222 act as an add tile and a camera tile. Every
 * cell is a third of the screen width less 10 dp, and a picture cell keeps the entry's
 * height-to-width ratio. Tapping a picture passes it to MainActivity.mainActivity.toThridFragment
 * and closes the activity. The camera tile asks for permissions, then paiZhao runs a camera
 * capture with crop. Its callback checks the image decodes, and setRl_upload posts the file and
 * refreshes the list on success. currentPos links the tapped tile to that upload.
 */
package com.selnolin.lensunc.ui.adapter.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lancewu.imagepicker.ImagePicker;
import com.lancewu.imagepicker.ImagePickerResult;
import com.lancewu.imagepicker.OnImagePickerCallback;
import com.lancewu.imagepicker.util.StreamUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.bean.picture.PictureImgBean;
import com.selnolin.lensunc.bean.picture.UploadBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.ImgManageActivity;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.UIUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PictureImgAdapter extends RecyclerView.Adapter<PictureImgAdapter.ViewHolder> {
    /**
     * Both this and reference are created in onCreateViewHolder, so they stay null until the first
     * holder exists. Each new holder replaces them with objects for the same activity.
     */
    RxPermissions permissions;
    ImgManageActivity mContext;
    public List<PictureImgBean.DataBean.ListBean> mEntityList = new ArrayList<>();
    private WeakReference<ImgManageActivity> reference;

    public void setData(List<PictureImgBean.DataBean.ListBean> list) {
        mEntityList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object last given to the constructor or setData, then redraws every
     * row.
     */
    public void addData(List<PictureImgBean.DataBean.ListBean> list) {
        mEntityList.addAll(list);
        notifyDataSetChanged();
    }

    public PictureImgAdapter(ImgManageActivity mContext, List<PictureImgBean.DataBean.ListBean> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @Override
    public PictureImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_picture_img_list, parent, false);
        reference = new WeakReference<>(mContext);
        permissions = new RxPermissions(mContext);

        return new PictureImgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PictureImgAdapter.ViewHolder holder, final int position) {
        LogUtil.d("图片编辑当前position="+position+",数据"+mEntityList.get(position));
        // The two tile ids get a square cell with the picture and the selector hidden. Then only
        // the add image or the camera image is shown, chosen by id.
        if (mEntityList.get(position).getId() == 11111 || mEntityList.get(position).getId() == 22222) {
            holder.imgSelector.setOnClickListener(null);
            holder.imgSelector.setVisibility(View.GONE);
            holder.imgPicture.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Cell side is the screen width less 10 dp, split in three with integer division: on a
            // 1080 px screen where dp2px gives 30, that is (1080 - 30) / 3 = 350.
            params.width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
            params.height = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
            holder.itemView.setLayoutParams(params);
            if (mEntityList.get(position).getId() == 11111) {
                holder.imgPictureAdd.setVisibility(View.VISIBLE);
                holder.imgPicturePicture.setVisibility(View.GONE);
            }else {
                holder.imgPicturePicture.setVisibility(View.VISIBLE);
                holder.imgPictureAdd.setVisibility(View.GONE);
            }
        } else {
            holder.imgPicture.setVisibility(View.VISIBLE);
            try {

                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
                // The height scales the cell side by the entry's height over its width, evaluated
                // left to right in ints: side 350 with height 800 and width 600 gives 350 * 800 /
                // 600 = 466. A width of 0 throws ArithmeticException, and the catch then falls
                // back to a square cell.
                params.height = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3 * mEntityList.get(position).getHeight() / mEntityList.get(position).getWidth();
                holder.itemView.setLayoutParams(params);
            } catch (Exception e) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
                params.height = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
                holder.itemView.setLayoutParams(params);
                e.printStackTrace();
            }
            // Hides both tile images, which a recycled tile holder may still show.
            holder.imgPictureAdd.setVisibility(View.GONE);
            holder.imgPicturePicture.setVisibility(View.GONE);
            GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.imgPicture);
            holder.imgSelector.setVisibility(View.VISIBLE);
            holder.imgPicture.setOnClickListener(null);
            holder.imgPicture.setOnClickListener(v -> {
                LogUtil.d("=-=图片管理中点击跳转编辑"+mEntityList.get(position));
                // Sets the static listType to 2 before the switch. The last argument is true when
                // the activity's type field is 2, and this activity then finishes.
                CustomFragment_ImageViewTouch.listType = 2;
                MainActivity.mainActivity.toThridFragment(mEntityList.get(position).getImg(), mEntityList.get(position).getSource_id() + "", mEntityList.get(position).getProduct_name(), mEntityList.get(position).getCategory_id(), mContext.type == 2);
                mContext.finish();
            });
        }

        // Set on every holder, though the add image is visible only on the 11111 tile. It opens
        // PicUcropActivity with imgType "0" and type 1.
        holder.imgPictureAdd.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PicUcropActivity.class);
            intent.putExtra("imgType", "0");
            intent.putExtra("type", 1);
            mContext.startActivity(intent);
        });
        // Requests camera and storage permission on each tap of the camera tile. onSubscribe,
        // onError and onComplete do nothing, so an error in the request shows no message.
        holder.imgPicturePicture.setOnClickListener(v -> permissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //申请的权限全部允许
                            paiZhao(mContext, position);
                        } else {
                            //只要有一个权限被拒绝，就会执行
                            UIUtils.showToast(mContext.getString(R.string.failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
        // The selector image reflects the model flag: home when checked, home_w otherwise.
        if (mEntityList.get(position).isChecked()) {
            holder.imgSelector.setImageResource(R.mipmap.home);
        } else {
            holder.imgSelector.setImageResource(R.mipmap.home_w);
        }
        // Toggles the entry's flag and rebinds the row, which swaps the selector image through the
        // lines above; the position is the one captured at bind time.
        holder.imgSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEntityList.get(position).setChecked(!mEntityList.get(position).isChecked());
                notifyItemChanged(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imgPicture;
        private ImageView imgSelector;
        private RoundedImageView imgPictureAdd;
        private RoundedImageView imgPicturePicture;

        public ViewHolder(View view) {
            super(view);
            imgPicture = (RoundedImageView) view.findViewById(R.id.img_picture);
            imgSelector = (ImageView) view.findViewById(R.id.selector_files);
            imgPictureAdd = (RoundedImageView) view.findViewById(R.id.img_picture_add);
            imgPicturePicture = (RoundedImageView) view.findViewById(R.id.img_picture_picture);
        }
    }

    /**
     * Saves the tapped position for the upload, then starts a camera capture saved to
     * camera_crop.jpg in the external cache. The photo is cropped to a 3:4 aspect and output at
     * screen width by screen height. The file name never changes, so each capture replaces the
     * last one. The result arrives through mCallback.
     */
    public void paiZhao(Activity activity, int position) {
        currentPos = position;
        File sdcardTempFile = new File(activity.getExternalCacheDir(), "camera_crop.jpg");
        ImagePicker.CropConfigBuilder config = new ImagePicker.CropConfigBuilder().aspect(3, 4)
                .outputSize(CommonUtil.getScreenWidth(mContext), CommonUtil.getScreenHeight(mContext))
                .outputFile(sdcardTempFile);
        mPicker = new ImagePicker.Builder(activity)
                .fromCamera(sdcardTempFile)//启用摄像头，需要指定拍照保存的文件路径
                .withCrop(config).build();//启用默认截取图片，需要指定截取图片的配置
        mPicker.pick(mCallback);
    }

    private ImagePicker mPicker;
    private String path;
    /**
     * Set by paiZhao and read by setRl_upload; only one capture is tracked, so a newer tap
     * overwrites it.
     */
    private int currentPos;
    private OnImagePickerCallback mCallback = new OnImagePickerCallback() {

        @Override
        public void onPickSuccess(final ImagePickerResult result) {
            InputStream inputStream = null;
            try {
                // Stops without uploading when the weakly held activity is gone.
                Activity activity = reference.get();
                if (activity == null) {
                    return;
                }
                inputStream = activity.getContentResolver().openInputStream(result.getImageUri());
                // Decoding only checks that the result is a readable image, and null means no
                // upload. The upload sends the file at the URI's path, not this bitmap, which is
                // recycled once the request is queued.
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null) {
                    return;
                }
                if (bitmap != null) {
                    path = result.getImageUri().getPath();
                    Log.e("medical onPickSuccess", path);
                    setRl_upload(path);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // 回收
                        bitmap.recycle();
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is only logged. The finally block closes the stream on every
                // path, including both early returns.
                e.printStackTrace();
            } finally {
                StreamUtils.close(inputStream);
            }
        }

        @Override
        public void onPickCancel() {
            UIUtils.showToast(mContext.getResources().getString(R.string.cancel));
        }

        @Override
        public void onPickError(int errorCode) {
            // Shows the failure string followed by the numeric error code, read through the
            // application context.
            UIUtils.showToast(MyApp.getInstance().getApplicationContext().getString(R.string.failure)+errorCode);
        }
    };

    /**
     * Uploads the cropped photo as a single picture. category_id and product_name are those of the
     * item at currentPos, the position that was tapped (the camera tile has neither).
     */
    private void setRl_upload(String path) {

        // A POST carrying the user id from preferences, type 2, a count of 1 and the photo file as
        // pic_1.
        Request<String> request = NoHttp.createStringRequest(HttpIP.Upload_File, Consts.POST);
        request.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        request.add("type", 2);
        request.add("num", 1);
        request.add("pic_1", new File(path));
        request.add("category_id", mEntityList.get(currentPos).getCategory_id());
        request.add("product_name", mEntityList.get(currentPos).getProduct_name());

        // doWork receives the response parsed as UploadBean together with its response code.
        CallServer.getRequestInstance().add(mContext, 0, request, new CustomHttpLensunListener<UploadBean>(mContext, true, UploadBean.class) {
            @Override
            public void doWork(UploadBean bean, String code) {
                try {
                    // Code "1" is the success code: the list is loaded again, so the new material
                    // shows. Any exception while handling the response is swallowed.
                    if (TextUtils.equals("1", code)) {
                        ((SmartRefreshLayout) mContext.findViewById(R.id.smart_refresh)).autoRefresh();
                        Log.e("setRl_upload", "doWork: " +bean.getMsg() );
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinally(JSONObject r, String code, boolean isSuccess) {
                // Only passes through to the base handling.
                super.onFinally(r, code, isSuccess);
            }
        }, true, true);
    }
}
