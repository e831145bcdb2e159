/*
 * Turns one or more seven-value series, one value per recent day, into a
 * LineChartView.ChartDataSet. Its points are scaled to 0..1, the X axis gets weekday labels and
 * the Y axis gets six evenly spaced labels. setData runs transformData, which computes the Y
 * ceiling mMaxY first, because setDataPoints divides by that field and setYPoints labels with it.
 * getChartDataSet returns the last set built, or null before the first setData call.
 */
package com.huawei.android.mediawork.adapter;

import com.huawei.android.mediawork.view.LineChartView;
import com.huawei.android.mediawork.view.LineChartView.ChartDataSet;
import com.huawei.android.mediawork.view.LineChartView.LineChartAdapter;
import com.huawei.android.mediawork.view.LineChartView.PointInChart;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.tracelog.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrafficChartAdapter extends LineChartAdapter {
	private final static String TAG = "mediaWork.TrafficChartAdapter";
	public final static int DEFAULT_X_POINTS_COUNT = 7;
	public final static int DEFAULT_Y_POINTS_COUNT = 6;
	private ChartDataSet mDataSet;
	private int mMaxY;
	private static final int MAX_Y_PLUS = 5;
	private static final int DEFAULT_MAX_Y = 5;
	@Override
	public ChartDataSet getChartDataSet() {
		return mDataSet ;
	}
	
	/**
	 * A null array leaves the previously built dataset in place.
	 */
	public void setData(@SuppressWarnings("unchecked") List<Float> ... data){
		if(data != null)
			mDataSet = transformData(data);
	}
	
	private ChartDataSet transformData(List<Float> ... data){
		ChartDataSet result = new LineChartView.ChartDataSet();
		mMaxY = calculateMaxYPoint(data);
		setDataPoints(result, data);
		setXPoints(result);
		setYPoints(result);
		return result;
	}
	
	protected void setDataPoints(ChartDataSet result,  @SuppressWarnings("unchecked") List<Float> ...data){
		// A series whose length is not exactly 7 logs an error, and the break leaves the outer
		// loop, so that series and all later ones are dropped while earlier ones are kept.
		for (List<Float> dataN : data) {
			List<PointInChart> points = new ArrayList<PointInChart>();
			if (dataN.size() != DEFAULT_X_POINTS_COUNT) {
				DebugLog.e(TAG, "传入的数据不是7个一组，请确认传入的是最近7天的某种流量数据");
				break;
			}
			int dataSize = DEFAULT_X_POINTS_COUNT;
			// Six gaps of 1/6 each place the seven X values at 0, 1/6, up to 1.
			float lengthBetweenPointsX = 1.0F / (DEFAULT_X_POINTS_COUNT - 1);
			for (int i = 0; i < dataSize; i++) {
				PointInChart p = new PointInChart();
				p.pointX = i * lengthBetweenPointsX;
				// 图形Y坐标和实际Y单位长度有关
				p.pointY = dataN.get(i) / mMaxY;

				// 只有最后一个点显示流量值，其余点文本为空
				if (i == DEFAULT_X_POINTS_COUNT - 1) {
					// For example, 12.3 is labelled "12.3M".
					p.msg = String.valueOf(dataN.get(i)) + "M";
				} else {
					p.msg = "";
				}
				// 填充完毕，添加点到线的集合中
				points.add(p);
			}
			// 填充线的集合到结果集
			result.dataPoints.add(points);
		}

	}
	
	protected void setXPoints(ChartDataSet target){
		List<PointInChart> result = new ArrayList<PointInChart>();
		int dataSize = DEFAULT_X_POINTS_COUNT;
		float lenthBetweenPoints = 1.0F / (DEFAULT_X_POINTS_COUNT - 1);
		// The day labels depend on the device's current date and default calendar.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < dataSize; i++) {
			PointInChart point = new PointInChart();
			point.pointX = i * lenthBetweenPoints;
			point.pointY = 0;
			if (i == DEFAULT_X_POINTS_COUNT - 1) {
				if ("language_chinese".equals(Configuration.getLanguage())){
					// 如果是最后一天，那么设置为今天
				point.msg = "今天";
				}
				else{
					point.msg = "today";
				}
			} else {
				// The label is a Calendar day number (1 = Sunday … 7 = Saturday) shifted by i - 6,
				// with 0 wrapped to 7. For example, dayOfWeek 4 and i 5 give 3.
				int thatDay = (dayOfWeek + i + 1) % 7;
				if (thatDay == 0) {
					thatDay = 7;
				}
				point.msg = thatDay + "";
			}
			result.add(point);
		}
		
		target.pointsInX = result ;
	}
	
	protected void setYPoints(ChartDataSet target){
		List<PointInChart> result = new ArrayList<PointInChart>();
		int dataSize = DEFAULT_Y_POINTS_COUNT;
		float lenthBetweenPoints = 1.0F / (DEFAULT_Y_POINTS_COUNT - 1);
		for(int i = 0 ; i < dataSize ; i++){
			PointInChart point = new PointInChart();
			point.pointX = 0F;
			point.pointY = i * lenthBetweenPoints;
			// The arithmetic is integer, so mMaxY 15 gives the labels 0, 3, 6, 9, 12 and 15 (each
			// followed by "m"), and mMaxY 5 gives 0 to 5.
			point.msg = (mMaxY * i / (DEFAULT_Y_POINTS_COUNT - 1)) + "m";
			result.add(point);
		}
		target.pointsInY = result ;
	}

	protected int calculateMaxYPoint( @SuppressWarnings("unchecked") List<Float> ...data){
		// Starts at 5 and rises in steps of 5 until it reaches at least the largest value: a
		// maximum of 12.3 goes 5, 10, 15 and returns 15, while no series or all values at or below
		// 5 give 5.
		int maxY = DEFAULT_MAX_Y;
		float maxData = 0;
		for(List<Float> dataN : data){
			for(float compareTemp : dataN){
				if(compareTemp > maxData){
					maxData = compareTemp;
				}	
			}
		}
		int i = 0;
		while(maxY < maxData){
			maxY += MAX_Y_PLUS;
			i++;
		}
		return maxY;
	}
	
}
