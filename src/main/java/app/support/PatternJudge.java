/*
 * Decides whether a nearly square bitmap holds a particular shape. The bitmap is shrunk to 30×30
 * gray values, binarized, and its rows are scanned for a non-target gap centered on the middle
 * column, bounded by target pixels. That gap must narrow over several rows, close near the middle
 * row and widen again by a similar number of steps. isSquarePopup drives the search: it tries a
 * mean and a mode threshold on the image and on its transpose, tests each binary image for black
 * and then white targets, and stops at the first match.
 */
package app.support;

import android.graphics.Bitmap;
import android.util.Log;

public class PatternJudge {

    public static int averageMiddleColumn(int[][] grayMatrix) {
        int targetNum = 0;
        // Assumes a non-empty rectangular matrix; an empty one throws on index 0.
        int col = grayMatrix[0].length;
        int row = grayMatrix.length;

        // For the 30-wide matrices used here, (30 + 1) / 2 gives 15, the column just right of
        // center.
        int middle=(int)((col +1)/2);

        int totalGray = 0;
        for (int l = 0; l < row; l++) {
            totalGray += grayMatrix[l][middle];
        }

        // Integer division truncates, e.g. a column sum of 3 001 over 30 rows gives 100.
        targetNum = (int) (totalGray / row);

        return targetNum;
    }

    public static int modeMiddleColumn(int[][] grayMatrix) {
        int targetNum = 0;
        int col = grayMatrix[0].length;
        int row = grayMatrix.length;

        int middle=(int)((col +1)/2);

        // Values must lie in 0–255 to index this histogram.
        int[] grayNum = new int[256];
        for (int l = 0; l < row; l++) {
            grayNum[grayMatrix[l][middle]]++;
        }


        int max = 0;
        for (int l = 0; l < 256; l++) {
            // The strict comparison makes ties go to the lowest gray value.
            if (grayNum[l] > max) {
                max = grayNum[l];
                targetNum = l;
            }
        }

        return targetNum;
    }


    public static boolean hasPattern(int[][] grayMatrix,int target) {
        int row = grayMatrix.length;
        // Each row sets leftj and rightj from the innermost target pixels on each half. deltaj is
        // the width of the gap between them. leftheart counts narrowing steps up and widening
        // steps down, while middleref, fallref and leftref mark the narrowing, closing and
        // widening phases.
        int col = grayMatrix[0].length;

        //寻找目标像素在各行中的左边界与右边界
        int leftj=0,rightj=0;
        boolean leftref = false;
        int rightheart=0,leftheart=0;
        int deltaref=0;

        int middle=(int)((col +1)/2);
        boolean middleref = false,fallref=false;

        for (int i = 0; i < row; i++) {
            leftj = 0;
            rightj = col;
            // Scanning outward-to-inward, later matches overwrite earlier ones, so leftj ends at
            // the innermost left target and rightj at one past the innermost right target; without
            // matches they stay 0 and col.
            for (int j = 0; j < col / 2; j++) {
                if (grayMatrix[i][j] == target) {
                    leftj = j;
                }
                if (grayMatrix[i][col - j - 1] == target) {
                    rightj = col - j;
                }
            }

            int moveheart = 0;
            // moveleft and moveright measure how many target pixels continue outward, so the
            // thickness of each border.
            for (int j = 1; j < col / 2; j++) {
                if(((leftj-j)>=0)&&(grayMatrix[i][leftj - j] == target)){
                    moveheart++;
                }
                else{
                    break;
                }
            }
            int moveleft=moveheart;
            moveheart=0;
            for (int j = 1; j < col / 2; j++) {
                if(((rightj+j)<=(col-1))&&(grayMatrix[i][rightj + j] == target)){
                    moveheart++;
                }
                else{
                    break;
                }
            }
            int moveright=moveheart;

            // Borders whose thicknesses differ by more than 3, or whose sum moves more than 5 from
            // twice the previous row's average, restart the search.
            if(Math.abs(moveright-moveleft)>3||Math.abs(moveright+moveleft-rightheart*2)>5){
                leftheart=0;
                leftref = false;
                middleref = false;
                fallref = false;
            }

            rightheart=(moveright+moveleft)/2;

            int heart=(int)((rightj + leftj)/2);
            // A gap whose center is more than 3 columns from the middle restarts the search.
            if((heart-middle)>3||(heart-middle)<-3){
                leftheart=0;
                leftref = false;
                middleref = false;
                fallref=false;
            }

            int deltaj=rightj-leftj-1;
            if(deltaj>2){
                if(fallref && middleref) {
                    // 目标区域宽度逐行增大
                    if (deltaj > deltaref && deltaj < deltaref + 5) {
                        leftheart--;
                        leftref = true;
                    } else if (deltaj != deltaref) {
                        // A jump in width ends the widening run, which counts as a match when
                        // widening steps came within 3 of the narrowing steps.
                        if (Math.abs(leftheart) <= 3 && leftref) {
                            return true;
                        }
                        leftheart=0;
                        middleref = false;
                        fallref = false;
                    } else {
                        leftref = true;
                    }
                } else {
                    // 目标区域宽度逐行缩小
                    if ((deltaref - deltaj) < 5 && (deltaref - deltaj) > 0) {
                        leftheart++;
                        middleref = true;
                    } else if (deltaref != deltaj) {
                        leftheart=0;
                        middleref = false;
                    } else {
                        middleref = true;
                    }
                }
            }
            else{
                if(middleref&&!leftref){
                    // Closing is accepted only after at least one narrowing step and within 4 rows
                    // of the middle row, e.g. rows 11–19 for 30 rows.
                    if(leftheart>0&&(Math.abs(i-(int)(row/2))<4)){
                        fallref=true;
                    }
                }
                if(!fallref){
                    leftheart=0;
                    leftref = false;
                    middleref = false;
                    fallref = false;
                }
            }
            deltaref = deltaj;
        }
        // At the last row, widening steps must still balance narrowing steps to within 3.
        if(Math.abs(leftheart)>3){
            leftref=false;
        }

        if(leftref&&middleref&&fallref){
            return true;
        }

        return false;
    }

    public static int[][] threshold(int[][] grayMatrix,int gray){
        int row = grayMatrix.length;
        int col = grayMatrix[0].length;
        int[][] region = new int[row][col];
        for(int i=0;i<row;i++){
            for(int j=0;j<col;j++){
                // Values at or below the threshold become 0, others 255; with threshold 120, a
                // value of 120 maps to 0 and 121 maps to 255.
                if(grayMatrix[i][j]<=gray){
                    region[i][j]=0;
                }
                else{
                    region[i][j]=255;
                }
            }
        }

        return region;
    }

    public static boolean isSquarePopup(Bitmap bitmap) {
        if (null == bitmap) {
            Log.e("JudgePopup", "Image is empty");
            return false;
        }

        //判断长宽是否相等
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // Sides may differ by at most 3 pixels, so 100×103 passes and 100×104 returns false.
        if (Math.abs(originWidth - originHeight)>3) {
            return false;
        }

        // Scaling without filtering samples nearest pixels, which keeps edges sharp for the binary
        // tests.
        Bitmap new_bitmap = Bitmap.createScaledBitmap(bitmap, 30, 30, false);

        //转灰度图和灰度矩阵。
        int[][] grayMatrix = new int[30][30];
        int[][] invertMatrix = new int[30][30];

        for (int pixelx = 0; pixelx < 30; pixelx++) {
            for (int pixely = 0; pixely < 30; pixely++) {
                int rgb = new_bitmap.getPixel(pixelx, pixely);
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // Weighted luminance; pure red 255 gives 255 × 30 / 100 = 76.
                int gray = (int) ((float) (r * 30 + g * 59 + b * 11) / 100);
                //进行倒置
                grayMatrix[pixelx][pixely]=gray;
                // grayMatrix is indexed [x][y], so its rows are image columns, while invertMatrix
                // is [y][x]; testing both finds the shape in either orientation.
                invertMatrix[pixely][pixelx]=gray;
            }
        }

        boolean result=false;

        // Up to eight hasPattern calls run, from two thresholds on each of two matrices with two
        // targets each, and the first true result returns.
        int[][] region = threshold(invertMatrix,averageMiddleColumn(invertMatrix));
        result=hasPattern(region,0);
        if(result){
            return true;
        }
        result=hasPattern(region,255);
        if(result){
            return true;
        }
        region= threshold(invertMatrix,modeMiddleColumn(invertMatrix));
        result=hasPattern(region,0);
        if(result){
            return true;
        }
        result=hasPattern(region,255);
        if(result){
            return true;
        }
        region=threshold(grayMatrix,averageMiddleColumn(grayMatrix));
        result=hasPattern(region,0);
        if(result){
            return true;
        }
        result=hasPattern(region,255);
        if(result){
            return true;
        }
        region=threshold(grayMatrix,modeMiddleColumn(grayMatrix));
        result=hasPattern(region,0);
        if(result){
            return true;
        }
        result=hasPattern(region,255);
        if(result){
            return true;
        }

        return false;
    }
}
