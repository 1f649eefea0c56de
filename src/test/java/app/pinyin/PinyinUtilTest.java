package app.pinyin;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;

public class PinyinUtilTest {

    @Test
    public void polyphonicCharactersTakeTheReadingOfTheirWord() throws IOException {
        // wordIndex is static and may still hold a dictionary from an earlier test. Clearing it
        // makes the first check run without one.
        PinyinUtil.wordIndex.clear();
        // without the dictionary an ambiguous character adds nothing
        assertEquals("pengyou", PinyinUtil.toPinyin("朋友圈"));

        // The path is relative to the working directory, so the test must run from the module
        // root.
        PinyinUtil.loadDictionary(new FileInputStream("src/main/assets/duoyinzi_dic.txt"));

        assertEquals("pengyouquan", PinyinUtil.toPinyin("朋友圈"));
        assertEquals("yinhangka", PinyinUtil.toPinyin("银行卡"));
        assertEquals("xingchengka", PinyinUtil.toPinyin("行程卡"));
        assertEquals("ca", PinyinUtil.toInitials("长按"));
    }
}
