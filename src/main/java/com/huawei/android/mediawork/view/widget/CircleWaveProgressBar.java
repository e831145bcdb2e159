/*
 * Draws a circular progress indicator: a filled disc with two animated sine-wave layers whose
 * water line tracks the progress, a ring, a centred percentage or custom top text, and optional
 * bottom text. Attributes are read once in init, after which initParamter turns the radius and the
 * maximum into pixel scale and wave frequency. setProgress turns progress into a Y coordinate
 * (level). setPath builds each wave outline from that level. onDraw composes the waves in an
 * offscreen bitmap that onSizeChanged creates. A background thread calls postInvalidate every 300
 * ms to advance the wave phases, and stop() or detaching from the window ends it.
 */
package com.huawei.android.mediawork.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.huawei.android.mediawork.R;

public class CircleWaveProgressBar extends ProgressBar {
    private Paint mPaint;
    private Paint textPaint;
    private MyThread thread; // 定时刷新水波的线程

    // 设置可定制属性变量
    private int circleLineColor = 0xffffffff; // 圆圈颜色,默认白色 
    private int circleLineWidth = dp2px(1); // 圆圈宽度，默认1dp

    private int topTextPaintWidth = dp2px(1); // 粗体笔触的宽度
    private int circlrBackColor; // 当前背景色
    private int circlrBackColorMin = 0x00000000;// 最小时背景色
    private int circleBackColorMax = 0xccffc579;// 最大时背景色
    private int waveColor = 0x2b038eff; // 当前波纹颜色，随进度变化
    private int waveColorMin = 0x2b038eff; // 最小时波纹颜色 
    private int waveColorMil = 0xfffe9f21; // 中间值时波纹颜色
    private int waveColorMax = 0xfff86371; // 最大值时波纹颜色

    private String waveTopText;// 上方显示的文字
    private int waveTopTextSize = dp2px(10);// 上方文字字体大小，默认10dp
    private int waveTopTextColor = 0xffffffff;// 上方文字字体颜色，默认白色
    private String waveButtomText;// 下方显示的文字
    private int waveButtomTextSize = dp2px(10);// 下方文字字体大小，默认10dp
    private int waveButtomTextColor = 0xffffffff;// 下方文字字体颜色，默认白色
    private int count;// 加号闪烁计数
    /**
     * Replaced by the circleRadius attribute in init, after which initParamter recomputes diameter
     * from it.
     */
    private int radius = dp2px(10);// 半径
    private int diameter = radius * 2;// 直径（水波控件的需要）
    private float scale;// 每单位进度对应的像素高度
    private float angularFrequency;// 角频率，决定直径范围内的波形数量
    private boolean needBound = true;// 进度超过80%时是否切换为最大值波纹颜色
    private boolean showProgress = true;// 是否显示百分比进度值
    private int waveStyle = 0;// 0：水位随进度升高，其他：水位随进度降低
    private boolean textPaintNeed = false;// 是否需要加粗字体，默认false
    private int levelMax = 100;// 进度最大值，取自getMax()
    private float amplitude = 3.0f; // 振幅 （纵坐标）

    private float level = 0; // 水位线的高度，即Y轴坐标值
    private float waveCount = 2.0f; // 波形系数，与PI相乘后除以直径得到角频率
    private Path wavePath; // 水波路径
    private Bitmap bubbleBitmap; // 绘制在画布上的位图
    private Paint wavePaint; // 绘制在画布上的画笔
    private Canvas bitmapCanvas; // 内存中绘制位图的画板

    /**
     * Read by the redraw thread's loop and by every setter: while true the thread repaints within
     * 300 ms, so setters skip invalidate().
     */
    private boolean running = true; // 控制线程

    private int phase1 = 0;// 第一次平移相位数初始值
    private int phase2 = 0;// 第二次平移相位初始值

    private int addBackColor = 0xff000000; // 加号背景色
    private int twinkColor1 = 0xff00ff00; // 闪烁颜色1
    private int twinkColor2 = 0xfff16330; // 闪烁颜色2

    public CircleWaveProgressBar(Context context) {
        this(context, null);
    }

    public CircleWaveProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);

    }

    /**
     * Paints and the path are created before attributes are read. initParamter must run after
     * radius is read so that diameter, scale and angularFrequency match the final radius.
     */
    private void init(Context context, AttributeSet attrs) {

        // 初始化画笔 
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(topTextPaintWidth);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        // SRC_ATOP draws the wave only where the bitmap already has alpha, so the wave stays
        // inside the background disc painted just before it.
        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        wavePaint.setStyle(Paint.Style.FILL);

        wavePath = new Path();

        // 读取自定义属性值 
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveProgressBar);

        // 第一个参数为自定义属性索引，第二个参数为默认值 
        circleLineColor = typedArray.getColor(R.styleable.CircleWaveProgressBar_waveCircleLineColor, circleLineColor);
        circleLineWidth = (int) typedArray.getDimension(R.styleable.CircleWaveProgressBar_waveCircleLineWidth, circleLineWidth);
        topTextPaintWidth = (int) typedArray.getDimension(R.styleable.CircleWaveProgressBar_waveTopTextPaintWidth, topTextPaintWidth);
        waveColorMin = typedArray.getColor(R.styleable.CircleWaveProgressBar_waveColorMin, waveColorMin);
        waveColorMax = typedArray.getColor(R.styleable.CircleWaveProgressBar_waveColorMax, waveColorMax);
        circlrBackColorMin = typedArray.getColor(R.styleable.CircleWaveProgressBar_circleBackColorMin, circlrBackColorMin);
        circleBackColorMax = typedArray.getColor(R.styleable.CircleWaveProgressBar_circleBackColorMax, circleBackColorMax);
        waveTopText = typedArray.getString(R.styleable.CircleWaveProgressBar_waveTopText);
        waveTopTextSize = (int) typedArray.getDimension(R.styleable.CircleWaveProgressBar_waveTopTextSize, waveTopTextSize);
        waveTopTextColor = typedArray.getColor(R.styleable.CircleWaveProgressBar_waveTopTextColor, waveTopTextColor);
        waveButtomText = typedArray.getString(R.styleable.CircleWaveProgressBar_waveButtomText);
        waveButtomTextSize = (int) typedArray.getDimension(R.styleable.CircleWaveProgressBar_waveButtomTextSize, waveButtomTextSize);
        waveButtomTextColor = typedArray.getColor(R.styleable.CircleWaveProgressBar_waveButtomTextColor, waveButtomTextColor);
        radius = (int) typedArray.getDimension(R.styleable.CircleWaveProgressBar_circleRadius, radius);
        needBound = typedArray.getBoolean(R.styleable.CircleWaveProgressBar_needBound, needBound);
        showProgress = typedArray.getBoolean(R.styleable.CircleWaveProgressBar_showProgress, showProgress);
        textPaintNeed = typedArray.getBoolean(R.styleable.CircleWaveProgressBar_textPaintNeed, textPaintNeed);
        waveStyle = typedArray.getInt(R.styleable.CircleWaveProgressBar_waveStyle, waveStyle);

        typedArray.recycle();

        initParamter();

        // The redraw thread starts at construction; stop() ends it, as leaving the window does.
        start();
        circlrBackColor = circlrBackColorMin;
        waveColor = waveColorMin;
    }

    /**
     * Synchronized on the instance, like setProgress and setMax, so level and scale are not
     * changed in the middle of a frame. It relies on onSizeChanged having created bitmapCanvas and
     * bubbleBitmap.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The ring stroke is centred on the radius, so shifting by circleLineWidth keeps its outer
        // half inside the padded area measured in onMeasure.
        canvas.translate(getPaddingLeft() + circleLineWidth, getPaddingTop() + circleLineWidth);

        // 绘制背景 
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(circlrBackColor);
        bitmapCanvas.drawCircle(radius, radius, radius, mPaint);

        // 根据进度切换波纹颜色 
        if (getProgress() * 100 / levelMax < 50) {
            waveColor = waveColorMin;
        } else if ((getProgress() * 100 / levelMax >= 50) && (getProgress() * 100 / levelMax <= 80)) {
            waveColor = waveColorMil;
        } else if (needBound) {
            waveColor = waveColorMax;
        }
        wavePaint.setColor(waveColor);

        // Two passes share one path: the first is opaque and moves one phase step per frame, and
        // the second is drawn at alpha 180 and moves two steps, which makes the layers drift
        // apart.
        setPath(wavePath, phase1);
        phase1 = phase1 + 1;
        if (phase1 >= 360) {
            phase1 = 0;
        }
        wavePaint.setAlpha(255);
        bitmapCanvas.drawPath(wavePath, wavePaint);

        setPath(wavePath, phase2);
        phase2 = phase2 + 2;
        if (phase2 >= 360) {
            phase2 = 2;
        }
        wavePaint.setAlpha(180);
        bitmapCanvas.drawPath(wavePath, wavePaint);

        // The bitmap is drawn after the translate, so its (0,0) lines up with the disc centre at
        // (radius, radius).
        canvas.drawBitmap(bubbleBitmap, 0, 0, null);

        // 绘制圆圈 
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(circleLineColor);
        mPaint.setStrokeWidth(circleLineWidth);
        canvas.drawCircle(radius, radius, radius, mPaint);

        // 绘制文字 
        textPaint.reset();
        textPaint.setAntiAlias(true);

        // 下方文字
        String bottomTxt = waveButtomText;
        // 上方文字
        String txt;
        // At full progress the top text is overwritten with "100%", and the else branch below then
        // shows it.
        if (getProgress() == levelMax) {
            waveTopText = "100%";
            bottomTxt = waveButtomText;
        }

        // Below the maximum with showProgress set, the top line is the integer percent, for
        // example 37 of 200 gives "18%". Otherwise it is waveTopText, with null shown as an empty
        // string.
        if (showProgress && getProgress() < levelMax) {
            txt = getProgress() * 100 / levelMax + "%";
        } else {
            txt = waveTopText != null ? waveTopText : "";
        }
        if (textPaintNeed) {
            textPaint.setStrokeWidth(topTextPaintWidth);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        textPaint.setTextSize(waveTopTextSize);
        textPaint.setColor(waveTopTextColor);

        float tw = textPaint.measureText(txt);
        // ascent is negative, so th is negative. With ascent -12 and descent 3, th is -4.5 and the
        // baseline goes to radius + 2.25, pulling the text down towards the centre.
        float th = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(txt, radius - tw / 2, radius - th / 2, textPaint);
        // The null and empty checks skip the bottom line entirely. When it is drawn, it sits
        // centred at one and a half radii, in the lower half of the disc.
        if (!"".equals(waveButtomText) && waveButtomText != null) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(waveButtomTextSize);
            mPaint.setColor(waveButtomTextColor);
            tw = mPaint.measureText(bottomTxt);
            th = (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(bottomTxt, radius - tw / 2, radius + radius / 2 - th / 2, mPaint);
        }
        canvas.restore();
    }

    /**
     * When a dimension is not EXACTLY, it is forced to padding + diameter + both ring widths. For
     * example, radius 30 px, ring 3 px and no padding give 66 px.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        if (MeasureSpec.EXACTLY != widthMode) {
            width = getPaddingLeft() + getPaddingRight() + radius * 2 + circleLineWidth * 2;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.EXACTLY != heightMode) {
            height = getPaddingTop() + getPaddingBottom() + radius * 2 + circleLineWidth * 2;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 将得到的值给图像
        bubbleBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 将bitmap放置到内存canvas中
        // 后续的在内存canvas上绘制的东西就都绘制在了bubbleBitmap的位图中
        bitmapCanvas = new Canvas(bubbleBitmap);
    }

    /**
     * scale is pixels per progress unit and angularFrequency makes waveCount × π radians span the
     * diameter. For example, radius 30 px and max 100 give diameter 60, scale 0.6, and one full
     * sine period across the disc.
     */
    private void initParamter() {
        diameter = radius * 2;
        levelMax = getMax();
        scale = (float) (1.0 * diameter / levelMax);
        angularFrequency = (float) (Math.PI * waveCount / (diameter));
    }

    /**
     * Result is truncated to int, so 1 dp at density 1.5 gives 1 px.
     */
    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    public void setWaveTopText(String topText) {
        waveTopText = topText;
        if (!running) {
            this.invalidate();
        }
    }

    public void setWaveButtomText(String buttomText) {
        waveButtomText = buttomText;
        if (!running) {
            this.invalidate();
        }
    }

    /**
     * The maximum changes scale, so the derived values are recomputed. level is left as it is
     * until the next setProgress.
     */
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        initParamter();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Y grows downwards. With style 0 and diameter 60, scale 0.6, progress 50 gives level 30,
        // and progress 100 gives 0, so the water rises. Any other style gives level = progress ×
        // scale, so the water falls.
        if (waveStyle == 0) {
            level = diameter - progress * scale;
        } else {
            level = progress * scale;
        }
    }

    public float getLevel() {
        return level;
    }

    /**
     * Returns the pixel diameter, which is the full range of level, not getMax().
     */
    public int getLevelMax() {
        return diameter;
    }

    /**
     * One sample per pixel column from 0 to diameter − 1 at level ± amplitude. Each quadTo has its
     * control point and end point at the same height, so it steps to the next column. The outline
     * then runs down to the bottom edge and closes, filling everything below the wave.
     */
    private void setPath(Path path, int phase) {
        path.reset();
        for (int i = 0; i < diameter; i++) {
            // 填充水波所占矩形 
            int x = i;
            int y = (int) (amplitude * Math.sin(angularFrequency * i + phase) + getLevel());
            // 第一个点作为路径起点 
            if (0 == i) {
                path.moveTo(x, y);
            }
            path.quadTo(x, y, x + 1, y);
        }
        // 沿底边闭合水波区域
        path.lineTo(diameter, diameter);
        path.lineTo(0, diameter);
        path.close();
    }

    /**
     * The null check keeps init and onAttachedToWindow from starting two threads.
     */
    public void start() {
        if (null == thread) {
            thread = new MyThread();
            running = true;
            thread.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Clearing the reference lets a later start() create a new thread. The old one leaves its loop
     * after its current sleep, once it sees running false.
     */
    public void stop() {
        if (null != thread) {
            running = false;
            // 释放线程引用 
            thread = null;
        }
    }

    /**
     * postInvalidate may be called off the UI thread, which gives a redraw about every 300 ms,
     * roughly 3 frames per second.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            while (running) {
                SystemClock.sleep(300);
                postInvalidate();
            }
        }
    }

    public void setWaveColor(int minColor, int milColor, int maxColor) {
        waveColorMin = minColor;
        waveColorMil = milColor;
        waveColorMax = maxColor;
        if (!running) {
            this.invalidate();
        }
    }

    /**
     * Min and max get the same colour, and the current background switches to it immediately.
     */
    public void setCircleBackColor(int color) {
        circlrBackColorMin = color;
        circleBackColorMax = color;
        circlrBackColor = circlrBackColorMin;
        if (!running) {
            this.invalidate();
        }
    }

    public void setCircleBackColor(int colorMin, int colorMax) {
        circlrBackColorMin = colorMin;
        circleBackColorMax = colorMax;
        circlrBackColor = circlrBackColorMin;
        if (!running) {
            this.invalidate();
        }
    }

    public void setShowProgress(boolean isShow) {
        showProgress = isShow;
        if (!running) {
            this.invalidate();
        }
    }

    /**
     * Fills the disc in the offscreen bitmap, then draws a plus sign of half-radius arms and a
     * ring on the view canvas. The ring uses twinkColor1 on every fifth call (count 0, 5, 10, and
     * so on) and twinkColor2 otherwise. The paint is reset at the end, so callers must set it up
     * again.
     */
    private void drawAdd(Canvas canvas, Paint paint) {
        paint.setColor(addBackColor);
        bitmapCanvas.drawCircle(radius, radius, radius, paint);

        paint.setStrokeWidth(topTextPaintWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(waveTopTextColor);
        paint.setAntiAlias(true);

        canvas.drawLine(radius / 2, radius, radius + radius / 2, radius, paint);
        canvas.drawLine(radius, radius / 2, radius, radius + radius / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (count % 5 == 0) {
            paint.setColor(twinkColor1);
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            paint.setColor(twinkColor2);
            canvas.drawCircle(radius, radius, radius, paint);
        }
        count++;
        paint.reset();
    }

    public void setWaveStyle(int style) {
        waveStyle = style;
        if (!running) {
            this.invalidate();
        }
    }

    public void setAddBackColor(int color) {
        addBackColor = color;
        if (!running) {
            this.invalidate();
        }
    }

    public void setTwinkColor(int color1, int color2) {
        twinkColor1 = color1;
        twinkColor2 = color2;
        if (!running) {
            this.invalidate();
        }
    }

}
