/*
 * Hospital picker: it fetches the hospitals of the city in AppConstant.cityId, lists them through
 * HospitalAdapter, narrows the list as the user types and returns the clicked hospital to the
 * caller. The adapter exists only after the fetch succeeds, so typing does nothing until then, and
 * the response handler applies whatever text was typed meanwhile. The adapter gets this activity
 * as its click listener, and onClick reads the hospital from the clicked view's tag.
 */
package com.belnevia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.belnevia.adapter.HospitalAdapter;
import com.belnevia.app.AppConstant;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.webapi.Response.HospitalEN;
import com.belnevia.util.webapi.Response.HospitalListEN;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;

/**
 * 选择医院：所选城市的医院列表，按名称过滤，点中一家带回 "en"
 */
public class SearchHospitalActivity extends CustomTitleFragmentActivity implements View.OnClickListener {

	private EditText mSearch;
	private ListView mListView;
	private HospitalAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout carries its own title bar, so the window title is dropped;
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_hospital);
		super.onCreate(savedInstanceState);
		mSearch = (EditText) findViewById(R.id.et_search_hospital);
		mListView = (ListView) findViewById(R.id.lv_hospital);
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The adapter is null until the list arrives; text typed before then is applied
				// when it does.
				if (mAdapter != null)
					mAdapter.getListFilter().filter(s);
			}
		});
		setTitle(getString(R.string.str_search_hospital_title));
		loadHospitals();
	}

	private void loadHospitals() {
		WebApiHelper.init(this);
		WebApiHelper.getHospitalList("https://api.health-portal.example/health/user/doctorinfo/getHospitalList",
				AppConstant.cityId, new MyListener<HospitalListEN>() {
					@Override
					public void onResponse(HospitalListEN response) {
						// No response, or a status other than "1", shows the server's message or a
						// network failure instead of a list.
						if (response == null || !"1".equals(response.getStatus())) {
							showMsgDialog(response == null ? getString(R.string.toast_network_fail) : response.getMsg());
							return;
						}
						mAdapter = new HospitalAdapter(SearchHospitalActivity.this, response.getResult(),
								SearchHospitalActivity.this);
						mListView.setAdapter(mAdapter);
						// Applies the filter text typed while the request was in flight.
						mAdapter.getListFilter().filter(mSearch.getText());
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showMsgDialog(R.string.toast_network_fail);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// The clicked view's tag is cast to HospitalEN and returned to the caller under the extra
		// "en".
		data.putExtra("en", (HospitalEN) v.getTag());
		setResult(RESULT_OK, data);
		finish();
	}
}
