/*
 * A horizontal pager widget that shows second-hand house listings, one per page, each with a
 * photo, price, layout, area and a follow icon. setResources stores a listener and builds an
 * ImageAdapter over the list. Page changes and photo taps are reported to that listener. Tapping
 * the follow icon calls AddAttention or CancelAttention, which show a loading indicator, send the
 * request through MainHttp, and on an ActionId of 0 flip IsAttention in the adapter's list and
 * refresh it. mChildCount is shared between the adapter's notifyDataSetChanged and getItemPosition
 * so that a refresh rebuilds the pages.
 */
package com.veldetix.client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.MainActivity;
import com.veldetix.client.R;
import com.veldetix.client.UserLogin;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.GetEsfListByXq;

import java.util.List;

@SuppressLint("InflateParams")
public class SecondHouseView extends LinearLayout{
	
	MainHttp http = new MainHttp();
	private TextView text_tag;
	/**
	 * Callbacks to the widget's user: a tap on a listing photo, and the index of the page now
	 * shown.
	 */
	public interface ImageCycleViewListener2 {
		

		public void onImageClick(int position, View imageView);
		
		public void getPosition(int position);

	}
	
	private Context mContext;
	private ViewPager mAdvPager = null;
	private ImageAdapter mAdvAdapter;
	
	/**
	 * Number of upcoming getItemPosition calls that should still answer POSITION_NONE. It is set
	 * in notifyDataSetChanged and counted down in getItemPosition.
	 */
	private int mChildCount = 0;
	
	
	public SecondHouseView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor inflates the layout and wires the pager, hides the tag label and
	 * forwards page selections to the listener.
	 */
	public SecondHouseView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		text_tag=(TextView) findViewById(R.id.text_tag);
		text_tag.setVisibility(View.GONE);
		mAdvPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The listener is assigned in setResources, so page changes rely on setResources
				// having been called first.
				imageCycleViewListener.getPosition(position);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
           
	private ImageCycleViewListener2 imageCycleViewListener;
	/**
	 * 装填图片数据
	 * @param mList
	 * 
	 * @param imageCycleViewListener
	 */
	public void setResources(List<GetEsfListByXq.Data> mList,ImageCycleViewListener2 imageCycleViewListener){
		
		this.imageCycleViewListener = imageCycleViewListener;
		// Position 0 is reported up front because a newly set adapter starts on its first page.
		imageCycleViewListener.getPosition(0);
		if(mList == null) {
			// A null list clears the pager instead of building an adapter.
			mAdvPager.setAdapter(null);
		} else {
		   mAdvAdapter = new ImageAdapter(mContext, mList, imageCycleViewListener);
		   mAdvPager.setAdapter(mAdvAdapter);
		}
	}
	
	
	private class ImageAdapter extends PagerAdapter {
		private List<GetEsfListByXq.Data> mList;
		private ImageCycleViewListener2 mImageCycleViewListener;
		private Context mContext;
		public ImageAdapter(Context context, List<GetEsfListByXq.Data> mList,ImageCycleViewListener2 imageCycleViewListener) {
			this.mContext = context;
			this.mList = mList;
			this.mImageCycleViewListener = imageCycleViewListener;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// For example, with 5 listings the next 5 getItemPosition calls return POSITION_NONE,
			// so the pager destroys and re-creates those pages with fresh data. Later calls fall
			// back to the default answer.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The page is inflated without a parent and added to the container by hand further
			// down. If the container is null, the bare view is returned.
			View view= LayoutInflater.from(mContext).inflate(R.layout.item_map_esf, null);
			  if(container!=null){
			 TextView BuildingName=(TextView) view.findViewById(R.id.BuildingName);
			 BuildingName.setText(mList.get(position).BuildingName);
			 
			 TextView EsfNum=(TextView) view.findViewById(R.id.EsfNum);
			 // Shows a one-based counter. position+1 is summed as an int before the text is
			 // joined, so position 0 of 4 shows "1/4".
			 EsfNum.setText(position+1+"/"+mList.size());
			 
			 TextView Price=(TextView) view.findViewById(R.id.Price);
			 Price.setText("￥"+mList.get(position).Price+mList.get(position).PriceUnit);
			 
			 TextView FjNumber=(TextView) view.findViewById(R.id.FjNumber);
			 // Room count and hall count, for example 3 and 2 give "3室2厅".
			 FjNumber.setText(mList.get(position).FjNumber+"室"+mList.get(position).KtNumber+"厅");
			 
			 TextView Czmj=(TextView) view.findViewById(R.id.Czmj);
			 Czmj.setText(mList.get(position).Czmj+"㎡");
			 
			 TextView EsfName=(TextView) view.findViewById(R.id.EsfName);
			 EsfName.setText(mList.get(position).EsfName);
			 
			 // An IsAttention of 0 shows the off icon, and any other value shows the on icon.
			 if(mList.get(position).IsAttention==0){
				 ((ImageView)view.findViewById(R.id.gz_image)).setImageResource(R.drawable.icon_gz_off);
			 }else{
				 ((ImageView)view.findViewById(R.id.gz_image)).setImageResource(R.drawable.icon_gz_on);
			 }
			 
			 ((ImageView)view.findViewById(R.id.gz_image)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A followed listing is unfollowed by its EsfCode. Following needs
					// HttpBase.isLogin and the EsfId as text; without a login the UserLogin screen
					// opens.
					if(mList.get(position).IsAttention==1){
						CancelAttention(mList.get(position).EsfCode,position,1);
					}else{
						if(HttpBase.isLogin){
							AddAttention(mList.get(position).EsfId+"",position,1);
						}else{
							mContext.startActivity(new Intent(mContext.getApplicationContext(), UserLogin.class));
						}
					}
				}
			});
			 
			 
			 ImageView ImageUrl=(ImageView) view.findViewById(R.id.ImgUrl);
			 // ImageLoader fills the view asynchronously from the listing's image URL.
			 ImageLoader.getInstance().displayImage( mList.get(position).ImgUrl, ImageUrl);
			 
			 ImageUrl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mImageCycleViewListener.onImageClick(position, v);	
					}
				});
			  
			container.addView(view);
			  }
             return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view returned by instantiateItem, which is why isViewFromObject
			// compares by identity.
			container.removeView((View) object);
		}
	}
	
	public void AddAttention(String HouseID,final int position,int AttentionType){
		AppLoading.show(mContext);
		// The house type is read from the static MainActivity.HouseType at call time.
		http.AddAttention(AttentionType, HouseID,MainActivity.HouseType , new ResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				AppLoading.close();
				ActionName mActionName = new Gson().fromJson(response,new TypeToken<ActionName>() {}.getType());
				// An ActionId of 0 counts as success. The listing's flag is updated in the
				// adapter's own list, and the refresh redraws the icon. The server's message is
				// shown as a toast whatever the outcome.
				if(mActionName.ActionId==0){
					GetEsfListByXq.Data tempData=mAdvAdapter.mList.get(position);
					tempData.IsAttention=1;
					mAdvAdapter.mList.set(position, tempData);
					mAdvAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, mActionName.ActionName, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(String message) {
				// On failure only the loading indicator is closed, and the follow state stays
				// unchanged.
				AppLoading.close();
			}
		});
	}
	
	public void CancelAttention(int HouseCode,final int position,int AttentionType){
		AppLoading.show(mContext);
		http.CancelAttention(AttentionType, HouseCode, new ResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				AppLoading.close();
				ActionName mActionName = new Gson().fromJson(response,new TypeToken<ActionName>() {}.getType());
				// Same success rule as in AddAttention, but IsAttention is reset to 0 so the icon
				// switches back to off.
				if(mActionName.ActionId==0){
					GetEsfListByXq.Data tempData=mAdvAdapter.mList.get(position);
					tempData.IsAttention=0;
					mAdvAdapter.mList.set(position, tempData);
					mAdvAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, mActionName.ActionName, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(String message) {
				AppLoading.close();
			}
		});
	}
	
	
	
}
