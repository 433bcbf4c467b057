/*
 * Shows a paged row of rental cards, one per Data entry, each with a follow toggle and a tappable
 * photo. setResources stores the ImageCycleViewListener3, reports index 0 to it at once and
 * installs a new ImageAdapter. Later page selections go to the same listener's getPosition. Follow
 * taps call AddAttention or CancelAttention with type 3, and on success IsAttention is set in the
 * adapter's list and the pager refreshes, rebuilding each card with its new icon.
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
import com.veldetix.client.model.GetCzfListByXq.Data;

import java.util.List;

/**
 * 好房出租匹配
 */
@SuppressLint("InflateParams")
public class RentalHouseView  extends LinearLayout {
	/**
	 * Only swipes change the page here; no arrow-button handlers are attached.
	 */
	private ViewPager mAdvPager = null;
	private ImageAdapter mAdvAdapter;
	private Context mContext;
	private TextView text_tag;
	ImageCycleViewListener3 imageCycleViewListener;
	/**
	 * Countdown read by the adapter's getItemPosition; it lives on the view, so it is shared by
	 * whichever adapter is current.
	 */
	private int mChildCount = 0;
	MainHttp http=new MainHttp();
 
	public RentalHouseView(Context context) {
		super(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public RentalHouseView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);

		text_tag = (TextView) findViewById(R.id.text_tag);
		// Hidden once here; nothing in this class shows it again.
		text_tag.setVisibility(View.GONE);

		mAdvPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
  
			@Override
			public void onPageSelected(int position) {//选中图片时回调
				// Calls the listener stored by setResources, which also installs the adapter, so
				// it is set before any page can be selected.
				imageCycleViewListener.getPosition(position);
			}
		});
	}

 	public void setResources(List<Data> mList,
			ImageCycleViewListener3 imageCycleViewListener) {
 		this.imageCycleViewListener=imageCycleViewListener;
 		// Reports the first card before any adapter is set, so the caller hears index 0 even for a
 		// null list.
 		imageCycleViewListener.getPosition(0);
		if (mList == null) {
			mAdvPager.setAdapter(null);
		} else {
			mAdvAdapter = new ImageAdapter(mContext, mList,
					imageCycleViewListener);
			mAdvPager.setAdapter(mAdvAdapter);
		}
	}

	/**
	 * 视图翻页监听接口
	 */
 	public interface ImageCycleViewListener3 {
		/**
		 * 单击图像时回调
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(int position, View imageView);
		/**
		 * 切换图片时回调
		 * 
		 * @param position
		 */
		public void getPosition(int position);
	}

	/**
	 * 轮播图的适配器
	 * 
	 */
	private class ImageAdapter extends PagerAdapter {
		private Context mContext;
		private List<Data> mList;
		private ImageCycleViewListener3 mImageCycleViewListener;

		public ImageAdapter(Context context, List<Data> mList,
				ImageCycleViewListener3 imageCycleViewListener) {
			super();
			this.mContext = context;
			this.mList = mList;
			this.mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public void notifyDataSetChanged() {
			// Set before the super call so the countdown is ready when ViewPager asks
			// getItemPosition; each POSITION_NONE answer makes ViewPager recreate that page with
			// fresh Data.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// No null check here; setResources builds the adapter only from a non-null list.
			return mList.size();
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
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, final int position) {
			View imageLayout = LayoutInflater.from(mContext).inflate(
					R.layout.item_map_esf, null);
			// With a null container the page comes back blank and unattached. Otherwise FjNumber 2
			// and KtNumber 1 read 2室1厅, and area Mj gets ㎡ appended.
			if (viewGroup != null) {
				((TextView) imageLayout.findViewById(R.id.BuildingName))
						.setText(mList.get(position).BuildingName);
				((TextView) imageLayout.findViewById(R.id.EsfNum)).setText(position + 1 + "/" + mList.size());
				((TextView) imageLayout.findViewById(R.id.Price))
						.setText("￥" + mList.get(position).Price);
				((TextView) imageLayout.findViewById(R.id.FjNumber))
				.setText(mList.get(position).FjNumber+"室"+mList.get(position).KtNumber+"厅");
				((TextView) imageLayout.findViewById(R.id.Czmj))
				.setText(mList.get(position).Mj+"㎡");
				((TextView) imageLayout.findViewById(R.id.EsfName))
						.setText(mList.get(position).CzfName);
			
				if (mList.get(position).IsAttention == 0) {
					((ImageView) imageLayout.findViewById(R.id.gz_image))
							.setImageResource(R.drawable.icon_gz_off);
				} else {
					((ImageView) imageLayout.findViewById(R.id.gz_image))
							.setImageResource(R.drawable.icon_gz_on);
				}
				// 关注事件
				((ImageView) imageLayout.findViewById(R.id.gz_image))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Unfollowing sends CzfCode while following sends CzfId as a
								// string, both with type 3. Only the follow path checks login.
								if(mList.get(position).IsAttention==1){
									CancelAttention(mList.get(position).CzfCode,position,3);
								}else{
									if (HttpBase.isLogin) {
										AddAttention(mList.get(position).CzfId+"", position, 3);
									} else {
										mContext.startActivity(new Intent(
												mContext.getApplicationContext(),
												UserLogin.class));
									}
								}
							}
						});
				ImageView  ImageUrl=(ImageView) imageLayout
						.findViewById(R.id.ImgUrl);
				// The image loads asynchronously, so the page is added below before the picture
				// arrives.
				ImageLoader.getInstance().displayImage(mList.get(position).ImgUrl,
						ImageUrl);
				ImageUrl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mImageCycleViewListener.onImageClick(position, v);
					}
				});
				viewGroup.addView(imageLayout);
			}
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}


	/**
	 * 添加关注
	 * @param objectId  点击关注的对象Id
	 * @param position
	 * @param AttentionType 0物件  3 好房出租
	 */
	public void AddAttention(String objectId, final int position, int AttentionType) {
		// The loading indicator shown here is closed in both callbacks.
		AppLoading.show(mContext);
		http.AddAttention(AttentionType, objectId, MainActivity.HouseType,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						AppLoading.close();
						Gson gson = new Gson();
						ActionName model = gson.fromJson(response,
								new TypeToken<ActionName>() {
								}.getType());
						// ActionId 0 means success: the flag at the adapter index becomes 1 and
						// the pager is refreshed. The toast shows the server message in either
						// case.
						if (model.ActionId == 0) {
							Data data=mAdvAdapter.mList.get(position);
							data.IsAttention=1;
							mAdvAdapter.mList.set(position, data);
							mAdvAdapter.notifyDataSetChanged();
						}
						Toast.makeText(mContext, model.ActionName,Toast.LENGTH_LONG).show();
					}	
					@Override
					public void onFailure(String msg) {
						AppLoading.close();
					}
				});
	}
	/**
	 * 取消关注
	 * @param objectId  关注对象ID
	 * @param position  
	 * @param AttentionType 0物件  3 好房出租
	 */
	public void CancelAttention(int objectId, final int position, int AttentionType) {
		// The indicator opened here is closed in both callbacks.
		AppLoading.show(mContext);
		http.CancelAttention(AttentionType, objectId, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				AppLoading.close();
				Gson gson = new Gson();
				ActionName model = gson.fromJson(response,
						new TypeToken<ActionName>() {
						}.getType());
				// On success IsAttention returns to 0, and the refresh redraws the off icon.
				if (model.ActionId == 0) {
					Data data=mAdvAdapter.mList.get(position);
					data.IsAttention=0;
					mAdvAdapter.mList.set(position, data);
					mAdvAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, model.ActionName,Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFailure(String msg) {
				// Failure only hides the indicator; the card keeps its current state.
				AppLoading.close();
			}
		});
	}
}
