/*
 * Wraps a slider captcha in a full-screen popup with a tinted backdrop. The constructor builds the
 * content and wires the callbacks. The caller registers an OnListener and toggles visibility with
 * showPopupWindow. A passed check is forwarded to that listener, while a failed one resets the
 * puzzle and shows a toast. The popup stays open after success; it closes through the caller or a
 * tap on the backdrop layout.
 */
package com.melvaza.stalls.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melvaza.stalls.R;
import com.luozm.captcha.Captcha;

/**
 * 滑动验证码的PopupWindow
 */

public class CaptchaPopupWindow extends PopupWindow {

    private Context context;

    private Captcha mCaptcha;
    /**
     * May be null, in which case a passed check reaches no one.
     */
    private OnListener listener;

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    public CaptchaPopupWindow(Context context) {
        super(context);
        this.context = context;
        initPop();
    }

    /**
     * Runs once from the constructor, so the content view and all listeners exist before the first
     * show.
     */
    private void initPop() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's own width and height set below decide its size,
        // both filling the screen.
        View view = inflater.inflate(R.layout.popupwindow_captcha, null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        this.setFocusable(true);//设置PopupWindow可获得焦点
        this.setOutsideTouchable(true);//设置PopupWindow外部可触摸
        this.setContentView(view);
        update();

        LinearLayout llayoutPop = view.findViewById(R.id.llayout_pop);
        // A tap that reaches this layout closes the popup.
        llayoutPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mCaptcha = view.findViewById(R.id.captCha);
        ImageView imgRefresh = view.findViewById(R.id.img_refresh);


        android.widget.SeekBar seekBar = mCaptcha.findViewById(R.id.seekbar);

        // Clears all padding on the captcha's own slider.
        seekBar.setPadding(0,0,0,0);

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds one full turn over 500 ms, and the puzzle is reset with true only
                // when that turn ends.
                view.animate()
                        .rotationBy(360)
                        .setDuration(500)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mCaptcha.reset(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
            }
        });

        ImageView imgRefresh2 = mCaptcha.findViewById(R.id.refresh);
        // Hides the captcha's built-in refresh so the popup's spinning button is the only one
        // shown.
        imgRefresh2.setVisibility(View.GONE);

        //设置监听回调
        mCaptcha.setCaptchaListener(new Captcha.CaptchaListener() {

            @Override
            public String onAccess(long time) {

                // Forwards success first, then returns the message carrying the elapsed time in
                // milliseconds.
                if(listener != null){
                    listener.success();
                }

                return "验证通过,耗时"+time+"毫秒";

            }

            @Override
            public String onFailed(int failCount) {
                // Resets with false, unlike the refresh button and resetCaptcha, which both pass
                // true.
                mCaptcha.reset(false);

                Toast.makeText(context,"验证失败",Toast.LENGTH_SHORT).show();

                return "验证失败,已失败"+failCount+"次";
            }

            @Override
            public String onMaxFailed() {
                // Shows a toast only; it neither resets the puzzle nor calls the listener.
                Toast.makeText(context,"验证超过次数，你的帐号被封锁",Toast.LENGTH_SHORT).show();
                return "验证失败,帐号已封锁";
            }
        });
    }

    public void resetCaptcha() {
        mCaptcha.reset(true);
    }

    /**
     * Toggles: when hidden, shows the popup centered with no offset; otherwise dismisses it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Single callback, fired on each passed check.
     */
    public interface OnListener{
        public void success();
    }

}
