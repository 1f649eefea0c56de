/*
 * Classifies a bitmap as a popup-like image by shrinking it to 20 wide by 48 high gray values and
 * applying two tests in order. A single gray below 220 that covers much of the picture accepts it
 * at once. Otherwise the top band, bottom band and left and right edge columns must have similar
 * average gray, and a central block must be clearly brighter than all four. averageRegion and
 * isRegionBright serve the second test.
 */
package app.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PopupImageJudge {
    /**
     * Counts, for each reference gray, the pixels in rows starti to endi-1 and columns startj to
     * endj-1 that exceed it by more than 15, and requires each count to reach 65% of the block.
     * All four references are tested alike, so their order does not matter. For the 6×16 block
     * used below that is 96 pixels, so at least 63 must pass each reference.
     */
    public static boolean isRegionBright(int[][] grayMatrix, int startj, int endj, int starti, int endi, int leftgray, int rightgray,int topgray,int bottomgray) {
        double num1=0, num2=0, num3=0, num4=0;

        for (int i = starti; i < endi; i++) {
            for (int j = startj; j < endj; j++) {
                final int range=15;
                if (grayMatrix[i][j] > (leftgray + range)) num1++;
                if (grayMatrix[i][j] > (rightgray + range)) num2++;
                if (grayMatrix[i][j] > (topgray + range)) num3++;
                if (grayMatrix[i][j] > (bottomgray + range)) num4++;
            }
        }

        int region = (endj - startj) * (endi - starti);

        final double target=0.65;

        if (num1 / region < target) return false;
        if (num2 / region < target) return false;
        if (num3 / region < target) return false;
        if (num4 / region < target) return false;

        return true;
    }



    /**
     * Integer mean of the half-open block, with columns given before rows; an empty range leaves
     * Num at 0 and the division throws ArithmeticException.
     */
    public static int averageRegion(int[][] grayMatrix, int startj, int endj, int starti, int endi) {
        int totalGray = 0;
        int Num = 0;
        for (int j = startj; j < endj; j++) {
            for (int i = starti; i < endi; i++) {
                totalGray += grayMatrix[i][j];
                Num++;
            }
        }
        int avgGray = (int) (totalGray / Num);
        return avgGray;
    }    
    
    public static boolean isPopupBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            Log.d("JudgePopup", "Judge Image is empty");
            return false;
        }

        Log.d("JudgePopup","beginTime:"+ SystemClock.uptimeMillis());

        // The matrix is filled as grayMatrix[y][x], giving 48 rows of 20 values.
        Bitmap source = Bitmap.createScaledBitmap(bitmap, 20, 48, false);


        //转灰度图和灰度矩阵，记录最多灰度值和数量，便于状态检测
        TreeMap<Integer, Integer> treemap = new TreeMap<Integer, Integer>();
        int[][] grayMatrix = new int[48][20];

        for (int pixely = 0; pixely < 48; pixely++) {
            for (int pixelx = 0; pixelx < 20; pixelx++) {
                int rgb = source.getPixel(pixelx, pixely);
                int r = Color.red(rgb);
                int g = Color.green(rgb);
                int b = Color.blue(rgb);
                int gray = (int) ((float) (r * 30 + g * 59 + b * 11) / 100);
                grayMatrix[pixely][pixelx] = gray;
                //灰度加入Map（灰度值，灰度数量）
                if (treemap.get(gray) == null) treemap.put(gray, 1);
                else treemap.put(gray, treemap.get(gray) + 1);
            }
        }

        //map转成list进行排序
        List<Map.Entry<Integer, Integer>> list1 = new ArrayList<Map.Entry<Integer, Integer>>(treemap.entrySet());
        // Sorts by count, highest first; the sort is stable and the TreeMap iterates by ascending
        // gray, so ties keep the lower gray first.
        Collections.sort(list1, new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> mapping1, Map.Entry<Integer, Integer> mapping2) {
                return -mapping1.getValue().compareTo(mapping2.getValue());
            }
        });
        //获取数量最多的灰度，并记录灰度值
        int maxgraydeg = -1;
        int maxgraynum = 0;
        int num_flag = 0;
        // Only the first entry is read, the most frequent gray; the list is never empty because
        // all 960 pixels were counted.
        for (Map.Entry<Integer, Integer> mapping : list1) {
            if (num_flag != 0) break;
            maxgraydeg = mapping.getKey();
            maxgraynum = mapping.getValue();
            num_flag++;
        }
        //如果数量最多的灰度值小于220并且数量大于65，则判定为图片气泡
        if((maxgraydeg<220)&&(maxgraynum>65)){
            // One gray below 220 covering more than 65 of the 960 pixels, about 7%, is enough to
            // accept.
            return true;
        }


        Log.e("JudgePopup","FinshTime:"+ SystemClock.uptimeMillis());


        //假设图片用的气泡图，则判定图中4个位置的灰度问题
        int upgray = averageRegion(grayMatrix, 0, 20, 4, 9);
        int totalgray = averageRegion(grayMatrix, 0, 20, 39, 44);
        int leftgray = averageRegion(grayMatrix, 0, 1, 0, 48);
        int rightgray = averageRegion(grayMatrix, 19, 20, 0, 48);

        Bitmap upside = Bitmap.createBitmap(source, 0, 4, 20, 4, null, false);
        Bitmap downside = Bitmap.createBitmap(source, 0, 39, 20, 4, null, false);
        Bitmap middle = Bitmap.createBitmap(source, 6, 16, 6, 16, null, false);
        Bitmap left = Bitmap.createBitmap(source, 0, 0, 1, 48, null, false);
        Bitmap right = Bitmap.createBitmap(source, 19, 0, 1, 48, null, false);


        // Each reference may differ from the top band by at most 70; e.g. a top band of 200 and a
        // bottom band of 120 differ by 80 and reject the image.
        if(Math.abs(upgray-totalgray)>70){
            return false;
        }
        if(Math.abs(upgray-leftgray)>70){
            return false;
        }
        if(Math.abs(upgray-rightgray)>70){
            return false;
        }

        // The block of columns 6–11 and rows 16–31 must be brighter than every reference area.
        if (!isRegionBright(grayMatrix, 6, 12, 16, 32, upgray, totalgray, leftgray, rightgray)) {
            return false;
        }


        return true;
    }

}
