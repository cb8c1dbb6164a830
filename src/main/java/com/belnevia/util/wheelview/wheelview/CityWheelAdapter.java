/*
 * Supplies city names and ids to a wheel from a list of CityEN objects that can be replaced.
 */
package com.belnevia.util.wheelview.wheelview;

import android.content.Context;

import java.util.List;

public class CityWheelAdapter implements WheelAdapter {
	
	private List<CityEN> cities;
	private Context context;
	
	public CityWheelAdapter(Context context, List<CityEN> cities) {
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public int getItemsCount() {
		return cities == null ? 0 : cities.size();
	}
	
	@Override
	public String getItem(int index) {
		String item = "";
		try {
			// An index past the end yields null. A null list or a negative index throws inside the
			// try, so the result stays the empty-string default.
			item = index <= cities.size() - 1 ? cities.get(index).getCity() : null;
		} catch (Exception e) {
		}
		return item;
	}
	
	@Override
	public int getMaximumLength() {
		return 7;
	}
	
	public void setCityList(List<CityEN> cities) {
		this.cities = cities;
	}
	
	@Override
	public String getCurrentId(int index) {
		String id = "";
		try {
			// Same bounds rule as getItem; the numeric city id becomes a string by concatenation.
			id = index <= cities.size() - 1 ? cities.get(index).getCityid() + "" : null;
		} catch (Exception e) {
		}
		return id;
	}
}
