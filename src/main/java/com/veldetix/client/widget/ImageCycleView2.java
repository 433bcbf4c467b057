/*
 * Builds a URL list and a caption list in the same order, so the caption for page i comes from
 * entry i. A null list is passed on as null, which clears the pager. For example, name A with 3
 * rooms, 2 halls, 1 toilet and area 89 gives "A 3室2厅1卫 89平米".
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.veldetix.client.model.GetNewHouseDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 户型图轮播：图片为户型图，说明为户型名、几室几厅几卫和面积
 */
public class ImageCycleView2 extends ImageCycleView {

	public ImageCycleView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(List<GetNewHouseDetail.HuXingList> list, ImageCycleViewListener listener) {
		if (list == null) {
			show(null, null, listener);
			return;
		}
		List<String> urls = new ArrayList<String>();
		List<String> captions = new ArrayList<String>();
		for (GetNewHouseDetail.HuXingList h : list) {
			urls.add(h.ImgUrl);
			captions.add(h.HouseTypeName + " " + h.RoomNum + "室" + h.HallNum + "厅" + h.ToiletNum + "卫 "
					+ h.Area + "平米");
		}
		show(urls, captions, listener);
	}
}
