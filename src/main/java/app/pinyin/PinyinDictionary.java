package app.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Readies the pinyin tables before the first shortcut label is converted: pinyin4j reads its
 * character table on first use, which would otherwise delay the first fuzzy input. The polyphonic
 * word list itself is held by PinyinUtil.
 */
public class PinyinDictionary {
    public PinyinDictionary() {
        // Any Chinese character would do; the call only forces the table load, and its result is
        // discarded.
        PinyinHelper.toHanyuPinyinStringArray('读');
    }
}
