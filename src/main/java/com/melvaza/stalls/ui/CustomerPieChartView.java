/*
 * Draws a two-part ring chart that compares App and 当面付 customer counts. Each part gets a dot, a
 * leader line and labels, and the total sits in the centre. setData stores the two counts, resets
 * the animated counters and calls startAnim. startAnim's timer raises the counters step by step on
 * a background thread and requests redraws, and onDraw turns the counters into arc sweeps. Labels
 * and the centre total appear only once both counters reach their targets, and when both counts
 * are zero a fixed placeholder with equal halves and zero labels is drawn instead.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @effect: 饼状图
 **/
public class CustomerPieChartView extends View {
    /**
     * 画圆弧、折线和文本的画笔
     */
    private Paint cycPaint,liePaint,textPaint;
    /**
     * 自定义控件View的宽度和高度
     */
    private int mWidth,mHeight;
    /**
     * 圆形区域的半径
     */
    private float mRadius;
    /**
     * 圆形线的宽度
     */
    private float mStrokeWidth;
    /**
     * 正常数据文本大小
     */
    private int textSize;
    /**
     * 正常数据文本颜色
     */
    private int textColor=0xFF666666;

    /**
     * 中心文本大小 上
     */
    private int centerTextSize;
    /**
     * 中心文本大小 下
     */
    private int centerTextSizeBottom;
    /**
     * 中心文本颜色
     */
    private int centTextColor=0xFF333333;

    /**
     * app订单的圆弧颜色
     */
    private int cycAppColor=0xFFF9AF3A;
    /**
     * 当面付订单的圆弧颜色
     */
    private int cycFaceColor=0xFF3A93F9;


    /**
     * app数据
     */
    private int appNumb=0;
    /**
     * 当面付付数据
     */
    private int faceNumb=0;

    /**
     * Animated values that onDraw turns into arc sweeps; the timer raises them from 0 toward
     * appNumb and then faceNumb, the app counter first.
     */
    private float currentAppNumb=0;
    private float currentFaceNumb=0;
    /**
     * Sum of the two targets, set by startAnim; it is the divisor for both sweeps, and a value of
     * 0 sends onDraw to the placeholder branch.
     */
    private float total=0;
    private Context context;

    /**
     * Timer of the fill that is running now; startAnim cancels it before creating a new one.
     */
    private Timer timer;

    public CustomerPieChartView(Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    public CustomerPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(context);
    }

    public CustomerPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(context);
    }

    /**
     * Sizes must be computed before initPaint, which reads mStrokeWidth and textSize. The
     * startAnim call here sees both counts at 0, so it only sets total to 0 and starts no timer.
     */
    private void init(Context context){
        textSize= QMUIDisplayHelper.sp2px(context,10);
        centerTextSize= QMUIDisplayHelper.sp2px(context,18);
        centerTextSizeBottom= QMUIDisplayHelper.sp2px(context,8);
        mRadius=QMUIDisplayHelper.dp2px(context,70);
        mStrokeWidth=QMUIDisplayHelper.dp2px(context,8);
        initPaint();
        startAnim();
    }

    /**
     * Splits the fill into about 100 ticks of total/100 each. For example, app 30 and face 70 give
     * total 100 and speed 1: 30 ticks for the app arc, then 70 for the face arc. With total 0 no
     * new timer is created.
     */
    private void startAnim() {
        // Stops a fill still running from an earlier setData, so only one timer steps the counters.
        if (timer!=null) {
            timer.cancel();
        }
        total=appNumb+faceNumb;
        if (total==0) return;
        double speed=total/100.0;
        timer=new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The last step stops at the target when speed does not divide it evenly.
                if (currentAppNumb<appNumb) {
                    currentAppNumb=(float) Math.min(currentAppNumb+speed, appNumb);
                }else{
                    if (currentFaceNumb<faceNumb) {
                        currentFaceNumb=(float) Math.min(currentFaceNumb+speed, faceNumb);
                    }else{
                        // Both counters are at their targets; this last tick still posts a redraw,
                        // and that redraw is the first to include the labels.
                        timer.cancel();
                    }
                }
                CustomerPieChartView.this.postInvalidate();
            }
        };

        // First tick after 100 ms, then one every 10 ms, so about 100 ticks take roughly one
        // second. The task runs on the timer's own thread, which is why it calls postInvalidate
        // rather than invalidate.
        timer.scheduleAtFixedRate(task, 100, 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for onDraw, which centres the ring at half these values and anchors the labels at
        // the padded left and right edges.
        mWidth=w;
        mHeight=h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //将中心点移至View的中间
        canvas.translate(mWidth/2, mHeight/2);
        //圆弧所在的矩形区域
        RectF r2=new RectF(-mRadius,-mRadius,mRadius,mRadius);
        //折线起点到圆心的距离，位于圆环外侧
        float l=mRadius+mStrokeWidth/2+QMUIDisplayHelper.dp2px(context,8);
        float brokenLineHeight =QMUIDisplayHelper.dp2px(context,8);//拆线的长度
        int cirHeight =QMUIDisplayHelper.dp2px(context,4);//小圆点的半径

        Rect centTextRect;
        // Placeholder with no data: two halves of 181° each start at the top and bottom, so their
        // round-capped ends overlap slightly. The leader lines sit at fixed 45° points, upper
        // right and lower left, and every number shows 0.
        if (total==0) {
            cycPaint.setColor(cycAppColor);
            canvas.drawArc(r2,-90,181,false, cycPaint);
            cycPaint.setColor(cycFaceColor);
            canvas.drawArc(r2,90,181,false, cycPaint);
            //计算起始位置点的坐标
            float x=(float) (l*Math.sin(Math.PI / 4));
            float y=(float) (l*Math.sin(Math.PI / 4));
            liePaint.setColor(cycAppColor);
            canvas.drawCircle(x,-y, cirHeight,liePaint);
            float overX= x + brokenLineHeight;
            float overY= -y - brokenLineHeight;
            canvas.drawLine(x, -y,overX, overY,liePaint);
            // The horizontal part runs to the right padded edge, which after the translate lies at
            // mWidth/2 minus the right padding.
            canvas.drawLine(overX, overY, ((float) (mWidth/2-getPaddingRight())), overY,liePaint);

            float x2=(float) (l*Math.sin(Math.PI / 4));
            float y2=(float) (l*Math.cos(Math.PI / 4));
            liePaint.setColor(cycFaceColor);
            canvas.drawCircle(-x2, y2,cirHeight,liePaint);
            float overX2= -x2 - brokenLineHeight;
            float overY2= brokenLineHeight + y2;
            canvas.drawLine(-x2, y2,overX2,overY2,liePaint);
            canvas.drawLine(overX2,overY2,-mWidth/2+getPaddingLeft(),overY2,liePaint);

            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            String appName="App";
            String appNumbText="0";
            String faceNumbText="0";
            String faceName="当面付";
            Rect bounds=new Rect();
            Rect appNumbBounds=new Rect();
            Rect bounds2=new Rect();
            textPaint.getTextBounds(appName, 0, appName.length(), bounds);
            textPaint.getTextBounds(appNumbText, 0, appNumbText.length(), appNumbBounds);
            textPaint.getTextBounds(faceName, 0, faceName.length(), bounds2);
            float fontHeight = bounds.height();
            // The name is drawn just below the horizontal line and right-aligned by subtracting
            // its width; the number sits above the line. Both offsets use the height of the App
            // text.
            canvas.drawText(appName,mWidth/2-getPaddingRight()-bounds.width(), overY+fontHeight,textPaint);
            canvas.drawText(appNumbText,mWidth/2-getPaddingRight()-appNumbBounds.width(), overY-fontHeight/2,textPaint);
            float fontHeight2 = bounds2.height();
            canvas.drawText(faceName,-mWidth/2+getPaddingLeft(), overY2+fontHeight2,textPaint);
            canvas.drawText(faceNumbText,-mWidth/2+getPaddingLeft(), overY2-fontHeight2/2,textPaint);


            textPaint.setColor(centTextColor);
            textPaint.setTextSize(centerTextSize);
            String centText    = "0";
            centTextRect=new Rect();
            textPaint.getTextBounds(centText,0,centText.length(),centTextRect);
            // A baseline at minus half the text height puts the total just above the centre; the
            // caption below uses its own height as baseline, which puts it just below the centre.
            canvas.drawText(centText,-centTextRect.width()/2, -centTextRect.height()/2,textPaint);
            textPaint.setColor(textColor);

            textPaint.setTextSize(centerTextSizeBottom);
            String centText2="下单客户数(人)";
            centTextRect=new Rect();
            textPaint.getTextBounds(centText2,0, centText2.length(),centTextRect);
            canvas.drawText(centText2,-centTextRect.width()/2,centTextRect.height(), textPaint);
            return;
        }

        // Canvas angles run clockwise from 3 o'clock, so -90 starts the app arc at 12 o'clock, and
        // the face arc starts where the app arc ends. Example: counters 30 and 70 with total 100
        // give sweeps of 108° and 252°.
        float appAngle=0;
        if (currentAppNumb!=0) {
            //计算占比
            appAngle=currentAppNumb*360/total;
            //画App圆弧
            cycPaint.setColor(cycAppColor);
            canvas.drawArc(r2,-90,appAngle,false, cycPaint);
        }
        float faceAngle=0;
        if (currentFaceNumb!=0) {
            //计算占比
            faceAngle=currentFaceNumb*360/total;
            //画当面付圆弧
            cycPaint.setColor(cycFaceColor);
            canvas.drawArc(r2,appAngle-90,faceAngle,false, cycPaint);
        }
        // True only after the fill ends, because Math.min clamps each counter to its target and
        // the sum then equals total exactly. While the sum is smaller, only the arcs are drawn.
        if (currentAppNumb+currentFaceNumb>=total) {

            //计算起始位置点的坐标，要判断区间，如果不在区间直接使用45度角计算
            float x,y,x2,y2,overX,overY;//x2和y2是当面付折线起点的坐标
            // appAngle*PI/360 is half the app sweep in radians, which puts the point at the middle of
            // the app arc. For appAngle 90 it lands at 45°, where x = y = l·0.707. Beyond 90° it is
            // pinned to 45°.
            if (appAngle<=90&&appAngle>0) {
                x=((float) (l*Math.sin(appAngle*Math.PI/360)));
                y=((float) (l*Math.cos(appAngle*Math.PI/360)));
            }else{
                x=((float) (l*Math.sin(Math.PI / 4)));
                y=((float) (l*Math.sin(Math.PI / 4)));
            }

            liePaint.setColor(cycAppColor);
            canvas.drawCircle(x,-y, cirHeight,liePaint);

            overX=x + brokenLineHeight;
            overY=-y - brokenLineHeight;
            canvas.drawLine(x,-y,overX,overY,liePaint);
            canvas.drawLine(overX,overY, mWidth/2-getPaddingRight(),overY,liePaint);


            //计算起始位置点的坐标，要判断区间，如果不在区间直接使用45度角计算
            if (faceAngle<=180&&faceAngle>0) {
                x2= (float) (l*Math.sin(faceAngle*Math.PI/360));
                y2= (float) (l*Math.cos(faceAngle*Math.PI/360));

                liePaint.setColor(cycFaceColor);
                canvas.drawCircle(-x2,-y2,cirHeight,liePaint);
                float overX2=-x2 - brokenLineHeight;
                float overY2=-y2 - brokenLineHeight;
                canvas.drawLine(-x2,-y2,overX2,overY2,liePaint);
                canvas.drawLine(overX2,overY2,-mWidth/2+getPaddingLeft(),overY2,liePaint);
            }else{
                x2= (float) (l*Math.sin(Math.PI / 4));
                y2= (float) (l*Math.cos(Math.PI / 4));

                liePaint.setColor(cycFaceColor);
                canvas.drawCircle(-x2,y2,cirHeight,liePaint);
                float overX2=-x2 - brokenLineHeight;
                float overY2=y2 + brokenLineHeight;
                canvas.drawLine(-x2,y2,overX2,overY2,liePaint);
                canvas.drawLine(overX2,overY2,-mWidth/2+getPaddingLeft(),overY2,liePaint);
            }

            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            String appName="App";
            // Labels show the target counts rather than the animated ones; by this point the two
            // are equal.
            String appNumbText=String.valueOf(appNumb);
            String faceNumbText=String.valueOf(faceNumb);
            String faceName="当面付";
            Rect bounds=new Rect();
            Rect appNumbBounds=new Rect();
            Rect bounds2=new Rect();
            textPaint.getTextBounds(appName, 0, appName.length(), bounds);
            textPaint.getTextBounds(appNumbText, 0, appNumbText.length(), appNumbBounds);
            textPaint.getTextBounds(faceName, 0, faceName.length(), bounds2);
            float fontHeight = bounds.height();
            canvas.drawText(appName,mWidth/2-getPaddingRight()-bounds.width(), overY+fontHeight,textPaint);
            canvas.drawText(appNumbText,mWidth/2-getPaddingRight()-appNumbBounds.width(), overY-fontHeight/2,textPaint);
            float fontHeight2 = bounds2.height();
            // Same test as for the leader line, so the name and number sit at the height of the
            // horizontal line that was actually drawn.
            if (faceAngle<=180&&faceAngle>0) {
                canvas.drawText(faceName,-mWidth/2+getPaddingLeft(), -y2-brokenLineHeight+fontHeight2,textPaint);
                canvas.drawText(faceNumbText,-mWidth/2+getPaddingLeft(), -y2-brokenLineHeight-fontHeight2/2,textPaint);
            }else{
                canvas.drawText(faceName,-mWidth/2+getPaddingLeft(), y2+brokenLineHeight+fontHeight2,textPaint);
                canvas.drawText(faceNumbText,-mWidth/2+getPaddingLeft(), y2+brokenLineHeight-fontHeight2/2,textPaint);
            }


            textPaint.setColor(centTextColor);
            textPaint.setTextSize(centerTextSize);
            // The cast prints the float sum as a whole number, for example 100 rather than 100.0.
            String centText    = String.valueOf((int) total);
            centTextRect=new Rect();
            textPaint.getTextBounds(centText,0,centText.length(),centTextRect);
            canvas.drawText(centText,-centTextRect.width()/2, -centTextRect.height()/2,textPaint);
            textPaint.setColor(textColor);

            textPaint.setTextSize(centerTextSizeBottom);
            String centText2="下单客户数(人)";
            centTextRect=new Rect();
            textPaint.getTextBounds(centText2,0, centText2.length(),centTextRect);
            canvas.drawText(centText2,-centTextRect.width()/2,centTextRect.height(), textPaint);

        }

    }

    /**
     * 初始化画笔，设置画笔的宽度、设置抗锯齿等操作
     */
    private void initPaint() {

        // Stroke style makes drawArc paint a ring of width mStrokeWidth centred on mRadius; round
        // caps give the arc ends rounded tips.
        cycPaint = new Paint();
        cycPaint.setAntiAlias(true);
        cycPaint.setStyle(Paint.Style.STROKE);
        cycPaint.setStrokeCap(Paint.Cap.ROUND);
        //设置画笔宽度
        cycPaint.setStrokeWidth(mStrokeWidth);

        // Fill style makes the small dots solid discs; the 2 px width applies to the leader lines.
        liePaint =new Paint();
        liePaint.setAntiAlias(true);
        liePaint.setStyle(Paint.Style.FILL);
        //设置画笔宽度
        liePaint.setStrokeWidth(2);

        textPaint=new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
    }

    /**
     * Counters go back to 0, so each call replays the fill from an empty ring; startAnim then
     * cancels any running timer before it starts a new one.
     */
    public void setData(int appNumb,int faceNumb){
        this.appNumb=appNumb;
        this.faceNumb=faceNumb;
        currentFaceNumb=0;
        currentAppNumb=0;
        startAnim();
    }

}
