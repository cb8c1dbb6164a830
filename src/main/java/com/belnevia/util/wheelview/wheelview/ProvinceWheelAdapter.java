/*
 * Feeds a list of provinces to a wheel, giving each row the province's name as its text and the
 * province's id as a string.
 */
package com.belnevia.util.wheelview.wheelview;

import android.content.Context;

import java.util.List;

public class ProvinceWheelAdapter implements WheelAdapter {

	private List<ProvinceEN> provinces;
	private Context context;

	public ProvinceWheelAdapter(Context context, List<ProvinceEN> provinces) {
		this.context = context;
		this.provinces = provinces;
	}

	@Override
	public int getItemsCount() {
		// A null list counts as empty.
		return provinces == null ? 0 : provinces.size();
	}

	/**
	 * Same bounds rules as CityWheelAdapter: null past the end, "" when lookup throws.
	 */
	@Override
	public String getItem(int index) {
		String item = "";
		try {
			// With three provinces, index 3 gives null, while index -1 passes the check and
			// reaches get, which throws and leaves "". A null list also throws here and gives "".
			item = index <= provinces.size() - 1 ? provinces.get(index).getProvince() : null;
		} catch (Exception e) {
		}
		return item;
	}

	@Override
	public int getMaximumLength() {
		return 7;
	}

	@Override
	public String getCurrentId(int index) {
		String id = "";
		try {
			// Ids come back as decimal text, for example provinceid 11 gives "11", under the same
			// bounds as getItem.
			id = index <= provinces.size() - 1 ? provinces.get(index).getProvinceid() + "" : null;
		} catch (Exception e) {
		}
		return id;
	}
}
