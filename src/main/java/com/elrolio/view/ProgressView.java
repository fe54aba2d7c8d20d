/*
 * Custom View that draws a grey ring, a number in its centre and a coloured arc whose sweep
 * follows progress from 0 to 1. setNewProgress derives progress and colours from timestamps and
 * the current clock, then schedules a redraw. The setters only store values; the new values appear
 * at the next onDraw.
 */
package com.elrolio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class ProgressView extends View {

    //画笔对象  
    private Paint paint;

    //圆环的颜色   
    private int roundColor;

    //圆环进度的颜色 
    private int roundProgressColor;

    //中间进度百分比的字符串的颜色  
    private int textColor;

    //中间进度百分比的字符串的字体  
    private float textSize;

    //圆环的宽度   
    private float roundWidth;

    private float progress;          //当前进度   
    private boolean textIsDisplayable;           //是否显示中间的进度   
    public static final int STROKE = 0;

    public static final int FILL = 1;
    private int style;          //进度的风格，实心或者空心
    /**
     * Number drawn in the centre; it is set only by setNewProgress.
     */
    private int p_num = 0;
    /**
     * Stroke width of the ring; the progress arc uses twice this.
     */
    private int Width = 2;
    /**
     * Pixels the centre text is lifted above its computed baseline.
     */
    private int top = 0;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        this.textSize = 25;
        this.roundColor = 0xFFDDDDDD;
        this.roundProgressColor = 0xFFFF5858;
        this.textColor = 0xFFFF5858;
        this.textIsDisplayable = true;
        this.style = STROKE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; //获取圆心的x坐标  
        // Example: width 200, roundWidth 0 and Width 2 give radius 100 - 0 - 2 = 98. Only
        // getWidth() is used, so a square view is assumed for centring.
        int radius = (int) (centre - roundWidth / 2) - Width; //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色  
        paint.setStyle(Paint.Style.STROKE); //设置空心  
        paint.setStrokeWidth(Width); //设置圆环的宽度  
        paint.setAntiAlias(true);  //消除锯齿 
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环  

        paint.setStrokeWidth(0);
        paint.setColor(textColor); //进度百分比显示的字符串颜色  
        paint.setTextSize(textSize); //设置字体大小

        float textWidth = paint.measureText(p_num + "");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间  
        if (textIsDisplayable && style == STROKE) {
            // Adding textSize/2 to the centre roughly centres the digits vertically; text is shown
            // only in STROKE style.
            canvas.drawText(p_num + "", centre - textWidth / 2, centre + textSize / 2 - top, paint);//現在的位置
        }

        //设置进度是实心还是空心  
        paint.setStrokeWidth(Width * 2); //设置圆环的宽度  
        // The oval shares the ring's radius, so the thicker arc overlays the grey ring.
        paint.setColor(roundProgressColor);  //设置进度的颜色  
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); //用于定义的圆弧的形状和大小的界限  

        switch (style) {
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 sweeps 90
                // degrees.
                canvas.drawArc(oval, -90, 360 * progress, false, paint); //根据进度画圆弧 
                break;
            case FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A zero sweep is skipped so no empty wedge is drawn.
                if (progress != 0)
                    canvas.drawArc(oval, -45, 360 * progress, true, paint);  //根据进度画圆弧  
                break;
        }

    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * ntime is seconds since the epoch minus kstime, so all times are in seconds. Example: kstime
     * 1000, bmendTime 1100, activityTiem 1200, now 1050 gives 50/100 = 0.5 in red; now 1150 gives
     * 1 in red; now 1200 or later gives a full grey arc with grey text.
     */
    public synchronized void setNewProgress(long kstime, long bmendTime, long activityTiem, int p_num, int textSize) {
        long ntime = Calendar.getInstance().getTimeInMillis() / 1000 - kstime;
        long s_time = bmendTime - kstime;
        long activit = activityTiem - kstime;

        this.p_num = p_num;
        this.textSize = textSize;
        if (ntime < activit) {
            if (ntime >= s_time) this.progress = 1f;
            else this.progress = (float) ntime / s_time;

            roundProgressColor = 0xFFFF5858;
            textColor = 0xFFFF5858;
        } else if (ntime >= activit) {
            this.progress = 1f;
            roundProgressColor = 0xFFDDDDDD;   //设置进度的颜色  
            textColor = 0xFFAAAAAA;
        }
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Affects the ring stroke, the arc stroke (doubled) and the radius inset.
     */
    public void SetWidth(int width) {
        this.Width = width;
    }

    public void SetTop(int top) {
        this.top = top;
    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * Used only to shrink the radius by half its value.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }
}
