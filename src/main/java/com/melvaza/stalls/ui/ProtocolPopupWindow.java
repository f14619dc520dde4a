/*
 * Builds a full-screen consent popup that shows agreement text with two tappable links and passes
 * cancel and confirm taps on to a listener the caller supplies. The constructor inflates the
 * layout and wires every view once, so the popup is ready before showPopupWindow is called, and
 * dismiss closes that same popup instance. Tapping a link opens a WebViewActivity with a notice
 * page and a title. The buttons do nothing until setOnClickListener supplies a listener, and
 * neither button closes the popup, so the listener must call dismiss itself.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melvaza.stalls.R;
import com.melvaza.stalls.activity.WebViewActivity;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

/**
 * 协议提示
 */
public class ProtocolPopupWindow extends QMUIPopups {
    /**
     * Created once in initPop; showPopupWindow and dismiss both act on this instance, which the
     * constructor always builds first.
     */
    private QMUIFullScreenPopup mQMUIFullScreenPopup;
    private Context context;

    /**
     * May be null, and both button handlers check for that, so taps made before setOnClickListener
     * are ignored.
     */
    private OnClickListener mOnClickListener;

    public ProtocolPopupWindow(Context context) {
        this.context = context;
        initPop();
    }

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private void initPop() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added to the full-screen popup. Without
        // a parent, the layout params declared on the layout's root are not applied.
        View layout = layoutInflater.inflate(R.layout.popupwindow_protocol, null);
        mQMUIFullScreenPopup = fullScreenPopup(context).addView(layout);
        LinearLayout popLayout = layout.findViewById(R.id.llayout_pop);

        TextView protocolTxt = layout.findViewById(R.id.txt_protocol);
        protocolTxt.setText(getProtocolText());
        protocolTxt.setHighlightColor(context.getResources().getColor(android.R.color.transparent));//设置点击高亮透明
        // LinkMovementMethod is what routes touches to the ClickableSpans. Without it the two
        // links would still show their colour but would not respond to taps.
        protocolTxt.setMovementMethod(LinkMovementMethod.getInstance());
        Button cancelButton = layout.findViewById(R.id.btn_cancel);
        Button confirmButton = layout.findViewById(R.id.btn_confirm);
        // Neither button dismisses the popup; closing it after refuse or agree is left to the
        // listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRefuse();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onAgree();
                }
            }
        });

    }


    /**
     * 关闭窗口
     */
    public void dismiss() {
        mQMUIFullScreenPopup.dismiss();
    }

    /**
     * 协议内容
     */
    private SpannableString getProtocolText() {
        String proTxt = "感谢您下载鲜果摊位管家!\n" +
                "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益,在使用我们的产品前,请您务必审慎阅读、充分理解鲜果摊位管家《用户服务协议》、《隐私政策》各条款,我们会按照上述政策收集、存储、保护和使用您的个人信息。\n" +
                "基于您的明示授权,我们会在必要范围内获取您的设备信息(以保障财产安全)、相机(为了使用拍照功能)等权限或信息,您有权拒绝授权。更多详情敬请参阅上述条款。\n" +
                "如您同意,请点击“同意”开始接受我们的服务。进入鲜果摊位管家APP后，您仍可以在“我的”查看《服务协议》、《隐私政策》。";
        // The span ranges set below are hard-coded character offsets into proTxt. Any edit to the
        // text before or inside the two bracketed titles moves the titles and leaves the links on
        // the wrong characters.
        SpannableString spannableString = new SpannableString(proTxt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Starts the page from the popup's own context field with a fixed page and title,
                // so the link works without any listener being set.
                WebViewActivity.show(context, "http://m.stalls-app.example/NoticeView/Notice?id=170", "用户服务协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling, which includes the underline. The
                // underline is switched off after that call, so swapping the two lines would bring
                // the underline back.
                super.updateDrawState(ds);
                //在此解决去掉下划线问题
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.show(context, "http://m.stalls-app.example/NoticeView/Notice?id=169", "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //在此解决去掉下划线问题
                ds.setUnderlineText(false);
            }
        };
        //《用户服务协议》的点击及字体颜色
        spannableString.setSpan(clickableSpan, 74, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A separate colour span over the same range as the click span tints the link text with
        // txt_blue.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.txt_blue));
        spannableString.setSpan(foregroundColorSpan1, 74, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //《隐私政策》的点击及字体颜色
        spannableString.setSpan(clickableSpan2, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same pairing as above, applied to the privacy-policy range, so both links look
        // alike.
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.txt_blue));
        spannableString.setSpan(foregroundColorSpan2, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannableString;
    }

    /**
     * 显示窗口
     *
     * @param targetView 弹出依据的View
     */
    public void showPopupWindow(View targetView) {
        // Shows the prebuilt popup anchored on targetView. It can be shown again after dismiss
        // because the same instance is reused.
        mQMUIFullScreenPopup.show(targetView);

    }

    /**
     * onAgree is called from the confirm button and onRefuse from the cancel button, only while a
     * listener is set.
     */
    public interface OnClickListener {
        //同意
        void onAgree();

        //拒绝
        void onRefuse();
    }


}
