/*
 * Shows the signed-in user's profile and lets them edit and save their bank payout details.
 * onCreate shows one loading dialog and reads the province and city tables from assets. It then
 * queues the profile request and the bank-list request on a Volley queue; a successful profile
 * response chains into loadOtherData, which fills the ID card, bank card, bank, branch and region
 * fields. Province and city ids matched there, and the bank id resolved at save time, go into
 * static AppConstant fields that validate and updateBankInfo read. The title-bar save button runs
 * validate and then updateBankInfo, while myWatcher regroups the bank card digits as the user
 * types.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppConstant;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.app.YiApplication;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.AESCrypt;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.PopUtil;
import com.belnevia.util.ViewFinder;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;
import com.belnevia.util.wheelview.wheelview.CityEN;
import com.belnevia.util.wheelview.wheelview.CityList;
import com.belnevia.util.wheelview.wheelview.ProvinceEN;
import com.belnevia.util.wheelview.wheelview.ProvinceList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的信息
 * 
 */
public class UserInformationActivitys extends CustomTitleFragmentActivity
{

	/**
	 * 头像
	 */
	private ImageView mIconImg;

	/**
	 * Created in onCreate before findview runs, because findview resolves every view through it.
	 */
	private ViewFinder viewFinder;

	/**
	 * Shared by the three load requests; it is created before any request is added and stopped in
	 * onDestroy.
	 */
	RequestQueue mQueue = null;

	/**
	 * One dialog serves all three load requests, and each of their response and error handlers
	 * dismisses it, so the first request to finish hides it.
	 */
	ProgressDialog pd = null;

	/**
	 * 用户账号
	 */
	private TextView mAccNumber;
	/**
	 * 用户名
	 */
	private TextView mName;
	/**
	 * 用户性别
	 */
	private TextView mSex;
	/**
	 * 生日
	 */
	private TextView mBirthday;
	/**
	 * 擅长领域
	 */
	private TextView mGoodat;
	/**
	 * 个人简介
	 */
	private TextView mjieshao;

	/**
	 * 身份证号
	 */
	private EditText mSfId;

	/**
	 * loadData first sets the city name here, then loadOtherData replaces it with "province-city";
	 * validate requires at least 3 characters.
	 */
	private TextView mCity;

	/**
	 * Holds the card number with the spaces myWatcher inserts; updateBankInfo strips them before
	 * encrypting.
	 */
	private EditText mBankNumber;

	private EditText mBankzName;

	/**
	 * Shows the bank name picked from bankList; on save, this text is matched against bankList to
	 * find the bank code.
	 */
	private TextView mBankSelect;
	/**
	 * 省市区
	 */
	private ProvinceList provinceList;

	/**
	 * Parsed from cities.json by getCity; loadOtherData looks up city ids here by name.
	 */
	private CityList cityList;


	/**
	 * Must run after setContentView and after viewFinder exists, as onCreate ensures. Both pickers
	 * read their data when clicked, so the bank picker gets null arrays until loadBankList
	 * succeeds.
	 */
	public void findview(){
		mIconImg = (ImageView) viewFinder.find(R.id.information_imageRight);
		mAccNumber = (TextView) viewFinder.find(R.id.information_zhanghao_text_id);
		mName = viewFinder.textView(R.id.information_name_text_id);
		mSex = viewFinder.textView(R.id.information_sex_text_id);
		mBirthday = viewFinder.textView(R.id.information_birthday_text_id);
		mGoodat = viewFinder.textView(R.id.information_shanchang_text_id);
		mjieshao = viewFinder.textView(R.id.information_jieshao_text_id);
		mSfId = (EditText) viewFinder.find(R.id.information_id_text_id);
		mCity = (TextView) viewFinder.find(R.id.information_city_text_id);
		mBankNumber = (EditText) viewFinder.find(R.id.information_bankid_text_id);
		mBankzName = (EditText) viewFinder.find(R.id.information_bank_zhi_text_id);
		// Attached before any text is set, so loadOtherData's later setText on this field is
		// reformatted too.
		mBankNumber.addTextChangedListener(new myWatcher());
		mBankSelect = (TextView) viewFinder.find(R.id.information_bank_text_id);
		mBankSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bank names and codes are parallel arrays; entry i of one matches entry i of the
				// other.
				PopUtil.popDatePicker(UserInformationActivitys.this,
						mBankSelect, bankList, bankId,"开户行");
			}
		});
		mCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopUtil.popCityLayout(UserInformationActivitys.this, mCity, null, "所在地区");
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinformation_layout);
		super.onCreate(savedInstanceState);
		viewFinder = new ViewFinder(this);
		AppManager.getAppManager().addActivity(this);
		// The queue must exist before loadData and loadBankList add requests to it.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCanceledOnTouchOutside(true);
		findview();
		// 显示标题中的“保存”文字按钮
		this.setTitleBarRightBtnText("保存");
		this.setTitleBarRightImageBtnSrc(-1);
		// Runs synchronously first, so provinceList and cityList are filled before loadOtherData
		// tries to match names against them.
		getCity();
		// loadData and loadBankList run in parallel; loadOtherData starts only after loadData gets
		// status "1".
		loadData();
		loadBankList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	/**
	 * 加载个人信息
	 */
	private void loadData() {
		// Posts the common HTTP params plus userId, and fills the profile views on status "1".
		String url = "https://api.clinic.example/health/user/userinfo/get";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// The body is parsed into a generic map; any status other than the string "1"
				// shows the server's msg.
				Map<String,Object> mapRet= (Map<String,Object>)JsonUtil.format(response, Map.class);
				String status = (String) mapRet.get("status");
				Map<String,String> result= (Map<String,String> )mapRet.get("result");
				String msg = (String) mapRet.get("msg");

				if (status.equals("1"))
				{
					try {
						// The logo URL is kept in the icon field; any exception here falls back to
						// an empty string.
						icon = result.get("logo");
					}catch (Exception e){
						icon = "";
					}

					String phone = result.get("phone");
					String name = result.get("realName");
					String sex = result.get("sex");
					// The code "0" shows 女; any other value shows 男.
					if(sex.equals("0")) sex = "女";
					else sex = "男";
					String birthday = result.get("birthday");
					String email = result.get("email");
					String city = result.get("city");
					String summary = result.get("summary");
					String attending = result.get("attending");

					// Image load failures are swallowed so the text fields below are still filled.
					try{
						Picasso.with(UserInformationActivitys.this).load(icon).into(mIconImg);
					}catch (Exception e){
					}

					mAccNumber.setText(phone);
					mName.setText(name);
					mSex.setText(sex);
					mBirthday.setText(birthday);
					mGoodat.setText(attending);
					mjieshao.setText(summary);
					mCity.setText(city);
					// Chained here so the bank record's region text overwrites the city set just
					// above.
					loadOtherData();
				} else
				{
					showMsgDialog(msg);
				}
				pd.dismiss();

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				pd.dismiss();
				showMsgDialog(R.string.toast_network_fail);
			}
		})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = AppData.getInstance()
						.getHttpParams();
				params.put("userId", AppData.getInstance().getUserId());
				return params;
			}

			@Override
			public RetryPolicy getRetryPolicy()
			{
				// 25-second timeout, 0 retries and a backoff multiplier of 1.0, so each request is
				// tried exactly once.
				return new DefaultRetryPolicy(25000, 0, 1.0f);
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Parallel arrays built by loadBankList: bankList[i] is a bank name and bankId[i] is its code.
	 */
	String[]bankList;
	String[]bankId;
	/**
	 * 获取银行列表
	 */
	public void loadBankList(){
		String url = "https://api.clinic.example/health/payment/bank/list";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Map<String,Object> mapRet= (Map<String,Object>)JsonUtil.format(response, Map.class);
				String status = (String) mapRet.get("status");
				List<Map<String,Object>> result= (List<Map<String,Object>> )mapRet.get("result");
				String msg = (String) mapRet.get("msg");
				if (status.equals("1"))
				{
					// Names and codes are joined with commas and then split. For example, banks A
					// (code 1) and B (code 2) give "A,B," and "1,2,", which split into ["A","B"]
					// and ["1","2"], because split drops the trailing empty entry.
					StringBuffer names=new StringBuffer();
					StringBuffer codes=new StringBuffer();
					// Every successful call appends all entries to mBankList again.
					mBankList.addAll(result);
					for( Map<String,Object> dic  : result){
						String bankName=(String) dic.get("bankName");
						// String.valueOf turns a code of any type into text; a missing code
						// becomes "null".
						String bankCode= String.valueOf(dic.get("bankCode"));
						names.append(bankName+",");
						//查询银行列表之后，将其id输出,以保存
						codes.append(bankCode+",");
					}
					bankList = names.toString().split(",");
					bankId =  codes.toString().split(",");

				} else
				{
					showMsgDialog(msg);
				}
				pd.dismiss();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				pd.dismiss();
				showMsgDialog(R.string.toast_network_fail);
			}
		})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = AppData.getInstance()
						.getHttpParams();
				params.put("userId", AppData.getInstance().getUserId());
				return params;
			}

			@Override
			public RetryPolicy getRetryPolicy()
			{
				return new DefaultRetryPolicy(25000, 0, 1.0f);
			}
		};
		mQueue.add(stringRequest);


	}



	/**
	 * 加载银行信息
	 */
	public void loadOtherData() {
		// Fetches the saved bank record (docBank) for userId and fills the bank fields from it.
		String url = "https://api.clinic.example/health/payment/pay/mypaymentbank";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Map<String,Object> mapRet= (Map<String,Object>)JsonUtil.format(response, Map.class);
				String status = (String) mapRet.get("status");
				Map<String,Object> result= (Map<String,Object> )mapRet.get("result");
				String msg = (String) mapRet.get("msg");

				if (status.equals("1")){
					Map<String,Object> docBank= (Map<String,Object> )result.get("docBank");
					String idCard = (String) docBank.get("idCard");
					String bankCard = (String) docBank.get("bankCard");
					String bankName = (String) docBank.get("bankName");
					String bankOpenAcc = (String) docBank.get("bankOpenAcc");
					String provinceId = (String) docBank.get("province");
					String cityId = (String) docBank.get("city");
					//记录银行及医师信息，以保存
					if (provinceList != null && provinceList.getRECORDSS() != null && provinceList.getRECORDSS().size() > 0) {
						for (ProvinceEN province : provinceList.getRECORDSS()) {
							if (provinceId.equals("" + province.getProvince())) {
                                AppConstant.provinceId= "" + province.getProvinceid();
							}
						}
					}
					// Same lookup for the city, storing the matching cityid in AppConstant.cityId.
					if (cityList != null && cityList.getRECORDS() != null && cityList.getRECORDS().size() > 0) {
						for (CityEN city : cityList.getRECORDS()) {
							if (cityId.equals("" + city.getCity())) {
								AppConstant.cityId = "" + city.getCityid();
							}
						}
					}
					//解码
					try {
						bankCard = AESCrypt.decrypt("AES_KEY_PLACEHOLDER",bankCard);
					} catch (Exception e) {
						bankCard =  (String) docBank.get("bankCard");
					}
					try {
						idCard = AESCrypt.decrypt("AES_KEY_PLACEHOLDER",idCard);
					} catch (Exception e) {
						idCard =  (String) docBank.get("idCard");
					}
					mSfId.setText(idCard);
					mBankNumber.setText(bankCard);
					mBankSelect.setText(bankName);
					mBankzName.setText(bankOpenAcc);
					// Names are joined by a hyphen, so two one-character names already give the 3
					// characters validate demands.
					mCity.setText(provinceId + "-" + cityId);

				} else
				{
					showMsgDialog(msg);
				}
				pd.dismiss();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				pd.dismiss();
				showMsgDialog(R.string.toast_network_fail);

			}
		})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = AppData.getInstance()
						.getHttpParams();
				params.put("userId", AppData.getInstance().getUserId());
				return params;
			}

			@Override
			public RetryPolicy getRetryPolicy()
			{
				return new DefaultRetryPolicy(25000, 0, 1.0f);
			}
		};
		mQueue.add(stringRequest);
	}
	/**
	 * 右按钮点击响应事件（保存）
	 */
	@Override public void onTitleBarRightBtnClick(View view){
		// The base handler runs first; the save request is sent only if every check passes.
		super.onTitleBarRightBtnClick(view);
		if(validate()){
			updateBankInfo();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_user_information, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}



	/**
	 * 验证相关格式
	 */
	public boolean validate (){
		if(mSfId.getText().toString().equals("")){
			showMsgDialog("身份证号是必填项");
		}else if(mSfId.getText().toString().length()<18){
			showMsgDialog("请输入正确的身份证号码");
		}else if(mBankNumber.getText().toString().equals("")){
			showMsgDialog("银行卡号是必填项");
		}else if(mBankNumber.getText().toString().length()<19){
			showMsgDialog("填入正确格式的银行卡号");
		}else if(mBankSelect.getText().toString().equals("")){
			showMsgDialog("开户行是必填项");
		}else if(mCity.getText().toString().equals("") || AppConstant.provinceId == null || AppConstant.provinceId.equals("") || mCity.getText().length()<3){
			showMsgDialog("所在地区是必填项");
		}else if(mBankzName.getText().toString().equals("")){
			showMsgDialog("开户行支行是必填项");
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Encrypted card and ID values produced by updateBankInfo.
	 */
	private String mBankCardStr;
	private String mIdCardStr;

	private String icon = "";
	/**
	 * Raw bank entries appended by loadBankList.
	 */
	private List<Map<String, Object>> mBankList = new ArrayList<Map<String, Object>>() {
	};

	/**
	 * 设置银行卡信息
	 */
	public void updateBankInfo() {
		String url = "https://api.clinic.example/health/payment/pay/banksave";
		WebApiHelper.init(this);
		try {
			// Spaces are removed from the card before encryption, so the server receives digits
			// only.
			mBankCardStr = AESCrypt.encrypt("AES_KEY_PLACEHOLDER",mBankNumber.getText().toString().trim().replace(" ", ""));
			mIdCardStr = AESCrypt.encrypt("AES_KEY_PLACEHOLDER",mSfId.getText().toString().trim());
			//保存同时查询保存的银行id
			for (int i = 0; bankList != null && i < bankList.length; i++) {
				if(mBankSelect.getText().toString().equals(bankList[i])){
					AppConstant.DEPID = bankId[i];
				}
			}

			// Sends the real name, bank code, encrypted card, branch, encrypted ID and the
			// province and city ids; success only shows a toast.
			WebApiHelper.setBankInfo(url, AppData.getInstance().getUserId(), mName.getText().toString(),
					AppConstant.DEPID, mBankCardStr,
					mBankzName.getText().toString(), mIdCardStr, AppConstant.provinceId, AppConstant.cityId,
					new MyListener<String>() {
						@Override
						public void onResponse(String response) {
							Toast.makeText(UserInformationActivitys.this, "保存成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
							pd.dismiss();
							showMsgDialog(R.string.toast_network_fail);
						}
					}
			);
		} catch (GeneralSecurityException e) {
			// If encryption fails, the error is logged and nothing is sent.
			Log.e("设置银行信息", mBankCardStr, e);
		}
	}

	// 省市区
    public void getCity(){
        // Both tables are read with one Gson instance; an IOException leaves any table not yet
        // parsed as null, and loadOtherData skips matching when a table is null.
        InputStream is = null;
        Gson gson;
        BufferedReader br;
        Type type;
        try {
            Resources res = YiApplication.getInstance().getResources();
            is = res.getAssets().open("provinces.json");

            gson = new GsonBuilder().create();
            br = new BufferedReader(new InputStreamReader(is));
            type = new TypeToken<ProvinceList>() { }.getType();
            provinceList = gson.fromJson(br, type);
            br.close();

            is = res.getAssets().open("cities.json");
            br = new BufferedReader(new InputStreamReader(is));
            type = new TypeToken<CityList>() { }.getType();
            cityList = gson.fromJson(br, type);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Regroups the bank card digits into blocks of four separated by spaces, and keeps the cursor
	 * beside the character the user just typed.
	 */
	class myWatcher implements TextWatcher {

		int beforeTextLength = 0;
		int onTextLength = 0;
		private char[] tempChar;
		/**
		 * Stops the watcher from reformatting its own setText. That nested change finds the flag
		 * true and clears it, so its afterTextChanged does nothing.
		 */
		boolean isChanged = false;
		int location = 0;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			onTextLength = s.length();
			this.buffer.append(s.toString());
			// Reformats only when the length changed and is now more than 3 characters.
			if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Records the length and the number of spaces before the edit, so the cursor shift can
			// be computed afterwards.
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {

				location = mBankNumber.getSelectionEnd();
				int index = 0;
				// Strips all spaces before regrouping.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				// 每四位数字插入一个空格
				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// The indices allow for spaces already inserted: "12345678" becomes "1234
					// 5678". At most four spaces are added, so digits after the sixteenth stay in
					// one block.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of added spaces. For example, typing a
				// fifth digit after "1234" gives "1234 5", one new space, and the cursor moves
				// from 5 to 6.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamped so setSelection stays within the new text.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// This setText re-enters the watcher, which the isChanged flag makes a no-op; the
				// saved cursor position is then restored.
				mBankNumber.setText(str);
				Selection.setSelection(mBankNumber.getText(), location);
				isChanged = false;
			}

		}

	}
}
