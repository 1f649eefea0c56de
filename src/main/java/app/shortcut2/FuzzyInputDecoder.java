/*
 * Ranks corpus words against a sequence of touches on a three-row QWERTY layout. setKeyboard must
 * come first: it creates the lists, stores the origin and builds key positions, and it also clears
 * the corpus, so setCorpus must follow it. Each addTouchPoint makes the touch relative to the
 * origin and reranks, and reset clears the touches. Scores add the log of a word's frequency to
 * Gaussian log-likelihoods of the first touch's position and of each later touch-to-touch step.
 */
package app.shortcut2;

import android.graphics.PointF;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import draletec.DraleTecOverlay;

/**
 * 模糊搜索进可能近的候选内容
 */
public class FuzzyInputDecoder {
    /**
     * When set, words longer than the touch sequence are scored on their first letters; when
     * clear, lengths must be equal.
     */
    public boolean prefixMatch = false;
    public List<Pair<String, Double>> corpus = null;
    public List<PointF> touchPoints = null;
    /**
     * Starting at -1 forces the first setKeyboard to build key positions.
     */
    public int keyboardWidth = -1;
    public int keyboardHeight = -1;
    /**
     * Keyboard origin on screen, x at index 0 and y at index 1, subtracted from every touch.
     */
    public int[] touchOffset = null;
    /**
     * Expected touch point for each letter, relative to the keyboard origin. All 26 lowercase
     * letters are present, so lookups for corpus words never miss.
     */
    public HashMap<Character, PointF> keyPositions = null;
    /**
     * Every letter maps to the same point, derived from the key size.
     */
    public HashMap<Character, PointF> keyCenters = null;
    public List<Pair<String, Double>> suggestions = null;


    /**
     * An invalid size throws only when it differs from the current one.
     */
    public void setKeyboard(DraleTecOverlay.VirtualKeyboardSize k) {
        if (corpus == null) corpus = new ArrayList<>();
        corpus.clear();
        if (touchPoints == null) touchPoints = new ArrayList<>();
        touchPoints.clear();
        touchOffset = k.origin;
        if (k.height != keyboardHeight || k.width != keyboardWidth) {
            if (k.height <= 0 || k.width <= 0)
                throw new IllegalArgumentException("Invalid keyboard size provided: " + k.height + "," + k.width);
            buildKeyPositions(k.width, k.height);
            keyboardHeight = k.height;
            keyboardWidth = k.width;
        }

        if (suggestions == null) suggestions = new ArrayList<>();
    }

    public void setPrefixMatch(boolean flag) {
        this.prefixMatch = flag;
    }

    /**
     * 根据触摸点为候选词打分并排序
     */
    public final void rankCandidates() {
        // Results are sorted by score, highest first.
        System.out.println("=============corpus============");
        for (Pair<String, Double> item : corpus) {
            Log.d("FuzzyInputDecoder", "" + item.first + "," + item.second);
        }
        System.out.println("=============corpus============");
        // With zero or one touch no scoring happens and every corpus entry is kept,
        // with its raw frequency as the score.
        if (touchPoints.size() <= 1) {
            this.suggestions = new ArrayList<>();
            for (int i = 0; i < corpus.size(); i++) {
                this.suggestions.add(this.corpus.get(i));
            }
        } else {
            this.suggestions.clear();
            for (Pair<String, Double> candidate : this.corpus) {
                // 根据前缀匹配，过滤掉一些项
                if (touchPoints.size() > 1) {
                    // 如果启用前缀匹配，则跳过查询长度大于候选词长度的项
                    if (prefixMatch) {
                        // Both filters ensure every scored word has a letter for each touch index.
                        if (candidate.first.length() < touchPoints.size()) continue;
                    } else {
                        if (candidate.first.length() != touchPoints.size()) continue;
                    }
                }
                // setCorpus ensures frequencies are positive, so the log is finite; a frequency of
                // 1 adds 0.
                double score = Math.log(candidate.second); // 取对数

                for (int i = 0; i < touchPoints.size(); i++) {
                    char key = candidate.first.charAt(i);
                    float x, y;
                    if (i == 0) {
                        x = touchPoints.get(i).x;
                        y = touchPoints.get(i).y;
                        // Spread is a ninth of the keyboard width across and two fifteenths of the
                        // height down. For a 900 by 300 keyboard that is 100 and 40 pixels.
                        score += gaussianLogLikelihood(x, keyPositions.get(key).x, (float) keyboardWidth / 9);
                        score += gaussianLogLikelihood(y, keyPositions.get(key).y, 2f * (float) keyboardHeight / 15);
                    } else {
                        // Later touches are scored by their step from the previous touch against
                        // the step between the two keys. A whole gesture shifted off-target is
                        // therefore penalised only at its first touch.
                        char prevKey = candidate.first.charAt(i - 1);
                        PointF delta = subtractPoints(touchPoints.get(i), touchPoints.get(i - 1));
                        PointF expectedDelta = subtractPoints(keyPositions.get(key), keyPositions.get(prevKey));

                        score += gaussianLogLikelihood(delta.x, expectedDelta.x, (float) keyboardWidth / 9);
                        score += gaussianLogLikelihood(delta.y, expectedDelta.y, 2f * (float) keyboardHeight / 15);
                    }
                }
                this.suggestions.add(new Pair<String, Double>(candidate.first, score));
            }
        }
        this.suggestions.sort((a, b) -> b.second.compareTo(a.second));
    }

    public List<Pair<String, Double>> getSuggestions() {
        return suggestions;
    }

    /**
     * Each word in a set gets its pair's frequency. A frequency within 1e-6 of zero becomes 1:
     * ({"mail", "email"}, 0.0) adds two entries, each with frequency 1. Null and empty words are
     * skipped. Words not all lowercase letters, or negative frequencies, throw and leave earlier
     * entries in place. No reranking happens here.
     */
    public void setCorpus(Set<Pair<List<String>, Double>> corpus) {
        if (this.corpus == null) this.corpus = new ArrayList<>();
        this.corpus.clear();
        for (Pair<List<String>, Double> pair : corpus) {
            double frequency = Math.abs(pair.second) < 1e-6 ? 1 : pair.second;
            for (String key : pair.first) {
                if (key != null) {
                    if (!key.equals("")) {
                        if (!key.matches("[a-z]+")) {
                            throw new IllegalArgumentException("Illegal shortcut name provided: " + key);
                        } else {
                            if (frequency <= 0.0)
                                throw new IllegalArgumentException("Illegal shortcut frequency provided: " + key + " - " + pair.second);
                            this.corpus.add(new Pair<>(key, frequency));
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires setKeyboard first. With no touches left, the suggestions become the whole corpus in
     * frequency order.
     */
    public void reset() {
        touchPoints.clear();
        rankCandidates();
    }

    /**
     * Requires setKeyboard first for the origin and list.
     */
    public void addTouchPoint(PointF point) {
        System.out.println("add points: (" + (point.x - touchOffset[0]) + "," + (point.y - touchOffset[1]) + ")");
        touchPoints.add(new PointF(point.x - touchOffset[0], point.y - touchOffset[1]));
        rankCandidates();
    }

    /**
     * 计算键盘上的字母按键的标准位置
     *
     * @param width  - 键盘宽度
     * @param height - 键盘高度
     */
    public final void buildKeyPositions(int width, int height) {
        // Existing maps are reused and their entries overwritten on a size change.
        if (keyPositions == null) keyPositions = new HashMap<>();

        if (keyCenters == null) keyCenters = new HashMap<>();


        // Example for width 1000 and height 300: q is at (50, 50), a at (100, 150), z at (150, 250).
        // The middle row starts half a key in.
        float keyWidth = (float) width / 10;
        float keyHeight = (float) height / 3;

        // 第一行
        for (int i = 0; i < 10; i++) {
            keyPositions.put("qwertyuiop".charAt(i), new PointF((i + 0.5f) * keyWidth, 0.5f * keyHeight));
            keyCenters.put("qwertyuiop".charAt(i), new PointF(keyWidth * (5f / 3), keyHeight * (2f / 3)));
        }

        // 第二行
        for (int i = 0; i < 9; i++) {
            keyPositions.put("asdfghjkl".charAt(i), new PointF((i + 1f) * keyWidth, 1.5f * keyHeight));
            keyCenters.put("asdfghjkl".charAt(i), new PointF(keyWidth * (5f / 3), keyHeight * (2f / 3)));
        }

        // 第三行
        for (int i = 0; i < 7; i++) {
            keyPositions.put("zxcvbnm".charAt(i), new PointF((i + 1.5f) * keyWidth, 2.5f * keyHeight));
            keyCenters.put("zxcvbnm".charAt(i), new PointF(keyWidth * (5f / 3), keyHeight * (2f / 3)));
        }
    }

    /**
     * Log of the normal density. At x equal to mean this is -ln(sqrt(2π)·stdDev), and each
     * one-deviation offset subtracts another 0.5.
     */
    public final double gaussianLogLikelihood(float x, float mean, float stdDev) {
        return -(x - mean) * (x - mean) / 2f / stdDev / stdDev - Math.log(Math.sqrt(2 * Math.PI) * stdDev);
    }

    /**
     * Component-wise p1 minus p2, returned as a new point.
     */
    public final PointF subtractPoints(PointF p1, PointF p2) {
        return new PointF(p1.x - p2.x, p1.y - p2.y);
    }
}
