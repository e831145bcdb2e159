/*
 * Lazily created singleton that fetches the books linked to a user and program from
 * AddtionValueManager and returns them as ProductInfo. The ProductCondition picks the order:
 * descending price if isOrderPrice is set (this wins when both flags are set), otherwise
 * descending sold count, otherwise the order the query returned. The result is a new list on every
 * call.
 */
package com.huawei.mediawork.core.ott;

import android.content.Context;

import com.huawei.mediawork.business.manager.AddtionValueManager;
import com.huawei.mediawork.data.ProductCondition;
import com.huawei.mediawork.data.ProductInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.BookInfo;
import com.huawei.mediawork.login.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalProductManager {

	private final static String TAG = "MediaworksLib.LocalProductManager";

	private static LocalProductManager singleInstance = null;

	public static synchronized LocalProductManager getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new LocalProductManager();
		}
		return singleInstance;
	}

	private LocalProductManager() {

	}

	public List<ProductInfo> getLocalProductInfos(Context context, ProductCondition condition,UserInfo userInfo, ProgramInfo programInfo)
	{
		List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
		// Collections.sort below reorders this returned list in place.
		List<BookInfo> bookList = AddtionValueManager.getInstance(context).queryLinkedBooks(userInfo, programInfo);		
		if(condition.isOrderPrice()){
			Collections.sort(bookList, new Comparator<BookInfo>() {
				@Override
				public int compare(BookInfo lhs, BookInfo rhs) {
					// Larger values come first, so prices 5, 9, 7 come out as 9, 7, 5;
					// Collections.sort is stable, so equal prices keep their query order.
					return lhs.getPrice() > rhs.getPrice() ? -1 : (lhs.getPrice() == rhs.getPrice() ? 0 : 1);
				}
			});
		}else if(condition.isOrderSold()){
			Collections.sort(bookList, new Comparator<BookInfo>() {
				@Override
				public int compare(BookInfo lhs, BookInfo rhs) {
					return lhs.getSold() > rhs.getSold() ? -1 : (lhs.getSold() == rhs.getSold() ? 0 : 1);
				}
			});
		}				
		// Copying into a new list gives the caller a List<ProductInfo> without casting the
		// List<BookInfo>.
		for(int i =0;i<bookList.size();i++){
			productInfos.add(bookList.get(i));
		}
		return productInfos;
	}
}
