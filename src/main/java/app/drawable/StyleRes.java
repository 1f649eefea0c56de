package app.drawable;

import com.velsatro.huishuo.R;

/**
 * Style ids (R.style) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class StyleRes {
    /**
     * The style both ConfirmDialog and its base are given.
     */
    public static final int SplashDialog = R.style.SplashDialog;
}
