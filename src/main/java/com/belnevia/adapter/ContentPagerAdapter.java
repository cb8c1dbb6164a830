package com.belnevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevia.health.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContentPagerAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private View.OnClickListener mClickListener;
	private List<String> imageData = null;
	private ImageView imageView;
	
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(null)			//设置图片下载期间显示的图片
	.showImageForEmptyUri( null)	//设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.mini_avatar_shadow)
	.cacheInMemory( true)						//设置下载的图片是否缓存在内存中
	.cacheOnDisc( true)						//设置下载的图片是否缓存在SD卡中
	.considerExifParams( true)					//是否考虑JPEG图像EXIF参数（旋转，翻转）
	.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
	.build();
	
	public ContentPagerAdapter(Context mContext, List<String> list) {
		super();
		this.mContext = mContext;
		this.imageData = list;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnclick(View.OnClickListener listener){
		this.mClickListener = listener;
	}

	public List<String> getImageData() {
		return imageData;
	}
	
	@Override
	public int getCount() {
		return imageData.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public Object instantiateItem(View container, int position) {
		View view = this.mInflater.inflate(R.layout.item_img_pager_layout, null);
		
        imageView = (ImageView) view.findViewById(R.id.iv_image_hd);
        
        ImageLoader.getInstance().displayImage(imageData.get(position),imageView, options);
        imageView.setOnClickListener(mClickListener);
		((ViewPager)container).addView(view, 0);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
