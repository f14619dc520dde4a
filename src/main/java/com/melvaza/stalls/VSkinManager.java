package com.melvaza.stalls;

import com.qmuiteam.qmui.skin.QMUISkinManager;

/**
 * 换肤：切换 QMUISkinManager 的皮肤并记住所选序号
 */
public class VSkinManager {

    public static void changeSkin(int index) {
        QMUISkinManager skinManager = QMUISkinManager.defaultInstance(VApp.getContext());
        // A skin must be added before it is dispatched, or QMUISkinManager throws for the index.
        if (skinManager.getTheme(index) == null) {
            skinManager.addSkin(index, R.style.AppTheme);
        }
        skinManager.changeSkin(index);
        // Saved only when it changes, since every product list asks for its skin again.
        if (AppCache.getInstance().getSkinIndex() != index) {
            AppCache.getInstance().setSkinIndex(index);
        }
    }
}
