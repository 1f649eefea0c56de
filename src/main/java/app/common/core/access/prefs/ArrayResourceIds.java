package app.common.core.access.prefs;

import com.velsatro.huishuo.R;

/**
 * Array ids (R.array: string and integer arrays) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class ArrayResourceIds {
}
