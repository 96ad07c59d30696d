/*
 * Applies the promotion, discount and common-tip values received by ShareInfoCallback to the
 * AboutMeFragment's layout. Each block runs only when its flag is exactly 1. It makes its panel
 * visible, wires a click listener with the url path and title, and replaces the default text only
 * when non-empty text was given. It also binds the quit button to a QuitPromotionClickListener for
 * that panel. The common tip is clickable only under an extra text condition.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

/**
 * 按各标志显示推广、折扣和通用提示面板
 */
public final class PromotionViewTask implements Runnable {
    public final ShareInfoCallback outer;
    public final int promoFlag;
    public final String promoText;
    public final String promoUrlTitle;
    public final String promoUrlPath;
    public final int discountFlag;
    public final String discountText;
    public final String discountUrlTitle;
    public final String discountUrlPath;
    public final int commonTipFlag;
    public final String commonTipText;
    public final String commonTipUrlTitle;
    public final String commonTipUrlPath;

    public PromotionViewTask(ShareInfoCallback outer, int promoFlag,
                       String promoText, String promoUrlTitle, String promoUrlPath,
                       int discountFlag, String discountText, String discountUrlTitle, String discountUrlPath,
                       int commonTipFlag, String commonTipText, String commonTipUrlTitle, String commonTipUrlPath) {
        this.outer = outer;
        this.promoFlag = promoFlag;
        this.promoText = promoText;
        this.promoUrlTitle = promoUrlTitle;
        this.promoUrlPath = promoUrlPath;
        this.discountFlag = discountFlag;
        this.discountText = discountText;
        this.discountUrlTitle = discountUrlTitle;
        this.discountUrlPath = discountUrlPath;
        this.commonTipFlag = commonTipFlag;
        this.commonTipText = commonTipText;
        this.commonTipUrlTitle = commonTipUrlTitle;
        this.commonTipUrlPath = commonTipUrlPath;
    }

    @Override
    public final void run() {
        AboutMeFragment f = outer.host;
        // Set only in the common-tip branch; it stays false when the tip button view is missing,
        // so the panel then gets no click listener even if the text qualifies.
        boolean tipClickable = false;
        if (promoFlag == 1) {
            View panel = f.rootLayout.findViewById(R.id.about_me_promotion);
            // A missing panel skips visibility, click and text setup for this block, while the
            // quit button is still looked up.
            if (panel != null) {
                panel.setVisibility(View.VISIBLE);
                // The listener takes path before title, the reverse of the field order.
                panel.setOnClickListener(new PromotionClickListener(f, promoUrlPath, promoUrlTitle));
                TextView textView = f.rootLayout.findViewById(R.id.tv_promotion);
                // Null or empty text leaves whatever the layout's TextView already shows.
                if (promoText != null && promoText.length() > 0) {
                    textView.setText(promoText);
                }
            }
            View quitButton = f.rootLayout.findViewById(R.id.btn_quit_promotion);
            if (quitButton != null) {
                // The quit listener receives the panel view found above for this same block.
                quitButton.setOnClickListener(new QuitPromotionClickListener(panel));
            }
        }
        // Flags are checked independently, so any combination of the three panels can appear in
        // one run; values other than 1, such as 0 or 2, leave that panel untouched.
        if (discountFlag == 1) {
            View panel = f.rootLayout.findViewById(R.id.about_me_discount);
            if (panel != null) {
                panel.setVisibility(View.VISIBLE);
                panel.setOnClickListener(new DiscountClickListener(f, discountUrlPath, discountUrlTitle));
                TextView textView = f.rootLayout.findViewById(R.id.tv_discount);
                if (discountText != null && discountText.length() > 0) {
                    textView.setText(discountText);
                }
            }
            View quitButton = f.rootLayout.findViewById(R.id.btn_quit_discount);
            if (quitButton != null) {
                quitButton.setOnClickListener(new QuitPromotionClickListener(panel));
            }
        }
        if (commonTipFlag == 1) {
            View panel = f.rootLayout.findViewById(R.id.about_me_common_tip);
            if (panel != null) {
                panel.setVisibility(View.VISIBLE);
                View tipButton = f.rootLayout.findViewById(R.id.btn_common_tip);
                if (tipButton != null) {
                    // 只有提示文字里带“点击查看”时才显示按钮并响应点击
                    if (commonTipText != null && commonTipText.contains("点击查看")) {
                        tipButton.setVisibility(View.VISIBLE);
                        tipClickable = true;
                    } else {
                        tipButton.setVisibility(View.GONE);
                    }
                }
                if (tipClickable) {
                    // Unlike the other two listeners, this one also receives the tip text.
                    panel.setOnClickListener(new CommonTipClickListener(f, commonTipUrlPath, commonTipUrlTitle, commonTipText));
                }
                TextView textView = f.rootLayout.findViewById(R.id.tv_common_tip);
                // The text is set whether or not the panel is clickable.
                if (commonTipText != null && commonTipText.length() > 0) {
                    textView.setText(commonTipText);
                }
            }
            View quitButton = f.rootLayout.findViewById(R.id.btn_quit_common_tip);
            if (quitButton != null) {
                quitButton.setOnClickListener(new QuitPromotionClickListener(panel));
            }
        }
    }
}
