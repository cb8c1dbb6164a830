/*
 * Builds a two-wheel province and city picker from the provinces.json and cities.json assets.
 * Every constructor calls init. init parses both files with Gson, gives each province the cities
 * whose province id matches its own, and passes the list to initView. initView inflates the layout
 * and binds the province wheel to all provinces and the city wheel to the first province's cities.
 * It also registers a listener that swaps in the chosen province's cities whenever the province
 * wheel changes. The getters read the current selection of both wheels.
 */
package com.belnevia.util.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belnevia.app.YiApplication;
import com.belnevia.health.R;
import com.belnevia.util.wheelview.wheelview.CityEN;
import com.belnevia.util.wheelview.wheelview.CityList;
import com.belnevia.util.wheelview.wheelview.CityWheelAdapter;
import com.belnevia.util.wheelview.wheelview.OnWheelChangedListener;
import com.belnevia.util.wheelview.wheelview.ProvinceEN;
import com.belnevia.util.wheelview.wheelview.ProvinceList;
import com.belnevia.util.wheelview.wheelview.ProvinceWheelAdapter;
import com.belnevia.util.wheelview.wheelview.WheelView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreasWheel extends LinearLayout {
	private List<ProvinceEN> plist = new ArrayList<ProvinceEN>();
	private Context context;
	private ProvinceList provinceList;
	private CityList cityList;
	private WheelView wv_province, wv_city;
	public int screenheight;

	private CityWheelAdapter cityWheelAdapter;
	private ProvinceWheelAdapter provinceWheelAdapter;
	private OnWheelChangedListener provinceChangedListener;

	public AreasWheel(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AreasWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AreasWheel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void initView(final List<ProvinceEN> provinceLists) {
		LayoutInflater.from(context).inflate(R.layout.province_city_selector_layout, this, true);
		wv_province = (WheelView) findViewById(R.id.wv_province);
		wv_city = (WheelView) findViewById(R.id.wv_city);

		provinceWheelAdapter = new ProvinceWheelAdapter(context, provinceLists);
		wv_province.setAdapter(provinceWheelAdapter);
		wv_province.setCyclic(false);
		wv_province.setVisibleItems(5);
		wv_province.setCurrentItem(0);

		// The city wheel starts on the first province, so provinceLists must hold at least one
		// entry; an empty list throws IndexOutOfBoundsException here.
		cityWheelAdapter = new CityWheelAdapter(context, provinceLists.get(0).getCityENs());
		wv_city.setAdapter(cityWheelAdapter);
		wv_city.setCyclic(false);
		wv_city.setVisibleItems(5);

		provinceChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The one adapter is reused: its list is replaced, it is set on the wheel again,
				// and the city selection goes back to 0 so the index never points past the end of
				// a shorter list.
				cityWheelAdapter.setCityList(provinceLists.get(newValue).getCityENs());
				wv_city.setAdapter(cityWheelAdapter);
				wv_city.setCurrentItem(0);
			}
		};

		wv_province.addChangingListener(provinceChangedListener);

	}

	/**
	 * Returns the two wheels' current item values joined by a single space.
	 */
	public String getArea() {
		return wv_province.getCurrentItemValue() + " " + wv_city.getCurrentItemValue();
	}

	public String getProvinceId() {
		return wv_province.getCurrentItemId();
	}
	public String getCityId() {
		return wv_city.getCurrentItemId();
	}

	/**
	 * Collects the cities of the province currently being processed in init; a new list is made
	 * for each province so no two provinces share one list.
	 */
	List<CityEN> tempList;

	public void init() {
		try {
			// Assets are read through the application instance's resources, not through the
			// context passed to the constructor.
			Resources res=YiApplication.getInstance().getResources();
			InputStream ins = res.getAssets().open("provinces.json");
			Gson gson = new GsonBuilder().create();
			BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
			Type type = new TypeToken<ProvinceList>() {
			}.getType();
			provinceList = gson.fromJson(reader, type);
			reader.close();

			ins = res.getAssets().open("cities.json");
			BufferedReader cityReader = new BufferedReader(new InputStreamReader(ins));
			type = new TypeToken<CityList>() {
			}.getType();
			cityList = gson.fromJson(cityReader, type);
			cityReader.close();

			// Nested scan in which every province checks every city, so P provinces and C cities
			// cost P times C comparisons, for example 30 times 400 gives 12,000.
			for (int i = 0; i < provinceList.getRECORDSS().size(); i++) {
				tempList = new ArrayList<CityEN>();
				for (int j = 0; j < cityList.getRECORDS().size(); j++) {
					if (provinceList.getRECORDSS().get(i).getProvinceid() == cityList.getRECORDS().get(j).getProvinceid()) {
						tempList.add(cityList.getRECORDS().get(j));
					}
				}
				provinceList.getRECORDSS().get(i).setCityENs(tempList);
				plist.add(provinceList.getRECORDSS().get(i));
			}
			// initView runs only if both assets were read; after an IOException the trace is
			// printed and the wheel fields stay null.
			initView(plist);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
