package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Raw resource ids (R.raw: sounds and data files) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class RawSounds {
}
