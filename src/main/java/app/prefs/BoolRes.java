package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Bool ids (R.bool) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class BoolRes {
}
