/*
 * Draws text onto one Canvas given at construction, either as a single line vertically centred in
 * a Rect or as a wrapped StaticLayout block. adjustFontSize finds the largest integer text size
 * whose width and font height fit a Rect, so its result can be passed as textSize to the
 * multi-line draw. Each draw call sets up its own Paint and does not keep it.
 */
package com.elrolio.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 提供将文字绘制到画布的功能
 *
 */
public class CanvasView {
    /**
     * Every draw method writes to this canvas, so one instance serves one canvas.
     */
    private Canvas canvas;
    public CanvasView(Canvas canvas){
        this.canvas=canvas;
    }

    public void draw(String text, Rect rect, int color, int fontSize) {
        Paint textPaint = new Paint();
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);                   // 消除锯齿
        textPaint.setFilterBitmap(true);                // 对位图进行滤波处理
        textPaint.setColor(color);
        textPaint.setStyle( Paint.Style.STROKE );	//空心
        textPaint.setTextSize(fontSize);           // 设置字体大小

        // Paired with the restore below, so the call leaves the canvas matrix and clip as it found
        // them.
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Baseline is rect.top + height/2 - (ascent+descent)/2, which centres the glyphs
        // vertically; e.g. ascent -20, descent 5, top 100, height 40 gives 100 + 7.5 + 20 = 127.5.
        // Horizontally the text starts at rect.left.
        canvas.drawText(text, rect.left, rect.top-(float)((textPaint.ascent() + textPaint.descent()) * 0.5)+(float)(rect.height()*0.5), textPaint);
        canvas.restore();
    }

    /**
     * 统一调整字体大小
     */
    public float adjustFontSize( String text,Rect rect){
        // Measures at size 20, then scales by the smaller of the width and height ratios; e.g.
        // width 100 and height 24 at size 20 in a 200x36 rect gives ratios 2 and 1.5, so the first
        // guess is floor(20*1.5) = 30.
        float textSize=20;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);	//空心
        paint.setTextSize(textSize);
        float textwidth=paint.measureText( text );	//计算出输入的字体宽度
        Paint.FontMetrics fm=paint.getFontMetrics();
        float textheight=(float)Math.ceil(fm.descent-fm.ascent);
        // Empty text measures 0 wide, so float division gives Infinity and the height ratio always
        // wins.
        float width_lv=rect.width()/textwidth;
        float height_lv=rect.height()/textheight;
        float bili_d=1.0f;
        if(width_lv>height_lv)bili_d=height_lv;
        else bili_d=width_lv;
        //计算出字体调整后的大小和宽高
        textSize=(float)Math.floor(textSize*bili_d);

        // Re-measures at the scaled size, because width and ceiled height do not scale exactly,
        // then steps by 1 to correct.
        paint.setTextSize(textSize);
        textwidth=paint.measureText( text );	//计算出输入的字体宽度
        fm=paint.getFontMetrics();
        textheight=(float)Math.ceil(fm.descent-fm.ascent);
        //循环计算出合适的字大小
        if(textwidth>rect.width()||textheight>rect.height()){
            //减小字体
            while(textwidth>rect.width()||textheight>rect.height()){
                // Shrinks one step at a time until both width and height fit.
                textSize=textSize-1;
                paint.setTextSize(textSize);
                textwidth=paint.measureText( text );	//计算出输入的字体宽度
                fm=paint.getFontMetrics();
                textheight=(float)Math.ceil(fm.descent-fm.ascent);
            }
        }else if(textwidth<rect.width()&&textheight<rect.height()){
            //增加字体
            while(textwidth<rect.width()&&textheight<rect.height()){
                // Grows until either dimension reaches or passes the rect, so the last step may
                // overshoot.
                textSize=textSize+1;
                paint.setTextSize(textSize);
                textwidth=paint.measureText( text );	//计算出输入的字体宽度
                fm=paint.getFontMetrics();
                textheight=(float)Math.ceil(fm.descent-fm.ascent);
            }
            // Steps back once if the growth loop overshot, so the result fits; a size that exactly
            // touches the rect is kept.
            if(textwidth>rect.width()||textheight>rect.height()){
                textSize=textSize-1;
                paint.setTextSize(textSize);
                textwidth=paint.measureText( text );	//计算出输入的字体宽度
                fm=paint.getFontMetrics();
                textheight=(float)Math.ceil(fm.descent-fm.ascent);
            }
        }
        // The result is a whole number because every step changes it by 1 from a floored start.
        return textSize;
    }

    /**
     * 用于绘制多行文本内容
     */
    public void draw(String text, Rect rect, int color, float textSize, Layout.Alignment alig) {
        // Wraps text to rect.width(), with line spacing multiplier 1.0 and no extra spacing;
        // height is not limited to the rect.
        TextPaint textPaint = new TextPaint();
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);                   // 消除锯齿
        textPaint.setFilterBitmap(true);                // 对位图进行滤波处理
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        StaticLayout stLayout;

        stLayout = new StaticLayout(text, textPaint, rect.width(),
                alig, 1.0f, 0.0f, false);

        canvas.save();

        // StaticLayout draws from (0,0), so translating moves the block to the rect's top-left;
        // restore undoes it.
        canvas.translate(rect.left, rect.top);
        stLayout.draw(canvas);

        canvas.restore();

        Paint rec = new Paint();
        rec.setStyle(Paint.Style.STROKE);
    }

    public void draw(String text, Rect rect, float textSize, int color,boolean fix, Paint.Align alig) {
        Paint textPaint = new Paint();
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);                   // 消除锯齿
        textPaint.setFilterBitmap(true);                // 对位图进行滤波处理
        textPaint.setColor(color);
        textPaint.setStyle( Paint.Style.STROKE );	//空心
        float textSize_1=textSize;

        // With fix false, the textSize argument is replaced by 20.
        if(fix){
            textPaint.setTextSize(textSize_1);           // 设置字体大小
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        else{
            textSize_1=20;
            textPaint.setTextSize(textSize_1);           // 设置字体大小
            float []widths=new float[text.length()];
            textPaint.getTextWidths(text, widths);
        }

        //计算每个字符宽
        for(int i=0;i<text.length();i++){
            float []widths=new float[1];
            textPaint.getTextWidths(String.valueOf(text.charAt(i)), widths);
        }
    }
}
