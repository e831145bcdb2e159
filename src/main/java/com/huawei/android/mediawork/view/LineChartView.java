/*
 * Draws one or more line series from an adapter's ChartDataSet, where each coordinate is a
 * fraction from 0 to 1 of the plot area. Each onDraw works out the bounds from the canvas width.
 * It then draws horizontal grid lines for pointsInY, vertical grid lines and labels for pointsInX,
 * and each series as a stroked line with a translucent fill and point markers. A text bubble is
 * added at each series' last point. Nothing is drawn until setAdapter supplies an adapter whose
 * data set is non-null. The bubbles share mPointH so that labels drawn in one pass are pushed
 * apart vertically.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.android.mediawork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义折线图
 */

public class LineChartView extends View {
    private int mWidth;
    private int mHeight;
    /**
     * Inset of the grid lines from each edge, as a share of width or height; 0.025 of a 1080 px
     * width is 27 px.
     */
    private float mChartPaddingRatio = 0.025f;
    /**
     * Inset of the plot area that data fractions map onto. It is larger than the grid inset, so
     * points sit inside the grid; 0.05 of 1080 is 54 px.
     */
    private float mPaddingRatio = 0.05f;
    /**
     * Half the screen density, set in each onDraw and used to scale small offsets and the grid
     * stroke width.
     */
    private float unitLength;

    private float mStartChartX;
    private float mStartChartY;
    private float mEndChartX;
    private float mEndChartY;

    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;

    /**
     * Fraction height of the last bubble drawn. It is reset to -0.1 before each set of bubbles,
     * which lies far enough below 0 that the first bubble for any pointY of 0 or more is not
     * moved.
     */
    private float mPointH = -0.1f;

    private LineChartAdapter mAdapter;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(){
    }

    /**
     * The adapter is asked for its data again on every onDraw, so later changes show up on the
     * next invalidate.
     */
    public void setAdapter(LineChartAdapter adapter){
        this.mAdapter = adapter;
        invalidate();
    }

    private static final int[] COLORS = {
            R.color.color_D34D58,
            R.color.color_AF2FA7,
    };

    private static final int[] COLORS_ALPHA ={
        R.color.color_chart_alpha1,
        R.color.color_chart_alpha2,
    };

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if( mAdapter == null || mAdapter.getChartDataSet() == null ){
            return;
        }
        ChartDataSet chartDataSet = mAdapter.getChartDataSet();

        unitLength = getResources().getDisplayMetrics().density /2;
        mWidth = canvas.getWidth();
        // Height comes from the width, not the view height: a 1080-wide canvas gives mHeight 980
        // and plot bounds mStartX 54, mEndX 1026, mStartY 49 and mEndY 931.
        mHeight = mWidth - 100;

        mStartChartX = mWidth*mChartPaddingRatio;
        mStartChartY = mHeight*mChartPaddingRatio;
        mEndChartX = mWidth - mStartChartX;
        mEndChartY = mHeight - mStartChartY;

        mStartX = mWidth*mPaddingRatio;
        mStartY = mHeight*mPaddingRatio;
        mEndX = mWidth - mStartX;
        mEndY = mHeight - mStartY;

        Paint degreePaint = new Paint();
        degreePaint.setAntiAlias(true);
        degreePaint.setColor(getResources().getColor(R.color.color_999999));
        degreePaint.setStrokeWidth(1*getResources().getDisplayMetrics().density);
        degreePaint.setTextSize(8*getResources().getDisplayMetrics().density);

        drawDegreeLine(canvas, degreePaint, chartDataSet);
        drawPointsAndLine(canvas, degreePaint, chartDataSet.dataPoints);
    }

    protected void drawDegreeLine(Canvas canvas, Paint paint, ChartDataSet chartDataSet ) {

        paint.setTextAlign(Paint.Align.CENTER);

        //画y轴刻度,数据区域
        if( chartDataSet.pointsInY != null && !chartDataSet.pointsInY.isEmpty() ){
            for( int i = 0; i< chartDataSet.pointsInY.size(); i++ ){
                PointInChart point = chartDataSet.pointsInY.get(i);
                // Y is inverted so that 0 sits at the bottom (mEndY) and 1 at the top; with the
                // bounds above, pointY 0.5 gives 931 - 882 * 0.5 = 490.
                float y = mEndY -(mEndY - mStartY)*point.pointY;
                Paint paintDate = new Paint();
                paintDate.setAntiAlias(true);
                paintDate.setColor(Color.LTGRAY);
                paintDate.setStrokeWidth(1*unitLength);
                canvas.drawLine(mStartChartX, y, mEndChartX, y, paintDate);

            }
        }
        //画x轴刻度值、刻度线
        if( chartDataSet.pointsInX != null && !chartDataSet.pointsInX.isEmpty() ){
            for( int i=0; i<chartDataSet.pointsInX.size(); i++ ){
                PointInChart point = chartDataSet.pointsInX.get(i);
                // With the bounds above, pointX 0.5 gives 54 + 972 * 0.5 = 540.
                float x = mStartX+(mEndX - mStartX)*point.pointX;
                Paint paintDate = new Paint();
                paintDate.setAntiAlias(true);
                paintDate.setColor(Color.LTGRAY);
                paintDate.setStrokeWidth(1*unitLength);
                canvas.drawLine(x, mEndChartY-5*unitLength, x, mStartChartY, paintDate);

                Paint paintText = new Paint();
                paintText.setAntiAlias(true);
                paintText.setColor(Color.GRAY);
                paintText.setTextSize(20);
                // The last label is moved further left (20 units instead of 5) so it stays near
                // the right edge. All labels sit on the baseline mHeight, at the bottom of the
                // chart.
                if( i == chartDataSet.pointsInX.size()-1 ){
                    canvas.drawText(point.msg, x-20*unitLength, mHeight, paintText);
                }else{
                    canvas.drawText(point.msg, x-5*unitLength, mHeight, paintText);
                }
            }
        }
    }

    protected void drawPointsAndLine( Canvas canvas, Paint paint, List<List<PointInChart>> dataPoints ){
        // Indexes COLORS and COLORS_ALPHA, which hold two entries each. A third series wraps back
        // to the first colour.
        int currColorId = 0;
        int saveCount = canvas.getSaveCount();
        List<PointInChart> needShowMsgPoints = new ArrayList<PointInChart>();
        // Each inner list is one series; its path starts at the bottom-left plot corner so the
        // line rises to the first point.
        for( List<PointInChart> pointInCharts : dataPoints ){
            Paint paintLine = new Paint();
            paintLine.setAntiAlias(true);
            paintLine.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
            float radioS = 2*getResources().getDisplayMetrics().density;
            float strokeS = 3*getResources().getDisplayMetrics().density;
            float strokeL = 5*getResources().getDisplayMetrics().density;
            canvas.save();
            // 先画线
            Path path = new Path();
            path.moveTo(mStartX, mEndY);
            for (int i = 0; i < pointInCharts.size(); i++) {
                float x = mStartX + (mEndX - mStartX) * pointInCharts.get(i).pointX;
                float y = mEndY - (mEndY - mStartY) * pointInCharts.get(i).pointY;
                path.lineTo(x, y);
                paintLine.setColor(getResources().getColor(COLORS[currColorId % COLORS.length]));
                paintLine.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paintLine);
            }
            // 填充折线下方区域
            path.lineTo(mEndX, mEndY);
            path.lineTo(mStartX, mEndY);
            path.close();
            paintLine.setColor(getResources().getColor(COLORS_ALPHA[currColorId % COLORS_ALPHA.length]));
            paintLine.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paintLine);

            //画点
            Paint paintStroke = new Paint();
            paintStroke.setAntiAlias(true);
            paintStroke.setColor(Color.WHITE);
            //点中间的小圆
            Paint paintPoint = new Paint();
            paintPoint.setAntiAlias(true);
            paintPoint.setColor(getResources().getColor(COLORS[currColorId % COLORS.length]));
            for (int i = 0; i < pointInCharts.size(); i++) {
                float x = mStartX + (mEndX - mStartX) * pointInCharts.get(i).pointX;
                float y = mEndY - (mEndY - mStartY) * pointInCharts.get(i).pointY;
                // The last point gets the larger white ring (5 vs 3 density) and is queued for a
                // bubble. The coloured dot of radius 2 density is drawn on top of every ring.
                if( i == pointInCharts.size()-1 ) { //最后一天的大圆圈
                    needShowMsgPoints.add(pointInCharts.get(i));
                    canvas.drawCircle(x, y, strokeL, paintStroke);
                }else { //其他日期的小圆圈
                    canvas.drawCircle(x, y, strokeS, paintStroke);
                }
                //中间的小圆点
                canvas.drawCircle(x, y, radioS, paintPoint);
            }
            // Moves the next series to the next colour pair.
            currColorId++;
        }
        // Resets the bubble spacing so that earlier draws do not affect this one.
        mPointH = -0.1f;
        if(!needShowMsgPoints.isEmpty()) {
            for (PointInChart point : needShowMsgPoints) {
                showDataBubbleLeftToPoint(point, canvas);
            }
        }
        // Undoes every save made per series in one step.
        canvas.restoreToCount(saveCount);
    }

    /**
     * If this bubble's height is within 0.075 of the previous one, it is moved 0.075 away from it:
     * a previous height of 0.5 moves 0.53 to 0.575 and 0.47 to 0.425. Only the previous bubble is
     * checked, in series order. The bubble is drawn left of the point with a 5-unit gap and is
     * centred on the adjusted y.
     */
    private void showDataBubbleLeftToPoint(final PointInChart pointInChart, Canvas canvas){
        float h = pointInChart.pointY;
        if( h >= mPointH && (h - mPointH) < 0.075 ){
            h = mPointH + 0.075f;
        }
        if( h < mPointH && ( mPointH - h) < 0.075 ){
            h = mPointH - 0.075f;
        }
        float x = mStartX +(mEndX - mStartX)*pointInChart.pointX;
        float y = mEndY -(mEndY - mStartY)*h;

        String text = pointInChart.msg;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.bubble_white);
        canvas.drawBitmap(bitmap, x-bitmap.getWidth()-5*unitLength,y-bitmap.getHeight()/2,paint);
        paint.setTextSize(25f);
        paint.setColor(Color.DKGRAY);
        int left = (int) (x-bitmap.getWidth()-5*unitLength);
        int top = (int) (y-bitmap.getHeight()/2);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 解决文本水平居中问题
        int centerX = left + bitmapWidth / 2;
        // 解决文本垂直居中问题
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text's top-to-bottom extent in the bitmap. For example, height 60, top 100,
        // metrics top -27 and bottom 7 give (60 - 7 - 27) / 2 + 100 + 27 = 140, so the text spans
        // 113 to 147, centred at 130.
        int baseline = (bitmapHeight - fontMetrics.bottom + fontMetrics.top) / 2 + top - fontMetrics.top;
        // 居中方式绘制文本
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, centerX, baseline, paint);
        // Remembered so the next bubble in this draw is spaced against this one.
        mPointH = h;
    }

    /**
     * pointX and pointY are fractions of the plot area; msg is the x-axis label or the bubble
     * text.
     */
    public static class PointInChart{
        public float pointX;
        public float pointY;
        public String msg;

        @Override
        public String toString() {
            return "PointInChart{" +
                    "pointX=" + pointX +
                    ", pointY=" + pointY +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    public static abstract class LineChartAdapter{
        public abstract ChartDataSet getChartDataSet();
    }

    /**
     * dataPoints starts as an empty list. pointsInX and pointsInY may be left null, and their grid
     * lines are then skipped.
     */
    public static class ChartDataSet{
        public List<List<PointInChart>> dataPoints = new ArrayList<>();
        public List<PointInChart> pointsInX;
        public List<PointInChart> pointsInY;
    }

}
