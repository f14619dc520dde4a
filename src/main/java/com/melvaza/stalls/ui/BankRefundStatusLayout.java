/*
 * Shows a three-step refund progress strip in which each step's circle and the bars joining the
 * steps turn blue once reached and stay gray otherwise. The constructor inflates the layout into
 * this view and caches every indicator and label, then a caller shows progress by calling step1,
 * step2 or step3 with the time of the first stage. Each step method repaints all seven circles and
 * bars, so any of them can be called at any time, but only step3 touches the step-three label
 * color and the arrival text.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvaza.stalls.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BankRefundStatusLayout extends LinearLayout {

    /**
     * Indicator views in left-to-right order: step one's circle and bar, step two's left bar,
     * circle and right bar, then step three's bar and circle.
     */
    private View step1CircleVw;
    private View step1BarVw;
    private View step2LeftBarVw;
    private View step2CircleVw;
    private View step2RightBarVw;
    private View step3BarVw;
    private View step3CircleVw;
    private TextView agreeDateTxt;
    private TextView agreeTimeTxt;
    private TextView arrivalDateTxt;
    private TextView arrivalTimeTxt;
    private TextView stepThreeTv;

    /**
     * Used for the ContextCompat.getColor lookups in the step methods.
     */
    private Context mContext;


    /**
     * Delegates with null attributes, so views built in code get the same inflation and lookups.
     */
    public BankRefundStatusLayout(Context context) {
        this(context, null);
    }

    public BankRefundStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Inflation has to come before the findViewById calls below; passing this as root attaches
        // the layout's views as children here, which is where findViewById searches.
        LayoutInflater.from(context).inflate(R.layout.layout_bank_refund_status, this);

        step1CircleVw = findViewById(R.id.vw_step1_circle);
        step1BarVw = findViewById(R.id.vw_step1_bar);
        step2LeftBarVw = findViewById(R.id.vw_step2_bar_left);
        step2CircleVw = findViewById(R.id.vw_step2_circle);
        step2RightBarVw = findViewById(R.id.vw_step2_bar_right);
        step3BarVw = findViewById(R.id.vw_step3_bar);
        step3CircleVw = findViewById(R.id.vw_step3_circle);


        agreeDateTxt = findViewById(R.id.txt_agree_date);
        agreeTimeTxt = findViewById(R.id.txt_agree_time);
        arrivalDateTxt = findViewById(R.id.txt_arrival_date);
        arrivalTimeTxt = findViewById(R.id.txt_arrival_time);

        stepThreeTv = findViewById(R.id.tv_step_three);


    }


    /**
     * First stage only: the step-one circle is blue and every bar and later circle is reset to
     * gray. The date fills the agree labels as yyyy-MM-dd and HH:mm:ss in the default time zone.
     */
    public void step1(Date date) {
        SimpleDateFormat simpleDateFormatdate = new SimpleDateFormat("yyyy-MM-dd");
        agreeDateTxt.setText(simpleDateFormatdate.format(date));

        SimpleDateFormat simpleDateFormattime = new SimpleDateFormat("HH:mm:ss");
        agreeTimeTxt.setText(simpleDateFormattime.format(date));

        step1CircleVw.setBackgroundResource(R.drawable.s_blue_dot);
        step1BarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        step2LeftBarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        step2CircleVw.setBackgroundResource(R.drawable.s_gray_dot);
        step2RightBarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        step3BarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        step3CircleVw.setBackgroundResource(R.drawable.s_gray_dot);

    }

    /**
     * Lights step one's circle and bar plus step two's left bar and circle, leaving step two's
     * right bar and all of step three gray; the date still fills the agree labels.
     */
    public void step2(Date date) {
        SimpleDateFormat simpleDateFormatdate = new SimpleDateFormat("yyyy-MM-dd");
        agreeDateTxt.setText(simpleDateFormatdate.format(date));

        SimpleDateFormat simpleDateFormattime = new SimpleDateFormat("HH:mm:ss");
        agreeTimeTxt.setText(simpleDateFormattime.format(date));

        step1CircleVw.setBackgroundResource(R.drawable.s_blue_dot);
        step1BarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue));
        step2LeftBarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue));
        step2CircleVw.setBackgroundResource(R.drawable.s_blue_dot);
        step2RightBarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        step3BarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        step3CircleVw.setBackgroundResource(R.drawable.s_gray_dot);
    }

    public void step3(Date date) {

        SimpleDateFormat simpleDateFormatdate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormattime = new SimpleDateFormat("HH:mm:ss");
        agreeDateTxt.setText(simpleDateFormatdate.format(date));
        agreeTimeTxt.setText(simpleDateFormattime.format(date));

        // Every circle and bar turns blue. The label color and fixed arrival message set below are
        // not undone by step1 or step2, so they remain if the strip is later moved back.
        step1CircleVw.setBackgroundResource(R.drawable.s_blue_dot);
        step1BarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue));
        step2LeftBarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue));
        step2CircleVw.setBackgroundResource(R.drawable.s_blue_dot);
        step2RightBarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue));
        step3BarVw.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue));
        step3CircleVw.setBackgroundResource(R.drawable.s_blue_dot);

        stepThreeTv.setTextColor(ContextCompat.getColor(mContext, R.color.txt_blue));
        arrivalDateTxt.setText("银行处理后退款金额将在2-7天内原路退回买家的账户");

    }

}
