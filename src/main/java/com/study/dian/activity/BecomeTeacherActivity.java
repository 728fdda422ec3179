/*
 * Collects a teacher registration in one of two modes, an individual form or an organization form,
 * switched by a radio group that shows one layout, hides the other and records the mode in
 * mRegisterType. Picked head and certificate photos come back through onActivityResult, which
 * shrinks and rotates them with revitionImageSize, shows them, and saves them to temp files chosen
 * by the current mode. Each commit button validates its form in onClick, fills a parameter map,
 * shows a waiting dialog and passes files and map to the UploadUtil singleton. The upload
 * callbacks switch to the UI thread to close the dialog and report the outcome.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.AreaObj;
import com.study.dian.net.utils.UploadUtil;
import com.study.dian.send.FileUtils;
import com.study.dian.util.WaittingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BecomeTeacherActivity extends BaseActivity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {

	@Override
	protected int setContentViewResId() {
		return R.layout.become_teacher_layout;
	}

	/** 选择图片的请求码 **/
	public static final int TO_SELECT_PHOTO_HEAD = 3;
	/**
	 * Both the individual and organization picker buttons reuse these two request codes;
	 * onActivityResult tells the forms apart only by mRegisterType at the moment the result
	 * arrives.
	 */
	public static final int TO_SELECT_PHOTO_CER = 4;
	/**
	 * Path of the most recently picked photo, replaced on every successful picker result.
	 */
	private String picPath = null;

	private RadioGroup mChooseRegister;
	/**
	 * 0 means individual and 1 means organization; it picks which form's image views and temp
	 * files a returned photo fills.
	 */
	private int mRegisterType = 0;

	private LinearLayout mPerLayout;
	private LinearLayout mOrgLayout;

	@Override
	protected void initView() {
		mChooseRegister = (RadioGroup) findViewById(R.id.chooseRegisterType);
		mPerLayout = (LinearLayout) findViewById(R.id.perLayout);
		mOrgLayout = (LinearLayout) findViewById(R.id.orgLayout);
		mSelecticon = (ImageView) findViewById(R.id.selecticon);
		mOrgselecticon = (ImageView) findViewById(R.id.orgselecticon);
		mSelecticon.setOnClickListener(this);
		mOrgselecticon.setOnClickListener(this);

		mChooseRegister
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.per:
							mPerLayout.setVisibility(View.VISIBLE);
							mOrgLayout.setVisibility(View.GONE);
							mRegisterType = 0;
							break;
						case R.id.organization:
							mPerLayout.setVisibility(View.GONE);
							mOrgLayout.setVisibility(View.VISIBLE);
							mRegisterType = 1;
							break;

						default:
							break;
						}
					}

				});
		// The listener is attached before this call, so checking the individual button fires it:
		// the organization layout is hidden and mRegisterType is set to 0 before the user does
		// anything.
		mChooseRegister.check(R.id.per);// 初始默认为个人

		// ///////////////////////---------个人---------/////////////////////////

		mHeadButton = findViewById(R.id.head_layout);
		mHeadButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View arg0) {
				Intent headIntent = new Intent(BecomeTeacherActivity.this,
						SelectPicActivity.class);
				// The photo returns to onActivityResult with this code, and which head image it
				// fills depends on mRegisterType, not on which button started the picker.
				startActivityForResult(headIntent, TO_SELECT_PHOTO_HEAD);
			}
		});
		mHeadImg = (ImageView) findViewById(R.id.HeadImg);

		mName = (EditText) findViewById(R.id.name);

		mSexLayout = findViewById(R.id.sex_layout);
		mSexTxt = (TextView) findViewById(R.id.sexTxt);

		mChooseGroup = (RadioGroup) findViewById(R.id.chooseGroup);
		// This check runs before the listener below is attached, so it does not fire it; mSexIndex
		// keeps its field default "0", which already matches this male default.
		mChooseGroup.check(R.id.nan);//默认是男
		mChooseGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.nan:
							mSexTxt.setText("男");
							// Sex codes are "0" for male and "1" for female; checkSex derives the
							// same codes from the ID number, so both must stay in step.
							mSexIndex = "0";
							break;

						case R.id.nv:
							mSexTxt.setText("女");
							mSexIndex = "1";
							break;

						default:
							break;
						}
					}

				});

		mProScrollView = (ScrollView) findViewById(R.id.profileScrooView);
		mProfileLayout = findViewById(R.id.profile_layout);
		mProfileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the profile row toggles the scroll view holding the introduction text
				// between shown and hidden.
				if (mProScrollView.getVisibility() == View.VISIBLE) {
					mProScrollView.setVisibility(View.GONE);
				} else {
					mProScrollView.setVisibility(View.VISIBLE);
				}

			}
		});
		mProfileEdt = (EditText) findViewById(R.id.perProfileText);
		IDCardEdt = (EditText) findViewById(R.id.IDCard);

		mCertificateLayout = findViewById(R.id.certificate_layout);
		mCertificateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentCer = new Intent(BecomeTeacherActivity.this,
						SelectPicActivity.class);
				startActivityForResult(intentCer, TO_SELECT_PHOTO_CER);
			}
		});
		mCertifateImg = (ImageView) findViewById(R.id.CertificateImg);

		mPhoneEdt = (EditText) findViewById(R.id.mobile);
		mStudyLevel = (EditText) findViewById(R.id.studyLevel);
		mAge = (EditText) findViewById(R.id.age);
		mClassType = (EditText) findViewById(R.id.classType);

		mCommit = findViewById(R.id.commit);
		mCommit.setOnClickListener(this);

		// //////////////////////-------机构--------/////////////////////////

		mOrgHeadButton = findViewById(R.id.org_head_layout);
		mOrgHeadButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View arg0) {
				Intent headIntent = new Intent(BecomeTeacherActivity.this,
						SelectPicActivity.class);
				// Shares the individual form's request code; mRegisterType is 1 while this layout
				// is visible, so the result lands in the organization fields.
				startActivityForResult(headIntent, TO_SELECT_PHOTO_HEAD);
			}
		});
		mOrgHeadImg = (ImageView) findViewById(R.id.orgHeadImg);

		mOrgName = (EditText) findViewById(R.id.orgName);

		mOrgProScrollView = (ScrollView) findViewById(R.id.orgProScrollView);
		mOrgProfileLayout = findViewById(R.id.orgProfileLayout);
		mOrgProfileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOrgProScrollView.getVisibility() == View.VISIBLE) {
					mOrgProScrollView.setVisibility(View.GONE);
				} else {
					mOrgProScrollView.setVisibility(View.VISIBLE);
				}

			}
		});
		mOrgProfileEdt = (EditText) findViewById(R.id.orgProfileText);
		mBussinessIdEdt = (EditText) findViewById(R.id.bussinessEdt);
		mQuesstionPhoneEdt = (EditText) findViewById(R.id.questionPhone);

		mOrgCertificateLayout = findViewById(R.id.orgCerLayout);
		mTransitLineEdt = (EditText) findViewById(R.id.TransitLine);

		mOrgCertifateImg = (ImageView) findViewById(R.id.orgCerImg);
		mOrgCertificateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentCer = new Intent(BecomeTeacherActivity.this,
						SelectPicActivity.class);
				startActivityForResult(intentCer, TO_SELECT_PHOTO_CER);
			}
		});

		mOrgPhoneEdt = (EditText) findViewById(R.id.orgMobile);
		mClassAddressEdt = (EditText) findViewById(R.id.classAddress);
		mClassMoney = (EditText) findViewById(R.id.classMoney);
		mClassTimeEdt = (EditText) findViewById(R.id.orgClassTime);
		mOrgClassTypeEdit = (EditText) findViewById(R.id.orgClassType);

		mOrgCommit = findViewById(R.id.orgCommit);
		mOrgCommit.setOnClickListener(this);

	}

	private ImageView mSelecticon;// 选择的图标
	/**
	 * Agreement state for each form, flipped by its icon in onClick; a form's commit is refused
	 * while its flag is false.
	 */
	private boolean isSelected_p;
	private boolean isSelected_Org;
	private ImageView mOrgselecticon;// 选择的图标

	// //////////////////////---------个人-----------///////////////////////////
	private View mHeadButton;
	private ImageView mHeadImg;
	private EditText mName;
	private View mSexLayout;
	private TextView mSexTxt;
	private RadioGroup mChooseGroup;
	/**
	 * Sent as the "gender" parameter and compared against the ID number by checkSex; changed only
	 * by the sex radio group.
	 */
	private String mSexIndex = "0";

	private View mProfileLayout;
	private ScrollView mProScrollView;
	private EditText mProfileEdt;
	private EditText IDCardEdt;

	private View mCertificateLayout;
	private ImageView mCertifateImg;

	private EditText mPhoneEdt;
	private EditText mStudyLevel;
	private EditText mAge;
	private EditText mClassType;
	private View mCommit;

	// //////////////////////////--------机构----------/////////////////////////

	private View mOrgHeadButton;
	private ImageView mOrgHeadImg;
	private EditText mOrgName;

	private View mOrgProfileLayout;
	private ScrollView mOrgProScrollView;
	private EditText mOrgProfileEdt;
	private EditText mBussinessIdEdt;
	private EditText mQuesstionPhoneEdt;

	private View mOrgCertificateLayout;
	private EditText pingzunTimeEdt;// 评尊时间

	private EditText updateTimeEdt;// 最新时间
	private EditText createTimeEdt;// 创建时间
	private EditText mTransitLineEdt;// 交通路线
	private ImageView mOrgCertifateImg;

	private View mOrgCommit;
	private EditText mOrgPhoneEdt;
	private EditText mClassAddressEdt;
	private EditText mClassMoney;
	private EditText mClassTimeEdt;
	private EditText mOrgClassTypeEdit;

	@Override
	public void onClick(View view) {
		// Token, current area and a fresh parameter map are fetched on every click, including the
		// agreement toggles, though only the two commit branches use them.
		DianDianContext instance = DianDianContext.getInstance();
		instance.getDemoApi();
		AreaObj currentArea = instance.getCurrentArea();
		String token = instance.getUserFromCache().getToken();
		HashMap<String, String> params = new HashMap<String, String>();

		UploadUtil upLoadUtil = UploadUtil.getInstance();
		// Registers this activity as the upload listener on the shared UploadUtil instance before
		// any upload starts.
		upLoadUtil.setOnUploadProcessListener(this);
		switch (view.getId()) {
		// 注册协议
		case R.id.selecticon:
			if (isSelected_p) {
				mSelecticon.setImageResource(R.drawable.unselect);
			} else {
				mSelecticon.setImageResource(R.drawable.selected);
			}
			isSelected_p = !isSelected_p;
			break;

		case R.id.commit:
			// Checks run in this order: agreement, name, phone, ID format, ID against sex; each
			// failure shows a toast and returns before any parameter is set or the dialog is
			// shown.
			if (!isSelected_p) {
				Toast.makeText(this, "阅读注册协议后请，请勾选已读状态", Toast.LENGTH_LONG)
						.show();
				return;
			}
			String nameStr = mName.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				Toast.makeText(this, "请输入名字", 1000).show();
				return;
			}
			String mobileStr = mPhoneEdt.getText().toString();
			if (!isPhone(mobileStr)) {
				Toast.makeText(this, "请填写正确的手机号码", 10000).show();
				return;
			}
			String IDCardStr = IDCardEdt.getText().toString();
			if (TextUtils.isEmpty(IDCardStr)) {
				Toast.makeText(this, "请填写正确的身份证号码", 10000).show();
				return;
			} else if (!checkIDCardStr(IDCardStr)) {
				Toast.makeText(this, "请填写正确的身份证号码", 10000).show();
				return;
			} else if (!checkSex(IDCardStr, mSexIndex)) {
				Toast.makeText(this, "您填写的身份证号码与所选性别不符", 10000).show();
				return;
			}
			String ageStr = mAge.getText().toString();
			String studyLevel = mStudyLevel.getText().toString();
			String classType = mClassType.getText().toString();

			params.put("token", token);
			params.put("introduction", mProfileEdt.getText().toString());
			params.put("gender", mSexIndex);
			params.put("age", ageStr);
			params.put("curriculum", classType);// 课程
			params.put("academicBackground", studyLevel);
			params.put("area_id", currentArea.getId());
			params.put("mobile", mobileStr);
			params.put("IDCard", IDCardStr);
			params.put("name", nameStr);
			params.put("lat", "7788");
			params.put("lng", "9990");

			mDialog = new WaittingDialog(BecomeTeacherActivity.this,
					R.style.CustomDialogStyle, "提交资料中。。。");
			mDialog.show();
			// Files and part names are matched by array index, avatar then certificate; each file
			// field stays null until its photo has been picked in onActivityResult.
			UploadUtil.getInstance()
					.uploadFile(
							new File[] { mHeadImgFile, mCerImgFile },
							new String[] { "avatar", "certificate" },
							"https://admin.dian.example/api/v1/users/register_teacher.json",
							params);
			break;

		// 机构
		case R.id.orgselecticon:
			if (isSelected_Org) {
				mOrgselecticon.setImageResource(R.drawable.unselect);
			} else {
				mOrgselecticon.setImageResource(R.drawable.selected);
			}
			isSelected_Org = !isSelected_Org;
			break;

		case R.id.orgCommit:
			// Only the agreement, the name and the phone number are checked here; every other
			// organization field is sent exactly as typed.
			if (!isSelected_Org) {
				Toast.makeText(this, "阅读注册协议后请，请勾选已读状态", Toast.LENGTH_LONG)
						.show();
				return;
			}
			String orgNameStr = mOrgName.getText().toString();
			if (TextUtils.isEmpty(orgNameStr)) {
				Toast.makeText(this, "请填写机构名称", 10000).show();
				return;
			}
			String orgmobileStr = mOrgPhoneEdt.getText().toString();
			if (!isPhone(orgmobileStr)) {
				Toast.makeText(this, "请填写正确的电话号码", 10000).show();
				return;
			}

			params.put("token", token);
			params.put("introduction", mOrgProfileEdt.getText().toString());
			params.put("area_id", currentArea.getId());
			params.put("mobile", orgmobileStr);

			// The organization form reuses the IDCard key for this number, and it is not run
			// through checkIDCardStr or checkSex.
			params.put("IDCard", mBussinessIdEdt.getText().toString());// 营业执照号
			params.put("name", orgNameStr);
			params.put("lat", "7788");
			params.put("lng", "9990");
			params.put("phone", mQuesstionPhoneEdt.getText().toString());// 联系电话
			params.put("address", mClassAddressEdt.getText().toString());// 地址
			params.put("navigation", mTransitLineEdt.getText().toString());// 导航
			params.put("curriculum", mOrgClassTypeEdit.getText().toString());// 科目
			params.put("worktime", mClassTimeEdt.getText().toString());// 工作时间

			params.put("charge", mClassMoney.getText().toString());// 收费
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
					"提交资料中。。。");
			mDialog.show();

			// Same index pairing as the individual upload, but with the organization's own temp
			// files.
			File[] files = { mOrgHeadImgFile, mOrgCerImgFile };
			String[] keys = { "avatar", "certificate" };
			UploadUtil.getInstance().uploadFile(files, keys,
					"https://admin.dian.example/api/v1/cram_schools.json",
					params);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return is handled; a cancelled picker leaves earlier previews and temp
		// files as they were.
		if (resultCode == Activity.RESULT_OK) {
			picPath = data.getStringExtra("photo_path");
			try {
				// One decoded, rotated bitmap serves both the on-screen preview and the temp file
				// that is uploaded later.
				Bitmap bm = revitionImageSize(picPath);
				switch (requestCode) {
				case TO_SELECT_PHOTO_HEAD:
					// The form is chosen by the mode active now, so the preview and file go to
					// whichever layout is showing when the picker returns.
					switch (mRegisterType) {
					//个人
					case 0:
						mHeadImg.setImageBitmap(bm);
						mHeadImg.setVisibility(View.VISIBLE);
						mHeadImgFile = FileUtils.saveBitmapToTempFile(bm, "avatar");
						break;

					//机构
					case 1:

						mOrgHeadImg.setImageBitmap(bm);
						mOrgHeadImg.setVisibility(View.VISIBLE);
						mOrgHeadImgFile = FileUtils.saveBitmapToTempFile(bm,
								"org_avatar");
						break;

					default:
						break;
					}
					break;
				case TO_SELECT_PHOTO_CER:
					switch (mRegisterType) {
					case 0:
						mCertifateImg.setImageBitmap(bm);
						mCertifateImg.setVisibility(View.VISIBLE);

						mCerImgFile =  FileUtils.saveBitmapToTempFile(bm, "certificate");
						break;

					case 1:
						mOrgCertifateImg.setImageBitmap(bm);
						mOrgCertifateImg.setVisibility(View.VISIBLE);

										mOrgCerImgFile = FileUtils.saveBitmapToTempFile(bm,
								"org_certificate");
						break;

					default:
						break;
					}
					break;
				}
			} catch (IOException e) {
				// An IOException from reading or saving is only printed; the user sees no message.
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the file twice: first only its size, then pixels at a power-of-two sample size so
	 * that neither side exceeds 1000, and finally rotates the result by the EXIF angle from
	 * readPictureDegree.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
		// allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Finds the smallest shift i with both sides at most 1000; for 4000x3000, i=0 gives 4000
		// and i=1 gives 2000, both too wide, while i=2 gives 1000x750, so i is 2.
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// Turns the shift into a sample size, 2 to the power i; with i=2 it is 4, and a 4000x3000
		// image decodes at about 1000x750.
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		int degress = readPictureDegree(path);
		Matrix matrix = new Matrix();
		matrix.reset();
		// Rotates by 0, 90, 180 or 270 degrees; createBitmap then applies the matrix with
		// filtering to produce the returned bitmap.
		matrix.postRotate(degress);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise angle; a missing tag (read as -1), any other
	 * orientation value, or an IOException while reading all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Created anew by each commit; the upload callbacks dismiss it and set it to null, checking
	 * for null first.
	 */
	private WaittingDialog mDialog;

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void onUploadDone(String result) {
		// Dismissing the dialog, showing the toast and finishing are all done inside
		// runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(BecomeTeacherActivity.this, "提交成功", 10000).show();
				// Closes the screen only after a successful upload; on failure the form stays open
				// with its input so it can be sent again.
				finish();
				
			}
		});
	}

	@Override
	public void onUploadFail() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}

				Toast.makeText(BecomeTeacherActivity.this, "提交失败", 10000).show();
			}
		});
	}

	/**
	 * Takes a View so it matches the signature of a view click handler; it only performs the
	 * normal back action.
	 */
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Temp files for the picked photos, one per form and image kind; written only in
	 * onActivityResult and read by the matching commit branch.
	 */
	private File mHeadImgFile,mCerImgFile,mOrgHeadImgFile,mOrgCerImgFile;
	
	/**
	 * Accepts 15 digits, or 18 characters whose last may also be a letter (a 15-digit ID has no
	 * check letter, and checkSex reads its last digit).
	 */
	private boolean checkIDCardStr(String iDCardStr) {
		// For example, 17 digits followed by X match the second branch, while 16 digits match
		// neither branch and the check fails.
		Pattern idNumPattern = Pattern
				.compile("(\\d{15})|(\\d{17}[0-9a-zA-Z])");
		Matcher idNumMatcher = idNumPattern.matcher(iDCardStr);
		if (idNumMatcher.matches())// 验证身份证号码格式
			return true;
		else
			return false;
	}

	/**
	 * Callers must run checkIDCardStr first; for an 18-character number whose 17th character is 3,
	 * parseInt gives 3, which is odd, so gender is "0" and only a male selection passes.
	 */
	private boolean checkSex(String iDCardStr, String checkSex) {
		String gender;
		// 18位取第17位，15位取末位；奇数为男，偶数为女
		String sCardNum = iDCardStr.length() == 15 ? iDCardStr.substring(14, 15)
				: iDCardStr.substring(16, 17);
		Log.i("checkSex", "sCardNum == " + sCardNum);
		if (Integer.parseInt(sCardNum) % 2 != 0) {
			gender = "0";
		} else {
			gender = "1";
		}
		Log.i("checkSex", "checkSex == " + checkSex);
		Log.i("checkSex", "gender == " + gender);
		if (gender.equals(checkSex)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Requires exactly 11 digits beginning 13x, 15x other than 154, or 180 or 185 to 189; for
	 * example 18812345678 passes while 15412345678 and a ten-digit number fail.
	 */
	public boolean isPhone(String str) {
		Log.i("isPhone", "phone == " + str);
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
	
	public void policy(View v){
		Intent i = new Intent(this,SchoolClassNotificationDetailActivity.class);
		i.putExtra("type", "becometeacher");
		startActivity(i);
	}
}
