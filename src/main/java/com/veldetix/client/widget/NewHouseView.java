/*
 * Shows a horizontally paged row of new-house cards, one per Data entry, with arrow buttons to
 * step between them and a follow toggle on each card. setResources must run before any paging. It
 * stores the page listener, resets the tracked index to 0, shows or hides the tag text by origin
 * and installs a fresh ImageAdapter over the list. Each ViewPager page selection updates the
 * position field, which the arrow buttons read, and is forwarded to the caller's
 * PageChangeListener. Follow taps call AddAttention or CancelAttention, whose success handlers
 * flip IsAttention in the adapter's list and refresh the pager so the icon is redrawn.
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
import android.widget.Button;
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
import com.veldetix.client.model.GetNewHouseMapList.Data;

import java.util.List;

/**
 * 滚动图片视图
 * 
 */
@SuppressLint("InflateParams")
public class NewHouseView extends LinearLayout {

	private CustomViewPager mAdvPager = null;
	private ImageAdapter mAdvAdapter;
	private Context mContext;
	private Button left_button;
	private Button right_buton;
	/**
	 * Index of the page shown: 0 for new cards, then as onPageSelected reports. The arrow buttons step from it.
	 */
	private int position;
	private TextView text_tag;
	/**
	 * One MainHttp instance per view, used by both follow requests.
	 */
	MainHttp http = new MainHttp();

	/**
	 * This constructor skips inflation and leaves the pager, buttons and tag view unset, while
	 * setResources and the button handlers rely on what the two-argument constructor sets up.
	 */
	public NewHouseView(Context context) {
		super(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public NewHouseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflates ad_cycle_view straight into this LinearLayout, so the findViewById calls below
		// search that layout.
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		left_button = (Button) findViewById(R.id.left_button);
		right_buton = (Button) findViewById(R.id.right_buton);
		text_tag = (TextView) findViewById(R.id.text_tag);
		// The adv_pager view is cast to CustomViewPager here, while RentalHouseView casts the same
		// id to ViewPager.
		mAdvPager = (CustomViewPager) findViewById(R.id.adv_pager);

		mAdvPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Qualified with NewHouseView.this because the parameter shadows the field; the
				// arrow buttons step from this stored index.
				NewHouseView.this.position = position;
				// pageChangeListener is assigned only in setResources, which also installs the
				// adapter, so a page can be selected only after it is set.
				pageChangeListener.onPageSelected(position);
			}
		});

		left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps an index below 0 to the first page, so pressing left on the
				// first card leaves the pager where it is.
				mAdvPager.setCurrentItem(position - 1);
			}
		});
		right_buton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Past the end the index is clamped to the last page: with 4 cards at position 3,
				// asking for 4 keeps page 3.
				mAdvPager.setCurrentItem(position + 1);
			}
		});
	}

	PageChangeListener pageChangeListener;

	/**
	 * 
	 * @param mList
	 * @param isMapjump
	 *            判断是地图跳转过来的还是列表跳转过来的
	 *            如果是地图跳转过来的话text_tag隐藏，列表跳转过来的话text_tag显示
	 */
	public void setResources(List<Data> mList,
			ImageCycleViewListener1 imageCycleViewListener, boolean isMapjump,
			PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
		// The new adapter starts on the first card, so the arrows must step from 0 and not from
		// the previous list's index.
		position = 0;
		if (isMapjump) {
			text_tag.setVisibility(View.GONE);
		} else {
			text_tag.setVisibility(View.VISIBLE);
		}

		// A null list detaches the adapter and shows no cards; mAdvAdapter is left as it was.
		if (mList == null) {
			mAdvPager.setAdapter(null);
		} else {
			mAdvAdapter = new ImageAdapter(mContext, mList,
					imageCycleViewListener);
			mAdvPager.setAdapter(mAdvAdapter);
		}
	}

	/**
	 * 单击图像监听接口
	 */
	public interface ImageCycleViewListener1 {
		/**
		 * 单击图像时回调
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(int position, View imageView);
	}

	public interface PageChangeListener {
		void onPageSelected(int currentItem);
	}

	/**
	 * 轮播图的适配器
	 * 
	 */
	private class ImageAdapter extends PagerAdapter {
		/**
		 * Countdown of pages to rebuild after notifyDataSetChanged; getItemPosition consumes it.
		 */
		private int mChildCount = 0;
		private Context mContext;
		private List<Data> mList;

		private ImageCycleViewListener1 mImageCycleViewListener;

		public ImageAdapter(Context context, List<Data> mList,
				ImageCycleViewListener1 imageCycleViewListener) {
			super();
			this.mContext = context;
			this.mList = mList;
			this.mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms the countdown with the list size before the super call, because that call is
			// what makes ViewPager start asking getItemPosition.
			this.mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes ViewPager drop the page and call instantiateItem
			// again, which redraws the follow icon from the updated Data. With 5 cards the count
			// starts at 5, and each held page uses one up before the default answer is returned.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// The object instantiateItem returns is the page view itself, so identity is the
			// match.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, final int position) {
			View imageLayout = LayoutInflater.from(mContext).inflate(
					R.layout.item_map_esf, null);
			// With a null container the page comes back blank and unattached. Otherwise the
			// counter adds first and then concatenates, so position 0 of 4 reads "1/4". The price
			// joins ￥, AvgPrice and PriceUnit.
			if (viewGroup != null) {
				((TextView) imageLayout.findViewById(R.id.BuildingName))
						.setText(mList.get(position).Name);
				((TextView) imageLayout.findViewById(R.id.EsfNum)).setText(position + 1 + "/" + mList.size());
				((TextView) imageLayout.findViewById(R.id.Price))
						.setText("￥" + mList.get(position).AvgPrice
								+ mList.get(position).PriceUnit);
				((TextView) imageLayout.findViewById(R.id.EsfName))
						.setText(mList.get(position).Address);
				// IsAttention 0 shows the off icon; any other value shows the on icon.
				if (mList.get(position).IsAttention == 0) {
					((ImageView) imageLayout.findViewById(R.id.gz_image))
							.setImageResource(R.drawable.icon_gz_off);
				} else {
					((ImageView) imageLayout.findViewById(R.id.gz_image))
							.setImageResource(R.drawable.icon_gz_on);
				}
				// States 0, 1 and 2 each pick a status drawable; any other value leaves img_zt as
				// the layout defines it.
				if (mList.get(position).State == 0) {
					((ImageView) imageLayout.findViewById(R.id.img_zt))
							.setImageResource(R.drawable.zs);
				} else if (mList.get(position).State == 1) {
					((ImageView) imageLayout.findViewById(R.id.img_zt))
							.setImageResource(R.drawable.sl);
				} else if (mList.get(position).State == 2) {
					((ImageView) imageLayout.findViewById(R.id.img_zt))
							.setImageResource(R.drawable.ds);
				}
				ImageView ImageUrl = (ImageView) imageLayout
						.findViewById(R.id.ImgUrl);
				// Universal Image Loader fetches the picture asynchronously and must already be
				// initialised for getInstance to serve it.
				ImageLoader.getInstance().displayImage(mList.get(position).ImgUrl,
						ImageUrl);
				// 关注事件
				((ImageView) imageLayout.findViewById(R.id.gz_image))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
									// The flag is read at click time, so after a refresh the same
									// card toggles the other way. Unfollowing runs without a login
									// check, while following sends a logged-out user to UserLogin.
									if(mList.get(position).IsAttention==1){
										CancelAttention(mList.get(position).NewHouseCode,position,0);
									}else{
										if (HttpBase.isLogin) {
											// The code is turned into a string for AddAttention's
											// String parameter; type 0 marks this kind of object.
											AddAttention(mList.get(position).NewHouseCode+"",position,0);
										} else {
											mContext.startActivity(new Intent(
													mContext.getApplicationContext(),
													UserLogin.class));
										}
									}
							}
						});
				ImageUrl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the adapter position and the tapped image to the listener given
						// to setResources.
						mImageCycleViewListener.onImageClick(position, v);
					}
				});
				// The page has to be added to the container here before it is returned.
				viewGroup.addView(imageLayout);
			}
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page key is the view itself, so removing it detaches the page.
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
						// ActionId 0 is the success case: the flag is set on the Data at the
						// adapter index, and the refresh rebuilds the held pages. The toast shows
						// the server's ActionName text either way.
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
						// Failure only closes the indicator; the flag and icon stay as they were.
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
		// Shows no loading indicator. On ActionId 0, IsAttention goes back to 0 and the pages are
		// rebuilt with the off icon.
		http.CancelAttention(AttentionType, objectId, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				ActionName model = gson.fromJson(response,
						new TypeToken<ActionName>() {
						}.getType());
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
			}
		});
	}
}
