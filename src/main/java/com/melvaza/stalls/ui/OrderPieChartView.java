/*
 * Draws a ring chart of two amounts, an App share and a face-to-face share, centred in the view.
 * setData stores the targets and starts a Timer whose task raises the current App amount to its
 * target first, then the face amount, posting a redraw each tick. onDraw sweeps arcs from the
 * current amounts and, only once both reach their targets, adds leader lines with dots and the
 * labels. With a zero total no timer runs and onDraw shows an even default ring with zero amounts.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melvaza.stalls.util.StringUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Timer;
import java.util.TimerTask;

public class OrderPieChartView extends View
{

	private Context context;
	/**
	 * 视图宽高
	 */
	private int mWidth, mHeight;
	/**
	 * 圆的半径和圆环宽度
	 */
	private int mRadius, mStrokeWidth;
	/**
	 * 圆弧画笔 和 参考线画笔
	 */

	private Paint cycPaint, liePaint;
	/**
	 * 文字画笔
	 */
	private Paint textPaint;
	private int textColor = 0xff666666; // 文字颜色
	private int textSize; // 文字大小

	/**
	 * PieView的几种颜色
	 */
	private int cycAppColor = 0xfff9af3a;
	private int cycFaceColor = 0xff3a93f9;
	/**
	 * 数据结果
	 */
	private Timer timer;
	/**
	 * Targets set by setData; the current amounts start at zero and the timer raises them until
	 * they equal these.
	 */
	private double appMoney = 0.00, faceMoney = 0.00;
	/**
	 * 动态计算时，当前使用
	 */
	private double currentAppMoney = 0.00, currentFaceMoney = 0.00;
	/**
	 * 总额
	 */
	private double totalMoney = 0.00;

	public OrderPieChartView(Context context)
	{
		super(context);
		this.context = context;
		// init calls startAnim while both amounts are zero, so it returns early and nothing
		// animates until setData.
		init();
	}

	public OrderPieChartView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
		init();
	}

	public OrderPieChartView(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		this.context = context;
		init();
	}

	private void init()
	{
		textSize = QMUIDisplayHelper.sp2px(context, 10);
		// With a 60dp radius and a 40dp stroke centred on it, the ring covers 40dp to 80dp from
		// the centre.
		mRadius = QMUIDisplayHelper.dp2px(context, 60);
		mStrokeWidth = QMUIDisplayHelper.dp2px(context, 40);

		initPaint();
		startAnim();
	}

	private void startAnim()
	{
		if(timer != null)
		{
			// Stops any earlier animation so two tasks never raise the same fields at once.
			timer.cancel();
		}
		totalMoney = appMoney + faceMoney;
		// Nothing to animate; onDraw takes its default branch for a zero total.
		if(totalMoney == 0)
		{
			return;
		}
		// Each tick adds 1% of the total. For app 30 and face 70, speed is 1: 30 ticks fill App,
		// then 70 ticks fill Face. The last step stops at the amount rather than overshoot it.
		final double speed = totalMoney / 100;
		timer = new Timer();
		final TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				// run executes on the Timer thread, hence postInvalidate rather than invalidate.
				if(currentAppMoney < appMoney)
				{
					currentAppMoney = Math.min(currentAppMoney + speed, appMoney);
				}
				else if(currentFaceMoney < faceMoney)
				{
					currentFaceMoney = Math.min(currentFaceMoney + speed, faceMoney);
				}
				else
				{
					// Both targets reached; the postInvalidate below still requests the final draw
					// that shows the labels.
					timer.cancel();
				}
				postInvalidate();
			}
		};
		// First tick after 100 ms, then every 10 ms, so the roughly 100 ticks of a fill take about
		// one second.
		timer.scheduleAtFixedRate(task, 100, 10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Moves the origin to the view centre; every coordinate below is relative to it, with y
		// growing downward.
		canvas.translate(mWidth / 2, mHeight / 2);
		// -90 degrees is twelve o'clock, and drawArc sweeps clockwise from there.
		float angle1_start = -90;
		float angle1 = 0f, angle2 = 0f;
		RectF oval1 = new RectF(-mRadius, -mRadius, mRadius, mRadius);
		// Dot distance from the centre: 60dp + 20dp + 4dp = 84dp, just outside the ring's outer
		// edge.
		float line_r = mRadius + mStrokeWidth / 2 + QMUIDisplayHelper.dp2px(context, 4);
		float l = QMUIDisplayHelper.dp2px(context,8);
		int r = QMUIDisplayHelper.dp2px(context,4);
		float x, y;
		// 参考线水平段所在的纵坐标
		float appLineY, faceLineY;
		if(this.totalMoney == 0)
		{
			// 绘制默认环形图
			cycPaint.setColor(this.cycAppColor);
			// Each half sweeps 181 degrees, so the halves overlap by one degree and no seam shows;
			// the arcs below add one degree for the same join.
			canvas.drawArc(oval1, angle1_start, 181, false, cycPaint);
			cycPaint.setColor(this.cycFaceColor);
			canvas.drawArc(oval1, angle1_start + 180, 181, false, cycPaint);
			x = (float)(line_r * Math.sin(Math.PI / 4));
			y = (float)(line_r * Math.sin(Math.PI / 4));
			liePaint.setColor(this.cycAppColor);
			canvas.drawCircle(x, -y, r, liePaint);
			canvas.drawLine(x, -y, x + l, -y - l, liePaint);
			appLineY = -y - l;
			canvas.drawLine(x + l, appLineY, this.mWidth/2-this.getPaddingRight(), appLineY, liePaint);
			x = (float)(line_r * Math.sin(Math.PI / 4));
			y = (float)(line_r * Math.cos(Math.PI / 4));
			liePaint.setColor(this.cycFaceColor);
			canvas.drawCircle(-x, y, r, liePaint);
			canvas.drawLine(-x, y, -x - l, y + l, liePaint);
			faceLineY = y + l;
			canvas.drawLine(-x - l, faceLineY, -this.mWidth/2+this.getPaddingLeft(), faceLineY, liePaint);

			String strAppMoney = "￥" + StringUtil.formatMoney(0);
			String strFaceMoney = "￥" + StringUtil.formatMoney(0);

			Rect tmpRect1 = new Rect();
			Rect tmpRect2 = new Rect();
			Rect tmpRect3 = new Rect();
			textPaint.getTextBounds("App", 0, 3, tmpRect1);
			textPaint.getTextBounds(strAppMoney, 0, strAppMoney.length(), tmpRect2);
			textPaint.getTextBounds("当面付", 0, 3, tmpRect3);

			float fontTextHeight = tmpRect1.height(); //字体高度
			// Labels end at the right padding: the name sits one text height below the leader line
			// and the amount half a height above it; the face texts mirror this from the left
			// padding.
			canvas.drawText("App", this.mWidth/2-this.getPaddingRight()-tmpRect1.width(), appLineY+fontTextHeight, textPaint);
			canvas.drawText(strAppMoney, this.mWidth/2-this.getPaddingRight()-tmpRect2.width(), appLineY-fontTextHeight/2, textPaint);
			fontTextHeight = tmpRect3.height(); //字体高度
			canvas.drawText("当面付", -this.mWidth/2+this.getPaddingLeft(), faceLineY+fontTextHeight, textPaint);
			canvas.drawText(strFaceMoney, -this.mWidth/2+this.getPaddingLeft(), faceLineY-fontTextHeight/2, textPaint);
		}
		else
		{
			if(this.currentAppMoney != 0)
			{
				cycPaint.setColor(this.cycAppColor);
				// For 30 of a total of 100, angle1 is 108 degrees, and the face arc then starts at
				// -90 + 108 = 18 degrees.
				angle1 = (float)((360 * this.currentAppMoney) / this.totalMoney);
				canvas.drawArc(oval1, angle1_start, (angle1 + 1), false, cycPaint);
			}

			if(this.currentFaceMoney != 0)
			{
				cycPaint.setColor(this.cycFaceColor);
				angle2 = (float)((360 * this.currentFaceMoney) / this.totalMoney);
				canvas.drawArc(oval1, angle1_start + angle1, (angle2 + 1), false, cycPaint);
			}

			// Leader lines and labels appear only after both amounts have finished growing.
			if(this.currentAppMoney + this.currentFaceMoney >= this.totalMoney)
			{
				// The dot goes to the middle of the App arc: half of angle1 from the top gives x =
				// r sin and y = r cos, drawn at -y; for angle1 = 60 that is (0.5r, -0.87r). Angles
				// over 90 or zero fall back to 45 degrees.
				if(angle1 > 90 || angle1 <= 0)
				{
					x = (float)(line_r * Math.sin(Math.PI / 4));
					y = (float)(line_r * Math.sin(Math.PI / 4));
				}
				else
				{
					x = (float)(line_r * Math.sin(Math.PI * angle1 / 360));
					y = (float)(line_r * Math.cos(Math.PI * angle1 / 360));
				}
				liePaint.setColor(this.cycAppColor);
				canvas.drawCircle(x, -y, r, liePaint);
				canvas.drawLine(x, -y, x + l, -y - l, liePaint);
				appLineY = -y - l;
				canvas.drawLine(x + l, appLineY, this.mWidth/2-this.getPaddingRight(), appLineY, liePaint);
				liePaint.setColor(this.cycFaceColor);
				// The two arcs fill the circle, so the face arc ends at the top and its midpoint
				// lies half of angle2 counterclockwise from there, at (-x, -y); past 180 degrees
				// or at zero the dot falls back to the lower left.
				if(angle2 > 180 || angle2 <= 0)
				{
					x = (float)(line_r * Math.sin(Math.PI / 4));
					y = (float)(line_r * Math.cos(Math.PI / 4));
					canvas.drawCircle(-x, y, r, liePaint);
					canvas.drawLine(-x, y, -x - l, y + l, liePaint);
					faceLineY = y + l;
				}
				else
				{
					x = (float)(line_r * Math.sin(Math.PI * angle2 / 360));
					y = (float)(line_r * Math.cos(Math.PI * angle2 / 360));
					canvas.drawCircle(-x, -y, r, liePaint);
					canvas.drawLine(-x, -y, -x - l, -y - l, liePaint);
					faceLineY = -y - l;
				}
				canvas.drawLine(-x - l, faceLineY, -this.mWidth/2+this.getPaddingLeft(), faceLineY, liePaint);

				String strAppMoney = "￥" + StringUtil.formatMoney(this.appMoney);
				String strFaceMoney = "￥" + StringUtil.formatMoney(this.faceMoney);

				Rect tmpRect1 = new Rect();
				Rect tmpRect2 = new Rect();
				Rect tmpRect3 = new Rect();
				textPaint.getTextBounds("App", 0, 3, tmpRect1);
				textPaint.getTextBounds(strAppMoney, 0, strAppMoney.length(), tmpRect2);
				textPaint.getTextBounds("当面付", 0, 3, tmpRect3);

				float fontTextHeight = tmpRect1.height(); //字体高度
				canvas.drawText("App", this.mWidth/2-this.getPaddingRight()-tmpRect1.width(), appLineY+fontTextHeight, textPaint);
				canvas.drawText(strAppMoney, this.mWidth/2-this.getPaddingRight()-tmpRect2.width(), appLineY-fontTextHeight/2, textPaint);
				fontTextHeight = tmpRect3.height(); //字体高度
				canvas.drawText("当面付", -this.mWidth/2+this.getPaddingLeft(), faceLineY+fontTextHeight, textPaint);
				canvas.drawText(strFaceMoney, -this.mWidth/2+this.getPaddingLeft(), faceLineY-fontTextHeight/2, textPaint);
			}
		}
	}

	/**
	 * 初始化Paint
	 */
	private void initPaint()
	{
		cycPaint = new Paint();
		cycPaint.setAntiAlias(true);
		cycPaint.setStyle(Paint.Style.STROKE);  //设置空心
		cycPaint.setStrokeWidth(mStrokeWidth);  //圆环的宽度
		
		liePaint = new Paint();
		liePaint.setAntiAlias(true);
		liePaint.setStyle(Paint.Style.FILL);
		liePaint.setStrokeWidth(2);

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
	}

	/**
	 * 对外接口
	 */
	public void setData(double appMoney, double faceMoney)
	{
		// Resetting the current amounts makes each new data set replay the fill from empty.
		this.appMoney = appMoney;
		this.faceMoney = faceMoney;
		this.currentAppMoney = 0;
		this.currentFaceMoney = 0;
		startAnim();
	}
}
