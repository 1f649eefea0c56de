/*
 * Converts Chinese text to lowercase pinyin without tones: toPinyin gives full readings and
 * toInitials gives one initial per character, with each character's readings taken from pinyin4j.
 * When a character has several different readings, both methods choose one by looking up the
 * surrounding two- or three-character words in wordIndex. loadDictionary fills that map from
 * "pinyin#word word ..." lines, so it must run before conversion for the choice to work.
 * Characters at code 128 or below pass through, as they are in toPinyin and lowercased in
 * toInitials, and "u:" in a reading becomes "v".
 */
package app.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PinyinUtil {

	/**
	 * Shared by both converters. Keys are pinyin strings written with "v" in place of "u:"; each
	 * value is the word list from one dictionary line.
	 */
	public static Map<String, List<String>> wordIndex = new HashMap<>();

	/**
	 * 将传入的汉字转化成首字母拼在一起
	 * @param str 传入的汉字
	 * @return 获得传入的汉字的拼音首字母
	 */
	public static String toInitials(String str) {
		StringBuffer pybf = new StringBuffer();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		char[] arr = str.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			char c = arr[i];
			if (c > 128) {
				try {
					String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
					// With no readings, toInitials returns an empty string for the whole input,
					// whereas toPinyin skips only that character.
					if (pinyinArray == null) {
						return "";
					}
					if(pinyinArray.length == 1){
						String py = pinyinArray[0];
						if (py.contains("u:")){
							py = py.replace("u:","v");
						}
						pybf.append(firstLetter(py));
						continue ;
					}
					//如果重音一样
					if (pinyinArray[0].equals(pinyinArray[1])){
						pybf.append(firstLetter(pinyinArray[0]));
						continue;
					}
					int len = str.length();
					boolean flag = false;
					// Readings are the outer loop, so an earlier reading matching any window beats
					// a later one. The windows for each reading are tried in this order: [i,i+3),
					// [i,i+2), [i-2,i+1), [i-1,i+1), [i-1,i+2). For example, with length 4 and i =
					// 1 these are [1,4), [1,3), a skipped one because i-2 < 0, [0,2) and [0,3).
					for (int j = 0; j < pinyinArray.length; j++) {
						String py = pinyinArray[j];
						if (py.contains("u:")){
							py = py.replace("u:","v");
						}
						List<String> pyList = wordIndex.get(py);
						String tmp;
						if (i + 3 <= len) { // 匹配连续三个汉字
							tmp = str.substring(i, i + 3);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(firstLetter(py));
								flag = true;
								break;
							}
						}
						if (i + 2 <= len) { // 匹配两个汉字
							tmp = str.substring(i, i + 2);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(firstLetter(py));
								flag = true;
								break;
							}
						}
						if (i - 2 >= 0 && i + 1 <= len) {
							tmp = str.substring(i - 2, i + 1);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(firstLetter(py));
								flag = true;
								break;
							}
						}
						if (i - 1 >= 0 && i + 1 <= len) {
							tmp = str.substring(i - 1, i + 1);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(firstLetter(py));
								flag = true;
								break;
							}
						}
						if (i - 1 >= 0 && i + 2 <= len) {
							tmp = str.substring(i - 1, i + 2);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(firstLetter(py));
								flag = true;
								break;
							}
						}
					}
					// If no word matched, the first reading whose list holds the bare character
					// wins. If none holds it, nothing is appended, and the initials string ends up
					// shorter than the input.
					if (!flag) {
						String cs = String.valueOf(c);
						for (int j = 0; j < pinyinArray.length; j++) {
							String py = pinyinArray[j];
							if (py.contains("u:")){
								py = py.replace("u:","v");
							}
							List<String> pyList = wordIndex.get(py);
							if ((pyList != null) && pyList.contains(cs)) {
								pybf.append(firstLetter(py));
								break;
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e1) {
					// The exception is only printed, so this character adds nothing to the result.
					e1.printStackTrace();
				}
			} else {
				pybf.append(firstLetter(arr[i] + ""));

			}
		}
		return pybf.toString();
	}

	/**
	 * 将传入的汉字转化成拼音形式
	 * @param str 传入的汉字
	 * @return 获得传入的汉字的拼音
	 */
	public static String toPinyin(String str) {
		// Chooses readings exactly as toInitials does but appends the whole reading. For example,
		// a character with the single reading "lu:" contributes "lv".
		StringBuffer pybf = new StringBuffer();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		char[] arr = str.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			char c = arr[i];
			if (c > 128) {
				try {
					String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
					if (pinyinArray == null){
						pybf.append("");
						continue;
					}
					if(pinyinArray.length == 1){
						String py = pinyinArray[0];
						if (py.contains("u:")){
							py = py.replace("u:","v");
						}
						pybf.append(py);
						continue ;
					}
					//如果重音一样
					if (pinyinArray[0].equals(pinyinArray[1])){
						pybf.append(pinyinArray[0]);
						continue;
					}
					int len = str.length();
					boolean flag = false;
					for (int j = 0; j <pinyinArray.length ; j++) {
						String py = pinyinArray[j];
						if (py.contains("u:")){
							py = py.replace("u:","v");
						}
						List<String> pyList = wordIndex.get(py);
						String tmp = "";
						if(i + 3 <= len){
							//匹配连续 三个 汉字
							tmp = str.substring(i, i + 3);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(py);
								flag = true;
								break;
							}
						}
						if (i + 2 <= len) { // 匹配两个汉字
							tmp = str.substring(i, i + 2);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(py);
								flag = true;
								break;
							}
						}
						if(i - 2 >= 0 && i + 1 <= len){
							tmp = str.substring(i - 2, i + 1);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(py);
								flag = true;
								break;
							}
						}
						if(i - 1 >= 0 && i + 1 <= len){
							tmp = str.substring(i - 1, i + 1);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(py);
								flag = true;
								break;
							}
						}
						if(i - 1 >= 0 && i + 2 <= len){
							tmp = str.substring(i - 1, i + 2);
							if ((pyList != null) && pyList.contains(tmp)) {
								pybf.append(py);
								flag = true;
								break;
							}
						}
					}
					//最后找单个汉字
					if(!flag){
						String cs = String.valueOf(c);
						for (int j = 0; j <pinyinArray.length ; j++) {
							String py = pinyinArray[j];
							if (py.contains("u:")){
								py = py.replace("u:","v");
							}
							List<String> pyList = wordIndex.get(py);
							if ((pyList != null) && pyList.contains(cs)) {
								pybf.append(py);
								break;
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e1) {
					e1.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		return pybf.toString();
	}


	/**
	 * Returns the first character of the reading, lowercased, as a one-character string; null is
	 * returned as null.
	 */
	public static String firstLetter(String pinyin) {
		if (pinyin==null){
			return null;
		}
		return new StringBuffer().append(String.valueOf(pinyin.toCharArray()[0]).toLowerCase()).toString();
	}


	/**
	 * 获得拼音词库
	 * @param inputStream 拼音词库
	 */
	public static void loadDictionary(InputStream inputStream) {
		// The reader uses the platform default charset and is closed in the finally block.
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String line;
			String py;
			String words;
			while ((line = br.readLine()) != null) {
				if (line != null) {
					// Splits a line such as "py#w1 w2" into key "py" and list [w1, w2]. Text after
					// a second '#' is ignored, and a later line with the same key replaces the
					// earlier list.
					String[] pair = line.split("#");
					py = pair[0];
					words = pair[1];
					if (words != null) {
						List<String> wordsList = Arrays.asList(words
								.split(" "));
						wordIndex.put(py, wordsList);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
