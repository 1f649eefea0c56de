package app.prefs;

import com.velsatro.huishuo.R;

/**
 * String ids (R.string) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class TalkBackPlusStrings {
}
