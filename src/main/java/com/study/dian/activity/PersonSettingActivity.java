/*
 * Lets the signed-in user change their display name and avatar, then sends both to the server. A
 * bottom popup menu offers camera capture or a gallery pick; either one yields a file path, which
 * cropPhoto passes to CropImage. The crop result is kept in mBitmap and shown as a circle. The
 * upload button writes mBitmap, if any, to a PNG file and posts it with the token and name through
 * UploadUtil. UploadUtil's callbacks on this activity close the waiting dialog and, on success,
 * replace the cached current user and finish, while pic_path carries the camera output path from
 * pickPhotoFromCamera to onActivityResult.
 */
package com.study.dian.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.study.dian.R;
import com.study.dian.imagecorp.BitmapCacheUtils;
import com.study.dian.imagecorp.CropImage;
import com.study.dian.model.ErrorObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.utils.UploadUtil;
import com.study.dian.util.WaittingDialog;
import com.study.dian.view.BottomMenuPopuWindow;
import com.study.dian.view.CircleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 个人设置界面
 */
public class PersonSettingActivity extends BaseActivity implements
        View.OnClickListener, UploadUtil.OnUploadProcessListener {

    private static final int ADDRESS_UPDATE_DATA = 22;

    private static final int EMAIL_UPDATE_DATA = 21;

    private static final int MOOD_UPDATE_DATA = 18;

    private static final int PHONE_UPDATE_DATA = 19;

    private static final int TEL_UPDATE_DATA = 20;

    private View mAvatarLayout;

    private ImageView mAvatar;

    private EditText mName;

    private View mUpload;

    private View icon;

    private File mTempFile;

    /**
     * Cropped avatar from the last PHOTO_CROP_DATA result; when set and not recycled, the upload
     * includes it as the "avatar" file, otherwise only the name is sent.
     */
    private Bitmap mBitmap;

    /**
     * Request code for the gallery pick; its result's content URI is resolved to a file path and
     * then cropped.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 16;

    /**
     * Request code for CropImage; its result carries the cropped bitmap in the "data" extra.
     */
    private static final int PHOTO_CROP_DATA = 17;// 裁切照片

    private WaittingDialog mDialog;

    /**
     * Copy of mBitmap that is turned into the circular preview, leaving mBitmap itself for the
     * upload.
     */
    private Bitmap mTempBitmap;

    protected ImageLoader mImageLoader;

    private View menuView;

    private BottomMenuPopuWindow bottomMenuPopuWindow;

    private Button close;

    private Button from_camera, from_picture;

    /**
     * Request code for the camera capture; the photo is written to pic_path rather than returned
     * in the result intent.
     */
    private static final int PHOTO_CAMERA_WITH_DATA = 23;

    public static final String pkg = "com.ultrapower.android.me";

    /**
     * Directory on external storage where camera photos are written; it ends with a separator so a
     * file name can be appended directly.
     */
    public static final String SD_CACHE_URL = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "UltraME"
            + File.separator;

    public static final String CACHE_URL = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "UltraME"
            + File.separator;

    /**
     * Path of the last camera output file, set before the capture starts and read back in
     * onActivityResult.
     */
    private String pic_path;

    /**
     * Avatar display options: def_icon while loading and on failure, disk caching only, RGB_565 to
     * use half the memory per pixel of ARGB_8888, and a circular displayer so the remote avatar
     * matches the circular cropped preview.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.def_icon)
            .showImageOnFail(R.drawable.def_icon)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer())
            .build();

    @Override
    protected int setContentViewResId() {
        return R.layout.person_setting_layout;
    }

    @Override
    protected void initView() {
        mAvatarLayout = findViewById(R.id.avatarLayout);
        mAvatarLayout.setOnClickListener(this);

        mAvatar = (ImageView) findViewById(R.id.avatar);

        mName = (EditText) findViewById(R.id.name);

        mUpload = findViewById(R.id.upload);
        mUpload.setOnClickListener(this);

        // Builds the photo popup before any click can arrive, since onClick dereferences
        // bottomMenuPopuWindow for the avatar row and the menu buttons.
        setPhotoChooseView();

        // Initialized here because refreshSelfInfo, reached from initData, displays the avatar
        // with this loader.
        mImageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        mImageLoader.init(config);

        mTitleView.setText("个人设置");

    }


    @Override
    protected void initData() {
        refreshSelfInfo();
    }

    /**
     * Fills the form from the current user held by DianDianContext, so the screen opens with the
     * last saved avatar URL and name.
     */
    private void refreshSelfInfo() {
        UserObj user = DianDianContext.getInstance()
                .getCurrentUser();
        mImageLoader.displayImage(user.getAvatar(), mAvatar, options);
        mName.setText(user.getName());

    }

    public void back(View view){
        onBackPressed();
    }

    /**
     * Handles the three popup buttons wired in setPhotoChooseView as well as the avatar row and
     * upload button; each popup button dismisses the menu before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                bottomMenuPopuWindow.dismiss();
                break;
            case R.id.from_camera:
                bottomMenuPopuWindow.dismiss();
                pickPhotoFromCamera();
                break;
            case R.id.from_picture:
                bottomMenuPopuWindow.dismiss();
                pickPhotoFromGallery();
                break;
            case R.id.avatarLayout:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mName.getWindowToken(), 0);//强制隐藏键盘
                // 点击切换头像
                bottomMenuPopuWindow.showPopupWindow(mAvatarLayout);
                break;
            case R.id.upload:
                Log.i("namenull","mName.getText() == "+mName.getText());
                String username = mName.getText().toString();
                Log.i("namenull","username == "+username);
                // Blank or whitespace-only names are rejected with a toast and nothing is sent;
                // any other name, even an unchanged one, triggers an update request.
                if(username == null||username.equals("")||username.trim().equals("")){
                    Toast.makeText(PersonSettingActivity.this, "名子不能为空", Toast.LENGTH_LONG).show();
                }else{
                    // The dialog stays up until onUploadDone or onUploadFail dismisses it and
                    // clears the field.
                    mDialog = new WaittingDialog(this,
                            R.style.CustomDialogStyle, "更新中...");
                    mDialog.show();

                    DianDianContext.getInstance().getDemoApi();
                    String token = DianDianContext.getInstance().
                            getUserFromCache().getToken();
                    // A cropped avatar exists only after a successful PHOTO_CROP_DATA result; the
                    // recycled check avoids compressing a bitmap whose pixels were freed.
                    if(mBitmap!=null && !mBitmap.isRecycled()){
                        FileOutputStream out = null;

                        DateFormat format = new DateFormat();
                        // Names the file from the current time as year, month, day, hour, minute
                        // and second plus .png, so saves in different seconds get distinct names.
                        String file_name = format.format("yyyyMMddhhmmss",
                                Calendar.getInstance(Locale.CHINA))
                                + ".png";
                        // The PNG goes under the app's private files area, and mkdirs creates the
                        // directory on first use.
                        String cache_path = "data/data/" + "com.study.dian"
                                + "/files/" + "files/";
                        File file = new File(cache_path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String pic_path = cache_path + file_name;
                        try {
                            out = new FileOutputStream(pic_path);
                            // PNG is lossless, so the quality argument 100 has no effect; on an
                            // IOException the trace is printed and the upload still proceeds with
                            // this path.
                            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 把头像保存到应用目录
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String requestURL = "https://admin.campus-app.example/api/v1/users/update.json";
                        String name = "avatar";
                        File[] files = new File[] { new File(pic_path)};
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("token", token);
                        param.put("name", mName.getText().toString());
                        // UploadUtil is a shared instance, so the listener is set again before
                        // each upload; the outcome arrives through onUploadDone or onUploadFail.
                        UploadUtil uploadUtil = UploadUtil.getInstance();
                        uploadUtil.setOnUploadProcessListener(this);
                        // Sends the file under the form field "avatar" together with the token and
                        // name parameters.
                        uploadUtil.uploadFile(files, new String[] { name },
                                requestURL, param);
                    }else{
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("token", token);
                        param.put("name", mName.getText().toString());
                        UploadUtil uploadUtil = UploadUtil.getInstance();
                        uploadUtil.setOnUploadProcessListener(this);
                        String requestURL = "https://admin.campus-app.example/api/v1/users/update.json";
                        String name = "avatar";
                        // With no bitmap an empty file array is passed, so the request carries
                        // only the token and name while the field-name array still lists "avatar".
                        File[] files = new File[]{};
                        uploadUtil.uploadFile(files, new String[] { name },
                                requestURL, param);
                    }

                }

                break;
        }
    }

    private void pickPhotoFromCamera() {
        // The camera writes to external storage, so capture is refused with a toast when no card
        // is mounted.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请插入sd卡", 1000).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            DateFormat format = new DateFormat();
            String file_name = format.format("yyyyMMddhhmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file = new File(SD_CACHE_URL);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Stored in the field, not a local, because onActivityResult needs the same path after
            // the camera returns.
            pic_path = SD_CACHE_URL + file_name;
            // With EXTRA_OUTPUT the camera saves the full-size image to this file instead of
            // returning a thumbnail in the result intent.
            intent.putExtra(
                    android.provider.MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(pic_path)));
            intent.putExtra("camerasensortype", 2); // 调用前置摄像头
            startActivityForResult(intent, PHOTO_CAMERA_WITH_DATA);
        }
    }

    /**
     * Opens the system picker on external images; the chosen item comes back to onActivityResult
     * as a content URI under PHOTO_PICKED_WITH_DATA.
     */
    private void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, so the current avatar and mBitmap
        // are left unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册
                case PHOTO_PICKED_WITH_DATA:
                    // 查询所选图片的文件路径
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column holds the file path of the picked image;
                    // cropPhoto needs a path, not a URI, and is skipped when the column is null.
                    String[] filePathColumn = {
                            MediaStore.Images.Media.DATA
                    };

                    Cursor cursor = getContentResolver()
                            .query(selectedImage, filePathColumn, null, null,
                                    null);
                    cursor.moveToFirst();
                    int columnIndex = cursor
                            .getColumnIndex(filePathColumn[0]);
                    String picturePaths = cursor.getString(columnIndex);
                    cursor.close();
                    if (picturePaths != null) {
                        cropPhoto(picturePaths);
                    }

                    break;
                case PHOTO_CROP_DATA:
                    // Replaces any earlier crop, so only the latest chosen image is uploaded.
                    mBitmap = data.getParcelableExtra("data");
                    mTempBitmap = Bitmap.createBitmap(mBitmap);
                    mAvatar.setImageBitmap(BitmapCacheUtils
                            .toCircleBitmap(mTempBitmap));
                    break;

                case PHOTO_CAMERA_WITH_DATA:
                    // 拍照保存的图片路径
                    String picturePath = pic_path;
                    // Only a non-empty path whose file now exists is cropped, so a capture that
                    // wrote nothing leaves the avatar as it was.
                    if (!TextUtils.isEmpty(picturePath)) {
                        File file = new File(picturePath);
                        if (file.exists()) {
                            // 当sd卡内存在此文件时
                            cropPhoto(picturePath);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪
     *
     * @param photoPath 图片文件路径
     */
    private void cropPhoto(String photoPath) {
        File f = new File(photoPath);
        Intent intent = new Intent(this,CropImage.class);
        Bundle b = new Bundle();
        // Asks CropImage for a circular crop at a 200 by 200 aspect with 200 by 200 scaled output,
        // so the avatar sent is 200 pixels a side; the result returns under PHOTO_CROP_DATA.
        b.putString("circleCrop", "true");
        b.putInt("aspectX", 200);
        b.putInt("aspectY", 200);
        b.putInt("outputX", 200);
        b.putInt("outputY", 200);
        b.putBoolean("scale", true);
        intent.setDataAndType(Uri.fromFile(f), "image/*");
        intent.putExtras(b);
        startActivityForResult(intent, PHOTO_CROP_DATA);
    }

    /**
     * Progress callbacks are accepted but not shown; the waiting dialog alone indicates the
     * upload.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

    @Override
    public void onUploadDone(final String result) {
        // Posted with runOnUiThread so the dialog and toast calls run on the main thread whichever
        // thread the upload callback arrives on.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Gson gson = new Gson();
                // A response with an "error" key is parsed as ErrorObj. Everything else is parsed
                // as the updated user.
                if(result.contains("\"error\":")){
                    ErrorObj errorObj = gson.fromJson(result,ErrorObj.class);
                    Toast.makeText(PersonSettingActivity.this, errorObj.getMessage(), 1000).show();
                }else {
                    Toast.makeText(PersonSettingActivity.this, "更新成功", 1000).show();
                    // The success body becomes the current user, and the "refreshUserInfo"
                    // broadcast lets other screens redraw from it before this screen closes.
                    UserObj user  = gson.fromJson(result,UserObj.class);
                    DianDianContext.getInstance().setCurrentUser(user);
                    Intent intent = new Intent("refreshUserInfo");
                    sendBroadcast(intent);
                    finish();
                }


            }
        });

    }

    @Override
    public void onUploadFail() {
        // Posted to the main thread like onUploadDone; the screen stays open so the user can
        // retry.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(PersonSettingActivity.this, "更新失败", 1000).show();
            }
        });

    }

    /**
     * Shows the photo menu anchored to the given view, like the avatar row click but without
     * hiding the keyboard.
     */
    public void onChangePhotoClick(View v) {
        bottomMenuPopuWindow.showPopupWindow(v);
    }

    private void setPhotoChooseView() {
        // Inflated once and reused; its three buttons route to this activity's onClick by id.
        menuView = LayoutInflater.from(this).inflate(
                R.layout.menu_photo_chose, null);
        bottomMenuPopuWindow = new BottomMenuPopuWindow(this, menuView);
        from_camera = (Button) menuView.findViewById(R.id.from_camera);
        from_picture = (Button) menuView.findViewById(R.id.from_picture);
        close = (Button) menuView.findViewById(R.id.btn_cancel);

        from_camera.setOnClickListener(this);
        from_picture.setOnClickListener(this);
        close.setOnClickListener(this);
    }
}
