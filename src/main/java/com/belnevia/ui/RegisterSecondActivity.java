/*
 * Collects a doctor's profile on the second registration screen from text fields, action-sheet
 * choices, server-backed pickers, a hospital picked in another activity and three photos. Each
 * photo is cropped, saved as a JPEG and uploaded, and the remote path is kept in a field.
 * Department and title lists come from the server and feed pickers that get matching name and id
 * arrays. On submit, validate checks the inputs in a fixed order and submitProfile posts them with
 * Volley; a success status opens a web page and finishes this activity. The city must be set
 * before the hospital search, and a Tizhi before the hospital search and the title list; choosing
 * a Tizhi clears both.
 */
package com.belnevia.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppConstant;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.common.ActionSheet;
import com.belnevia.common.ActionSheet.ActionSheetListener;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.FileUtils;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.OssFileUploadsUtils;
import com.belnevia.util.PopUtil;
import com.belnevia.util.webapi.Response.HospitalEN;
import com.belnevia.util.webapi.Response.ZhiChengEN;
import com.belnevia.util.webapi.Response.ZhiChengListEN;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 *@ClassName: RegisterSecondActivity
 *@Description:完善个人信息界面
 */
public class RegisterSecondActivity extends CustomTitleFragmentActivity implements ActionSheetListener,OnClickListener{

	private static final String TAG = "RegisterSecondActivity";
	private EditText mName;
	private EditText mBirthday;
	private Button mNextRegisterBtn;
	private EditText mSex;
	private EditText mTizhi;
	private EditText mCity;
	private EditText mHosptil;
	private EditText mPersonal;
	private EditText nrAttend;
	private EditText nrtitle;
	private Calendar mCalendar;

	private ImageView mAvatar;
	private ImageView leftImageNal;
	private ImageView titleImage;
	
	
	TextView tv_keshi;
	private String isSuccess="";
	private DatePickerDialog mDatePickerDialog = null;
	private byte[] mAvatarData = null;
	/**
	 * Uri of the camera output file; it is generated before the camera starts, and the file is
	 * deleted and the field nulled after a cancelled shot or after the crop result.
	 */
	private Uri mImageUri;
	/**
	 * Request codes routed by onActivityResult; the hospital search uses the literal 10086
	 * instead.
	 */
	private static final int REQ_CHOISE_PHOTO = 1;
	private static  final int REQ_TAKE_PHOTO = 2;
	private static  final int REQ_CROP_PHOTO = 3;
	/**
	 * -1 until a Tizhi is chosen, then 0 for "体制内" or 1 for "体制外"; getZhicheng keeps only titles
	 * whose system id equals it. Being static, it keeps its value across instances of this
	 * activity.
	 */
	public static  int TIZHI = -1;
	/**
	 * Which image the next photo flow targets; set by onAvatarClick and copied in storeAvatar so
	 * the upload callbacks keep the type that was current when the upload began.
	 */
	public ChangePhotoType changePhotoType;
	/**
	 * zcName and zcId are parallel: index j holds the name and id of the same title.
	 */
	String[] zcName;
	String[] zcId;
	private String deptId;
	/**
	 * Set from the hospital search result; cleared when "体制外" is chosen, since the hospital is
	 * then typed by hand.
	 */
	private HospitalEN hospitalEN;
	/**
	 * Remote path of the uploaded practising-certificate image; validate rejects submission while
	 * it is empty.
	 */
	private String naturImage;
	private String filePath = "";
	private String naturPath = "";
	/**
	 * Remote path of the uploaded title image; optional, sent as "" when no upload has succeeded.
	 */
	private String titleImageUri = "";
	/**
	 * Comes from the launching intent; "" is sent as "0" on submit, and storeAvatar parses it as
	 * an int to build the upload file name.
	 */
	private String userId = "";

	/**
	 * Each constant carries a lowercase tag that toString returns; eval maps a tag back to its
	 * constant and falls back to ICON for any unknown or null tag.
	 */
	public enum ChangePhotoType {
		ICON("chating"),PROFESSIONAL("professional"),TITLE("title");

		private String type;
		
		private ChangePhotoType(String type) {
			this.type = type;
		}
		
		public static ChangePhotoType eval(String type) {
			for (ChangePhotoType action : values()) {
				if(action.toString().equals(type)) {
					return action;
				}
			}
			return ICON;
		}
		
		@Override
		public String toString() {
			return type;
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws because content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_nextregister);
		super.onCreate(savedInstanceState);
		// One queue serves this screen's Volley requests; onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		// Precondition: the launching intent must carry extras, or getExtras() returns null and
		// this line throws.
		userId = getIntent().getExtras().getString("userId");
		AppManager.getAppManager().addActivity(this);
		init_UI();
		initDatas();
	}

	/**
	 * 
	 *@Title: init_UI
	 *@Description: 初识化控件
	 */
	public void init_UI(){
		mAvatar = (ImageView)findViewById(R.id.register_avatar);//头像
		leftImageNal = (ImageView)findViewById(R.id.leftImageNal);//执业证
		titleImage =  (ImageView)findViewById(R.id.titleImageNal);//职称图片
		mBirthday = (EditText)findViewById(R.id.register_birthday);//出生日期
		mNextRegisterBtn = (Button)findViewById(R.id.NextRegisterBtn);
		mName = (EditText)findViewById(R.id.nrName);//输入的姓名
		mSex = (EditText)findViewById(R.id.register_sex);//性别
		mTizhi = (EditText)findViewById(R.id.register_tizhi);//体制
		mCity = (EditText)findViewById(R.id.register_city);//城市
		mHosptil = (EditText)findViewById(R.id.register_hospital);//所在医院
		mPersonal = (EditText)findViewById(R.id.nrPersonal);//个人介绍
		nrAttend = (EditText)findViewById(R.id.nrAttend);//擅长
		nrtitle = (EditText)findViewById(R.id.nrtitle);//职称
		mNextRegisterBtn.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mTizhi.setOnClickListener(this);
		mCity.setOnClickListener(this);
		nrtitle.setOnClickListener(this);
		mHosptil.setOnClickListener(this);

		tv_keshi = (TextView)findViewById(R.id.tv_keshi);
		tv_keshi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadDepartments();
			}
		});
	}
	

	
	@Override
	public void onClick(View v) {
		// The sex and Tizhi sheets and the city popup fill their fields directly. The hospital
		// search needs the city text, a non-empty AppConstant.cityId and a Tizhi, and its result
		// returns under request code 10086.
		switch (v.getId()) {
		case R.id.register_sex:{//设置性别
			showActionSheetSex();
			break;
		}
		case R.id.register_tizhi:{//设置体制
			showActionSheetTizhi();
			break;
		}
		case R.id.register_city:{//设置城市
			PopUtil.popCityLayout(this, mCity,mHosptil,"所在地区");
			break;
		}
		case R.id.register_hospital:{//设置医院
			if(mCity.getText().toString().equals("")||AppConstant.cityId==null||AppConstant.cityId.equals("")){
				Toast.makeText(this,"请先选择城市", Toast.LENGTH_SHORT).show();
			}else{
				if(mTizhi.getText().toString().equals("")){
					Toast.makeText(this,"请先选择体制", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(this, SearchHospitalActivity.class);
					startActivityForResult(intent, 10086);
				}
			}
			break;
		}
		case R.id.nrtitle:{//获取职称
			if(mTizhi.getText().toString().equals("")){
				Toast.makeText(this,"请先选择体制", Toast.LENGTH_SHORT).show();
			}else{
				getZhicheng();
			}
			break;
		}

		// Nothing is sent unless every check passes; validate itself shows the first failing
		// message.
		case R.id.NextRegisterBtn:{//提交审核
			if(validate()){
				submitProfile();
			}
		}
		default:
			break;
		}
	}
	/**
	 * Parallel arrays for the department picker, filled by loadDepartments.
	 */
	private String[] deptNum;
	private String[] deptName;
	/**
	 * Posts the shared HTTP params and joins department names and ids with commas. For
	 * [{deptName:"A", id:"7"}, {deptName:"B", id:"9"}] this gives "A,B," and "7,9,", which split
	 * into ["A","B"] and ["7","9"], because split drops the trailing empty entry.
	 */
	public void loadDepartments(){
		try {
			pd = ProgressDialog.show(this, "","加载中，请稍后……");
			pd.setCancelable(true);
			String Url = "https://api.health-portal.example/health/user/doctorinfo/getdepart";
			Map<String, String> params = AppData.getInstance().getHttpParams();
			StringRequest stringRequest =new StringRequest(Request.Method.POST, Url, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					pd.dismiss();
					Map<String, Object> result = JsonUtil.format(response, Map.class);
					int status=Integer.parseInt((String)result.get("status"));
					String msg=(String)result.get("msg");

					List<Map<String,Object>> departments = (List<Map<String,Object>>)result.get("result");

					List<Map<String,Object>> listNew = new ArrayList<Map<String,Object>>();

					StringBuffer names = new StringBuffer();
					StringBuffer ids = new StringBuffer();
					for (Map<String, Object> department : departments) {
						String name = (String) department.get("deptName");
						String id = (String) department.get("id");
						
						names.append(name+",");
						ids.append(id+",");
						department.put("name", name);
						department.put("id", id+"");
						listNew.add(department);
					}
				
					// In this endpoint a nonzero status means success and opens the picker on
					// tv_keshi; status 0 shows the server's msg instead.
					if(status!=0){
						deptName = names.toString().split(",");
						deptNum = ids.toString().split(",");
						
						PopUtil.popDatePicker(RegisterSecondActivity.this, tv_keshi, deptName, deptNum);
					}else{
						showMsgDialog(msg);
					}

					
				}
			},new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					pd.dismiss();
					showMsgDialog(R.string.toast_network_fail);
				}
			}){

				@Override
				protected Map<String, String> getParams() {
					return params;
				}


				@Override
				public RetryPolicy getRetryPolicy() {
					// 25000 ms timeout with 0 retries, so each request is tried once.
					return new DefaultRetryPolicy(25000, 0, 1.0f);
				}
			};

			mQueue.add(stringRequest);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue made in onCreate.
		mQueue.stop();
	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown. Headlogo and naturImage
	 * are set only by successful uploads, so a picked photo whose upload failed still fails here.
	 * Name and hospital may have up to 50 characters after trimming. Introduction and specialty
	 * need 20 to 300: 19 characters fail and 20 pass.
	 */
	public boolean validate(){
		boolean isValidate = false;
		if(Headlogo==null||Headlogo.equals("")){
			showMsgDialog("头像是必填项");
		}else{
			String realName = mName.getText().toString().trim();
			if(realName.equals("")){
				showMsgDialog("姓名是必填项");
			}else if(realName.length()>50){
				showMsgDialog("姓名最长50个字");
			}else if(mBirthday.getText().toString().equals("")){
				showMsgDialog("出生日期是必填项");
			}else if(mSex.getText().toString().equals("")){
				showMsgDialog("性别是必填项");
			}else if(mTizhi.getText().toString().equals("")){
				showMsgDialog("体制是必填项");
			}else if(mCity.getText().toString().equals("")){
				showMsgDialog("城市是必填项");
			}else{
				mSex.getText().toString().trim();
				String Hosptil = mHosptil.getText().toString().trim();
				if(Hosptil.equals("")||Hosptil==null){
					showMsgDialog("医院是必填项");
				}else if(Hosptil.length()>50){
					showMsgDialog("所在医院/诊所最长50个字");
				}else if(tv_keshi.getText().toString().equals("")){
					showMsgDialog("科室是必填项");
				} else if (nrtitle.getText().toString().trim().equals("")) {
					showMsgDialog("职称是必填项");
				}else if(naturImage==null||naturImage.equals("")){
					showMsgDialog("执业证书是必填项");
				}else{
					String personal = mPersonal.getText().toString().trim();
					if(personal.equals("")){
						showMsgDialog("个人介绍是必填项");
					}else if(personal.length()<20){
						showMsgDialog("个人介绍不能少于20个字");
					}else if(personal.length()>300){
						showMsgDialog("个人介绍最长300个字");
					}else{
						String attending = nrAttend.getText().toString().trim();
						if(attending.equals("")){
							showMsgDialog("擅长是必填项");
						}else if(attending.length()<20){
							showMsgDialog("擅长不能少于20个字");
						}else if(attending.length()>300){
							showMsgDialog("擅长最长300个字");
						}else{
							isValidate = true;
						}
					}
				}
			}
		}
		return isValidate;
	}
	/**
	 * Pads one-digit numbers to two characters, e.g. 7 gives "07" and 12 gives "12".
	 */
	public String format(int x) {
		String s = String.valueOf(x);
		return x < 10 ? "0" + s : s;
	}
	/**
	 * Applies the style the ActionSheet builders use and creates mCalendar, which onBirthdayClick
	 * reads.
	 */
	protected void initDatas() {
		setTheme(R.style.ActionSheetStyleIOS7);
		mCalendar = Calendar.getInstance();

	}
	/**
	 * Shared by loadDepartments, submitProfile and getZhicheng; each replaces it with a new
	 * dialog.
	 */
	ProgressDialog pd;
   /**
    * Remote path of the uploaded avatar, set by the ICON upload callback and sent as "logo".
    */
   private String Headlogo;
	RequestQueue mQueue =null;
	Boolean isLogoOk = false;
	
	/**
	 * The submit button stays unclickable until a response or error arrives, so repeated taps
	 * cannot send the profile twice while a request is pending.
	 */
	public void submitProfile(){
		pd = ProgressDialog.show(this, "","加载中，请稍后……");
		pd.setCancelable(true);
		// The department id is taken from tv_keshi's tag, and the department picker gets the id
		// array along with that view.
		deptId = (String)tv_keshi.getTag();
		mNextRegisterBtn.setClickable(false);
		String Url = "https://api.health-portal.example/health/user/doctorinfo/add";
		Map<String, String> params = AppData.getInstance().getHttpParams();
		// An empty userId is sent as "0".
		if(userId.equals("")){
			userId = "0";
		}
		params.put("userId",userId);
		params.put("realName", mName.getText().toString().trim());
		int sex;
		// "男" maps to sex 1; any other text maps to 0.
		if(mSex.getText().toString().trim().equals("男")){
			sex = 1;
		}else{
			sex = 0;
		}
		params.put("sex", sex+"");
		//设置体制
		if(mTizhi.getText().toString().trim().equals("体制内")){
			params.put("system", "0");
			params.put("isSelHp", "2");
		}else if(mTizhi.getText().toString().trim().equals("体制外")){
			params.put("system", "1");
			params.put("isSelHp", "1");
		}

		// With no picked hospital, as after choosing "体制外", hospitalId and levelName are left out,
		// and only the typed hpName is sent.
		if(hospitalEN!=null){
			params.put("hospitalId", hospitalEN.getId());
			params.put("levelName", hospitalEN.getLevelId());
		}
		try {
			// The title id comes from nrtitle's tag; the cast sits inside try, so a tag of another
			// type just leaves titleId out.
			String titleId = (String)nrtitle.getTag();
			params.put("titleId",titleId);
		} catch (Exception e) {
		}


		//专医
		params.put("isDoctor", "1");
		//医院
		params.put("hpName", mHosptil.getText().toString().trim());
		//科室id
		params.put("departId", deptId);
		//头像
		params.put("logo",Headlogo);
		//省份id
		params.put("provinceId",AppConstant.provinceId);
		//城市id
		params.put("cityId",AppConstant.cityId);
		//执业证书
		params.put("naturalImage",naturImage);
		//个人介绍
		params.put("summary",mPersonal.getText().toString().trim());
		//职称
		if(!nrtitle.getText().toString().trim().equals("")){
			params.put("title",nrtitle.getText().toString().trim());
		}else{
			params.put("title","");
		}
		//擅长
		params.put("attending",nrAttend.getText().toString().trim());
		//出生日期
		if(!mBirthday.getText().toString().trim().equals("")){
		params.put("birthday",mBirthday.getText().toString().trim());
		}
		
		// The title image is optional and is sent as an empty string when none was uploaded.
		if(!titleImageUri.trim().equals("")){
			params.put("titleImage",titleImageUri);
		}else{
			params.put("titleImage","");
		}

		StringRequest stringRequest = new StringRequest(Request.Method.POST,Url,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				pd.dismiss();
				mNextRegisterBtn.setClickable(true);
				Log.d("TAG", "response -> " + response);
				Map<String, Object> result = JsonUtil.format(response, Map.class);
				int status=Integer.parseInt((String)result.get("status"));
				String msg=(String)result.get("msg");
				// Here status 0 is a failure and shows msg. Any other status opens the web page
				// with type "argee" and closes this screen.
				if(status==0){
					showMsgDialog(msg);
				}else{
					Intent intent = new Intent(RegisterSecondActivity.this,WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "argee");
					bundle.putString("webUrl", "https://api.health-portal.example/health/page/contact.html");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ht",error.getMessage(),error);
				pd.dismiss();
				// The button is re-enabled on both outcomes so the user can resubmit.
				mNextRegisterBtn.setClickable(true);
				showMsgDialog(R.string.toast_network_fail);
			}
		}){

			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the body, so the map filled above is the
				// one sent.
				Log.i("ht", "资料："+params.toString());
				return params;
			}
		};
		mQueue.add(stringRequest);
	}
	
	
	
	


	/**
	 * The dialog is built once and reused. The listener captures time from this first call, so
	 * "future" is judged against that moment. Months from the picker are zero-based: 5 March 1980
	 * arrives as monthOfYear 2 and becomes "1980-03-05". The picked date parses to local midnight,
	 * so today is accepted and tomorrow is replaced by today's date.
	 */
	public void onBirthdayClick(View view) {
		final long time = System.currentTimeMillis();
		if (mDatePickerDialog == null) {
			Date date = new Date();
			date.setTime(time);
			mCalendar.setTime(date);
			mDatePickerDialog = new DatePickerDialog(RegisterSecondActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Date pickedDate;
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

					String set_date = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
					try {
						pickedDate = format.parse(set_date);
						System.out.println("获取到设置的时间戳是多少..."+pickedDate.getTime());
						long pickedTime = pickedDate.getTime();
						System.out.println("当前的时间..."+time);
						Calendar cal = Calendar.getInstance();
						int yy = cal.get(Calendar.YEAR);
						int mm = cal.get(Calendar.MONTH);
						int dd = cal.get(Calendar.DATE);
						String new_time = String.format("%04d-%02d-%02d", yy, mm + 1, dd);
						if (pickedTime <= time) {
							mBirthday.setText(set_date);
							mCalendar.set(Calendar.YEAR, year);
							mCalendar.set(Calendar.MONTH, monthOfYear);
							mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						} else {
							mBirthday.setText(new_time);
							mCalendar.set(Calendar.YEAR, yy);
							mCalendar.set(Calendar.MONTH, mm);
							mCalendar.set(Calendar.DAY_OF_MONTH, dd);
						}
					} catch (ParseException e) {
							e.printStackTrace();
					}
				}
			}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			mDatePickerDialog.setCanceledOnTouchOutside(true);
			mDatePickerDialog.setTitle(getString(R.string.str_register_birthday_hint));
		}
		mDatePickerDialog.show();
	}
	private void setTime() {
	}

	/**
	 * The tapped view decides the upload target; any other view keeps the previous
	 * changePhotoType.
	 */
	public void onAvatarClick(View v) {
		if(v==mAvatar){
			changePhotoType=ChangePhotoType.ICON;
		}else if(v==leftImageNal){
			changePhotoType=ChangePhotoType.PROFESSIONAL;
		}else if(v==titleImage){
			changePhotoType=ChangePhotoType.TITLE;
		}
		showActionSheet();
	}

	/**
	 * Index 0 takes a photo and index 1 picks one; onOtherButtonClick handles these in its index
	 * branch.
	 */
	protected void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle(getString(R.string.str_cancel))
		.setOtherButtonTitles(getString(R.string.str_take_photo), getString(R.string.str_choise_photo))
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * The sex and Tizhi sheets share this listener with the photo sheet, so onOtherButtonClick
	 * tells them apart by button text.
	 */
	protected void showActionSheetSex() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle(getString(R.string.str_cancel))
		.setOtherButtonTitles("男", "女")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	protected void showActionSheetTizhi() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle(getString(R.string.str_cancel))
		.setOtherButtonTitles("体制内", "体制外")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Gallery and camera results both go to a 320-pixel crop under REQ_CROP_PHOTO. After a
	 * cancelled camera shot or any crop result, the camera file is deleted and mImageUri is
	 * nulled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		switch (requestCode) {
		case REQ_CHOISE_PHOTO:{
			if (resultCode == RESULT_OK) {
				path= FileUtils.getPath(this, data.getData());
				FileUtils.cropImageUri(this, path, 320, REQ_CROP_PHOTO);
			}
			break;
		}
		case REQ_TAKE_PHOTO:{
			Log.d(TAG, "REQ_TAKE_PHOTO");
			if (resultCode == RESULT_OK) {
				path = FileUtils.getPath(this, mImageUri);
				FileUtils.cropImageUri(this, path, 320,REQ_CROP_PHOTO);
			} else {
				if(mImageUri != null) {
					path = FileUtils.getPath(this, mImageUri);
					File file = new File(path);
					if(file.exists()){
						file.delete();
					}
					mImageUri = null;
				}
			}
			break;
		}
		// The crop is passed to storeAvatar only on RESULT_OK; the camera file is cleaned up
		// either way.
		case REQ_CROP_PHOTO:{
			if (resultCode == RESULT_OK) {
				// a crop that gives its image by uri, not in "data"
				storeAvatar(data, data == null || data.getData() == null ? null : getBitmapFromUri(data.getData()));
			}
			if(mImageUri != null) {
				path = FileUtils.getPath(this, mImageUri);
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
				mImageUri = null;
			}
			break;
		}
		// A cancelled search gives null data, which throws here and is caught, so the previous
		// hospital stays.
		case  10086:{
			try {
				hospitalEN = (HospitalEN)data.getSerializableExtra("en");
				mHosptil.setText(hospitalEN.getHpName());
				
			} catch (Exception e) {
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Writes the bitmap as a JPEG under AppConstant.THUMB_PATH: quality 60 for the avatar and 100
	 * for the certificate and title images. It then starts an OssFileUploadsUtils upload whose
	 * success callback stores the remote path in the field that validate and submitProfile read,
	 * and shows the photo. The progress dialog here is a local one, separate from the field pd.
	 */
	protected void storeAvatar(Intent data, final Bitmap fallbackBitmap) {
		final ProgressDialog pd = ProgressDialog.show(this, "","加载中，请稍后……");
		pd.setCancelable(true);
		FileOutputStream out = null;
		if(data != null) {
			// A crop that returns its bitmap in the "data" extra wins; otherwise the bitmap
			// decoded from the result Uri is used.
			Bitmap bitmap = data.getParcelableExtra("data");

			if (null == bitmap) {
				bitmap = fallbackBitmap;
			}
			File file = new File(AppConstant.THUMB_PATH);
			if(!file.exists()) {
				file.mkdirs();
			}
			final Bitmap photo;

			photo=bitmap;
			final ChangePhotoType photoType=changePhotoType;
			// userId must parse as an int here, or this throws before the try below.
			String name = FileUtils.getOssFileName(Integer.parseInt(userId),Integer.parseInt(userId));
			try {
				if(changePhotoType==ChangePhotoType.ICON){
					filePath = AppConstant.THUMB_PATH + name;
					out = new FileOutputStream(new File(filePath));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
					new OssFileUploadsUtils(getApplicationContext(), "health-avatar", 1, filePath, name, "image"){
						@Override
						public void onSuccessResponse(String ossPath, String objectKey) {

						Log.e("onSuccessResponse-",ossPath);
						pd.dismiss();
						Headlogo=ossPath;
						if(photoType==ChangePhotoType.ICON){
							mAvatar.setImageBitmap(photo);
						}else if(photoType==ChangePhotoType.PROFESSIONAL){
							leftImageNal.setImageBitmap(photo);
						}else if(photoType==ChangePhotoType.TITLE){
							titleImage.setImageBitmap(photo);
						}
						}

						@Override
						public void onErrorResponse(String objectKey) {
							Log.e("onErrorResponse-",objectKey);
							pd.dismiss();
							// The error dialog appears only if no earlier avatar upload succeeded,
							// so a failed replacement keeps the old Headlogo without a message.
							if(Headlogo==null||Headlogo.equals("")){
								showMsgDialog("网络连接异常,请稍后重试");
							}
						}

						@Override
						public void onProgressing(String objectKey, int byteCount, int totalSize) {
							Log.e("onProgressing-", objectKey + "byteCount=" + byteCount + " totalSize=" + totalSize);
							isSuccess = objectKey + totalSize;
						}

					};
				}else if(changePhotoType==ChangePhotoType.PROFESSIONAL){
					naturPath = AppConstant.THUMB_PATH + name;
					out = new FileOutputStream(new File(naturPath));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					new OssFileUploadsUtils(getApplicationContext(), "health-image", 1, naturPath, name, "image"){

						@Override
						public void onSuccessResponse(String ossPath, String objectKey) {
							Log.e("tag-onSuccessResponse", ossPath);
							pd.dismiss();
							naturImage=ossPath;
							leftImageNal.setImageBitmap(photo);
						}

						@Override
						public void onErrorResponse(String objectKey) {
							Log.e("tag-", objectKey);
							pd.dismiss();
							if(naturImage==null||naturImage.equals("")){
								showMsgDialog("网络连接异常,请稍后重试");
							}
						}

						@Override
						public void onProgressing(String objectKey, int byteCount, int totalSize) {
							Log.e("tag-", objectKey);
						}

					};
				}else if(changePhotoType==ChangePhotoType.TITLE){
					naturPath = AppConstant.THUMB_PATH + name;
					out = new FileOutputStream(new File(naturPath));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					new OssFileUploadsUtils(getApplicationContext(), "health-image", 1, naturPath, name, "image"){

						@Override
						public void onSuccessResponse(String ossPath, String objectKey) {
							Log.d("tag-onSuccessResponse", ossPath);
							pd.dismiss();
							titleImageUri=ossPath;
							titleImage.setImageBitmap(photo);
						}

						@Override
						public void onErrorResponse(String objectKey) {
							Log.d("tag-", objectKey);
							pd.dismiss();
							if(titleImageUri==null||titleImageUri.equals("")){
								showMsgDialog("网络连接异常,请稍后重试");
							}
						}

						@Override
						public void onProgressing(String objectKey, int byteCount, int totalSize) {
							Log.d("tag-", objectKey);
						}

					};
				}
			}catch (Exception e){
				// Any failure in writing the file or starting the upload dismisses the dialog and
				// asks the user to pick again.
				pd.dismiss();
				showMsgDialog("图片处理失败,请重新选择");
			}finally {
				// Flushes and closes the stream on every path; close errors are ignored.
				if(out != null) {
					try {
						out.flush();
						out.close();
					}
					catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * All three sheets share this listener, so the button text selects the branch, and only the
	 * photo sheet reaches the index switch. "体制内" turns the hospital field into a non-typable
	 * launcher for the search. "体制外" makes it typable and removes the click handler. Both clear
	 * hospital and title, because titles are filtered by TIZHI.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, View view, int index) {
		Button bt = (Button) view;
		if("男".equals(bt.getText().toString())){
			mSex.setText("男");
		}else if("女".equals(bt.getText().toString())){
			mSex.setText("女");
		}else if("体制内".equals(bt.getText().toString())){
			mTizhi.setText("体制内");
			mHosptil.setFocusable(false);
			mHosptil.setFocusableInTouchMode(false);
			mHosptil.setOnClickListener(this);
			mHosptil.setText("");
			nrtitle.setText("");
			TIZHI = 0;

		}else if("体制外".equals(bt.getText().toString())){
			mTizhi.setText("体制外");
			mHosptil.setFocusable(true);
			mHosptil.setFocusableInTouchMode(true);
			mHosptil.setOnClickListener(null);
			mHosptil.setText("");
			// a typed name is no picked hospital
			hospitalEN = null;
			nrtitle.setText("");
			
			TIZHI = 1;
		}else{
			switch (index) {
			case 0: {
				// The Uri is generated and stored before the camera starts, so onActivityResult
				// can find the shot and later delete the file.
				mImageUri = FileUtils.generateImageUri();
				FileUtils.doTakePhoto(this, mImageUri, REQ_TAKE_PHOTO);
				break;
			}
			case 1: {
				FileUtils.doChoicePhoto(this, 320, REQ_CHOISE_PHOTO);
				break;
			}
			default:
				break;
			}	
		}
	}

	/**
	 * Returns null on any decode failure, and storeAvatar then receives null as its fallback
	 * bitmap.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}
	private List<ZhiChengEN> mZcList;
	/**
	 * Title list request: with TIZHI 0 or 1, only titles with a matching system id are kept, e.g.
	 * TIZHI 1 and system ids [0,1,1] keep two. Any other TIZHI keeps all. The arrays are rebuilt
	 * only when msg is "success"; the picker is then opened with zcName and zcId as they stand.
	 */
	public void getZhicheng() {
		pd=ProgressDialog.show(this, "","加载中，请稍后……");
		pd.setCancelable(true);
		String urlStr = "https://api.health-portal.example/health/user/doctorinfo/getTitleList";
		WebApiHelper.init(this);
		WebApiHelper.getTitleList(urlStr, new MyListener<ZhiChengListEN>() {

			@Override
			public void onResponse(ZhiChengListEN object) {
				if(object!=null){
					if(object.getMsg().equals("success")){
						mZcList = new ArrayList<ZhiChengEN>();
						if(TIZHI==0){
							for(int i=0;i<object.getTitleList().size();i++){
								if(object.getTitleList().get(i).getSystemId()==TIZHI){
									mZcList.add(object.getTitleList().get(i));
								}
							}
						}else if(TIZHI==1){
							for(int i=0;i<object.getTitleList().size();i++){
								if(object.getTitleList().get(i).getSystemId()==TIZHI){
									mZcList.add(object.getTitleList().get(i));
								}
							}
						}else{
							mZcList.addAll(object.getTitleList());
						}

						zcName = new String[mZcList.size()];
						zcId = new String[mZcList.size()];
						for (int j = 0; j < mZcList.size(); j++) {
							zcName[j] = mZcList.get(j).getTitleName();
							zcId[j] = mZcList.get(j).getId()+"";
						}
					}
				}
				PopUtil.popDatePicker(RegisterSecondActivity.this, nrtitle, zcName, zcId,"选择职称");

				pd.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
			}
		});
	}
	
	
}
