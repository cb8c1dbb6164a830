package com.belnevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belnevia.health.R;
import com.belnevia.util.webapi.Response.HospitalEN;

import java.util.ArrayList;
import java.util.List;

public class HospitalAdapter extends BaseAdapter{
	private Context context;
	/**Filter类的过滤方法，因为都是在改变listEN*/
	private List<HospitalEN> listEN;
	private View.OnClickListener onClickListener;
	private ListFilter listFilter;
	
	
	public HospitalAdapter(Context context,
			List<HospitalEN> hospitals,
			View.OnClickListener onClickListener) {
		super();
		this.context = context;
		this.listEN = hospitals;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return listEN.size();
	}

	@Override
	public Object getItem(int position) {
		return listEN.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ListFilter getListFilter() {
	     if(listFilter == null){
	    	 listFilter = new ListFilter(listEN);
	     }
	     return listFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.poplistview_item, null);
		TextView tv_item = ((TextView)view.findViewById(R.id.tv_item));
		tv_item.setText(listEN.get(position).getHpName());
		view.setTag(listEN.get(position));
		view.setOnClickListener(onClickListener);
		return view;
	}
	
	
	public class ListFilter extends Filter{

	     private List<HospitalEN> original;    
	        public ListFilter(List<HospitalEN> original){    
	            this.original = original;    
	        }    
	        @Override    
	        public FilterResults performFiltering(CharSequence charSequence) {    
	            FilterResults results = new FilterResults();    
	            if(charSequence == null || charSequence.length() == 0){    
	               results.values = original;    
	               results.count = original.size();    
	            }else{    
	                List<HospitalEN> filtered = new ArrayList<HospitalEN>();    
	                for (HospitalEN hospital : original) {
	                	String name = hospital.getHpName();
	                    if(name.contains(charSequence.toString().toUpperCase())){    
	                        filtered.add(hospital);    
	                    }    
	                }    
	                results.values = filtered;    
	                results.count = filtered.size();    
	            }    
	            return results;    
	        }    
	        @Override    
	        public void publishResults(CharSequence charSequence, FilterResults filterResults) {    
	            listEN = (List<HospitalEN>) filterResults.values;    
	            notifyDataSetChanged();    
	        }    
	}

}
