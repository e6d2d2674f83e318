/*
 * Feeds a list of News items to a ListView and picks one of four row layouts for each item from
 * its layout style. Row images load asynchronously through the Universal Image Loader singleton.
 * The constructor configures and initializes that global loader and builds the display options
 * passed to every displayImage call. getView first resolves the view type. It then either inflates
 * a fresh row and caches its views in the matching holder class, or takes the holder back out of a
 * recycled row's tag. Finally it binds the text and images for that type.
 */
package com.selneto.yaoleme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.beans.News;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;

import java.io.File;
import java.util.List;

public class NewsAdapter extends BaseAdapter
{

	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	/**
	 * The list is held by reference and not copied, so changes to it show up the next time the
	 * list view redraws.
	 */
	private List<News> mData ;
	private Context mContext = MyApplication.getContext();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	/**
	 * ImageLoader.getInstance returns a process-wide singleton, so the configuration set in
	 * setImageLoader is shared by every adapter and by any other user of the loader.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mImageLoaderOptions;

	public NewsAdapter(List<News> data) {
		this.mData = data;
		setImageLoader();
	}
	private void setImageLoader() {

		// The disk cache lives under a yaoleme subfolder of the app's own cache directory, as
		// chosen by StorageUtils.
		File cacheDir =  StorageUtils.getOwnCacheDirectory(mContext, "yaoleme/imageloader/Cache");
		// With LIFO order, the most recently requested images load first, which usually means the
		// rows just scrolled into view. Five worker threads run below normal priority, so image
		// decoding competes less with the UI thread.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(30 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(20)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		//全局初始化此配置
		imageLoader.init(config);
		//displayImage method params
		mImageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_icon)
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)
				.build();
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Layout styles 0 to 3 map onto the matching type. Any other value, such as the -1 that a
		// default-constructed News holds, falls back to TYPE_0. The result therefore always lies
		// in 0..3, as getViewTypeCount requires.
		News news = mData.get(position);
		int style = news.getLayoutStyle();
		int type = TYPE_0;
		switch (style) {
			case 0:
				type = TYPE_0;
				break;
			case 1:
				type = TYPE_1;
				break;
			case 2:
				type = TYPE_2;
				break;
			case 3:
				type = TYPE_3;
				break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct types that getItemViewType returns. ListView
		// keeps a separate recycle pool for each type, which is why a recycled convertView can be
		// cast to the holder class of the current type.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder0 viewHolder0 = null;
		viewHolder1 viewHolder1 = null;
		viewHolder2 viewHolder2 = null;
		viewHolder3 viewHolder3 = null;
		News currentNews = mData.get(position);
		// The type is computed once here and drives all three switches, so inflation, holder
		// lookup and binding always agree.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
				case TYPE_0:
					// Inflating with the parent but with attachToRoot false applies the parent's
					// layout params without adding the row; ListView adds the row itself.
					convertView = mInflater.inflate(R.layout.news_list_item_1, parent, false);
					viewHolder0 = new viewHolder0();
					viewHolder0.mCategory = (TextView) convertView.findViewById(R.id.text_category);
					viewHolder0.mTitle = (TextView) convertView.findViewById(R.id.text_title);
					viewHolder0.mSummary = (TextView) convertView.findViewById(R.id.text_summary);
					convertView.setTag(viewHolder0);
					break;
				case TYPE_1:
					convertView = mInflater.inflate(R.layout.news_list_item_2, parent, false);
					viewHolder1 = new viewHolder1();
					viewHolder1.mCategory = (TextView) convertView.findViewById(R.id.text_category);
					viewHolder1.mTitle = (TextView) convertView.findViewById(R.id.text_title);
					viewHolder1.mImageBig = (ImageView) convertView.findViewById(R.id.image_big);
					convertView.setTag(viewHolder1);
					break;
				case TYPE_2:
					convertView = mInflater.inflate(R.layout.news_list_item_3, parent, false);
					viewHolder2 = new viewHolder2();
					viewHolder2.mCategory = (TextView) convertView.findViewById(R.id.text_category);
					viewHolder2.mTitle = (TextView) convertView.findViewById(R.id.text_title);
					viewHolder2.mSummary = (TextView) convertView.findViewById(R.id.text_summary);
					viewHolder2.mImageSmall = (ImageView) convertView.findViewById(R.id.image_small);
					convertView.setTag(viewHolder2);
					break;
				case TYPE_3:
					convertView = mInflater.inflate(R.layout.news_list_item_4, parent, false);
					viewHolder3 = new viewHolder3();
					viewHolder3.mCategory = (TextView) convertView.findViewById(R.id.text_category);
					viewHolder3.mTitle = (TextView) convertView.findViewById(R.id.text_title);
					viewHolder3.mImageA = (ImageView) convertView.findViewById(R.id.image_a);
					viewHolder3.mImageB = (ImageView) convertView.findViewById(R.id.image_b);
					viewHolder3.mImageC = (ImageView) convertView.findViewById(R.id.image_c);
					convertView.setTag(viewHolder3);
					break;
			}
		} else {
			switch (type) {
				case TYPE_0:
					viewHolder0 = (viewHolder0) convertView.getTag();
					break;
				case TYPE_1:
					viewHolder1 = (viewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					viewHolder2 = (viewHolder2) convertView.getTag();
					break;
				case TYPE_3:
					viewHolder3 = (viewHolder3) convertView.getTag();
					break;
			}

		}
		switch (type) {
			case TYPE_0:
				viewHolder0.mCategory.setText(currentNews.getCategory());
				viewHolder0.mTitle.setText(currentNews.getTitle());
				viewHolder0.mSummary.setText(currentNews.getSummary());
				break;
			case TYPE_1:
				viewHolder1.mCategory.setText(currentNews.getCategory());
				viewHolder1.mTitle.setText(currentNews.getTitle());
				imageLoader.displayImage(currentNews.getPicUrls(),viewHolder1.mImageBig,mImageLoaderOptions);
				break;
			case TYPE_2:
				viewHolder2.mCategory.setText(currentNews.getCategory());
				viewHolder2.mTitle.setText(currentNews.getTitle());
				viewHolder2.mSummary.setText(currentNews.getSummary());
				imageLoader.displayImage(currentNews.getPicUrls(),viewHolder2.mImageSmall,mImageLoaderOptions);
				break;
			case TYPE_3:
				viewHolder3.mCategory.setText(currentNews.getCategory());
				viewHolder3.mTitle.setText(currentNews.getTitle());
				// Style 3 expects picUrls to hold at least three URLs separated by ';'. For
				// example, "a.jpg;b.jpg;c.jpg" splits into three entries. With fewer pieces,
				// url[1] or url[2] throws ArrayIndexOutOfBoundsException.
				String urls = currentNews.getPicUrls();
				String[] url = urls.split(";");
				Log.e("url1",url[0]);
				Log.e("url2",url[1]);
				Log.e("url3",url[2]);
				imageLoader.displayImage(url[0],viewHolder3.mImageA,mImageLoaderOptions);
				imageLoader.displayImage(url[1],viewHolder3.mImageB,mImageLoaderOptions);
				imageLoader.displayImage(url[2],viewHolder3.mImageC,mImageLoaderOptions);
				break;
		}

		return convertView;
	}



	/**
	 * Each holder class matches one row layout and caches only the views that layout contains.
	 */
	class viewHolder0 {
		TextView mCategory;
		TextView mTitle;
		TextView mSummary;

	}
	class viewHolder1 {
		TextView mCategory;
		TextView mTitle;
		ImageView mImageBig;
	}
	class viewHolder2 {
		TextView mCategory;
		TextView mTitle;
		ImageView mImageSmall;
		TextView mSummary;
	}
	class viewHolder3 {
		TextView mCategory;
		TextView mTitle;
		ImageView mImageA;
		ImageView mImageB;
		ImageView mImageC;
	}

}
