/*
 * Splits a string into text nodes of type 1 or type 2. parse hands the work to a NodeParser, by
 * default SequentialNodeParser, which groups consecutive characters accepted by isSingleChar into
 * runs and ends a run at any other character. Each run goes through addNodes: a run containing a
 * dot is kept whole as type 1, otherwise only its digit runs are kept. addDigitNodes cuts those
 * digits into chunks of at most 11 as type 2. The results are SingleNodeInfo objects that can be
 * written to a Parcel.
 */
package pcg.talkbackplus.viewcontroller.nodeanalyze;

import android.os.Parcel;
import android.os.Parcelable;

import common.util.EmptyChecks;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeAnalyzer {

    public static class SequentialNodeParser extends NodeParser{

        @Override
        public ArrayList<SingleNodeInfo> parse(String data){
            ArrayList<NodeAnalyzer.SingleNodeInfo> nodeInfoList = new ArrayList<>();
            String tempStr;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < data.length(); i++){
                tempStr = data.substring(i,i + 1);
                if(isSingleChar(tempStr)){
                    stringBuilder.append(tempStr);
                    continue;
                }
                // Only a non-empty run is flushed, so consecutive separator characters produce no
                // empty nodes.
                if(stringBuilder.length() > 0){
                    String tempStr2 = stringBuilder.toString();

                    // Pure digit runs are split into chunks of at most 11 digits
                    while (isAllDigits(tempStr2)){
                        if(tempStr2.length() > 11){
                            tempStr = tempStr2.substring(0,11);
                            tempStr2 = tempStr2.substring(11);
                            nodeInfoList.add(new SingleNodeInfo(tempStr,2));
                            continue;
                        } else {
                            nodeInfoList.add(new SingleNodeInfo(tempStr2,2));
                            tempStr2 = null;
                            break;
                        }
                    }
                    // A run that is not all digits reaches addNodes unchanged; the chunks of an
                    // all-digit run were already added above.
                    addNodes(nodeInfoList,tempStr2);
                    // A fresh builder starts the next run, and the separator character itself is
                    // dropped.
                    stringBuilder = new StringBuilder();
                }
            }
            // Flushes the run still open at the end of the input, which the loop only flushes when
            // a separator follows it; trailing digits are chunked here through addDigitNodes.
            addNodes(nodeInfoList,stringBuilder.toString());
            return nodeInfoList;
        }

    }

    public static abstract class NodeParser{
        public abstract ArrayList<SingleNodeInfo> parse(String data);

        public boolean isSingleChar(String string){
            // Only single-character strings can qualify; an empty or longer string returns false.
            if(EmptyChecks.isEmpty(string) || string.length() > 1){
                return false;
            }
            // The first pattern accepts ASCII letters and digits. A character that fails it is
            // tested against the punctuation class below, which includes the dot and a plain
            // space, so dotted text and spaced text stay in one run.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(string);
            if(matcher.matches()){
                return true;
            } else {
                pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]");
                matcher = pattern.matcher(string);
                return matcher.matches();
            }
        }

        public boolean isAllDigits(String data){
            if(EmptyChecks.isEmpty(data)){
               return false;
            } else {
                // matches requires the whole string to be digits, so "12a" returns false.
                Pattern pattern = Pattern.compile("[0-9]+");
                Matcher matcher = pattern.matcher(data);
                return matcher.matches();
            }
        }

        public void addDigitNodes(ArrayList<SingleNodeInfo> nodeInfoList, String digit){
            String tempStr;
            while (isAllDigits(digit)){
                // For "123456789012345" the loop adds "12345678901", then "2345" on the next pass;
                // input that is not all digits adds nothing.
                if(digit.length() > 11){
                    tempStr = digit.substring(0,11);
                    digit = digit.substring(11);
                    nodeInfoList.add(new SingleNodeInfo(tempStr,2));
                    continue;
                } else {
                    nodeInfoList.add(new SingleNodeInfo(digit,2));
                    break;
                }
            }
        }

        /**
         * Collects maximal runs of ASCII digits, for example "a12b345" gives ["12", "345"], and
         * returns an empty list for empty input.
         */
        public ArrayList<String> extractDigitRuns(String textRun){
            ArrayList<String> digits = new ArrayList<>();
            if(EmptyChecks.isEmpty(textRun))
                return digits;
            int index;
            StringBuilder stringBuilder = new StringBuilder();
            for (index = 0; index < textRun.length(); index++) {
                char ch = textRun.charAt(index);
                if ((ch>='0') && (ch<='9')) {
                    stringBuilder.append(ch);
                } else {
                    if (stringBuilder.length() > 0) {
                        digits.add(stringBuilder.toString());
                        stringBuilder = new StringBuilder();
                    }
                }
            }
            // Adds the last digit run when the text ends in a digit.
            if (stringBuilder.length() > 0) {
                digits.add(stringBuilder.toString());
            }
            return digits;
        }

        // Text containing a dot is kept whole as type 1; otherwise its digit runs become type 2 nodes
        public void addNodes(ArrayList<SingleNodeInfo> nodeInfoList, String data){
            if(EmptyChecks.isEmpty(data)){
                return;
            }
            // "x.y1" becomes one type 1 node, while "abc123" has no dot and yields only "123" as
            // type 2, dropping the letters.
            if(data.contains(".")){
                nodeInfoList.add(new SingleNodeInfo(data,1));
            } else {
                ArrayList<String> digitArrayList = extractDigitRuns(data);
                for (String s : digitArrayList){
                    addDigitNodes(nodeInfoList,s);
                }
            }
        }

    }

    public ArrayList<SingleNodeInfo> parse(String data, NodeParser nodeParser){
        // Returns null rather than an empty list for empty input; a null parser falls back to
        // SequentialNodeParser.
        if(EmptyChecks.isEmpty(data))
            return null;
        if(nodeParser == null)
            nodeParser = new SequentialNodeParser();
        return nodeParser.parse(data);
    }

    /**
     * One extracted node: its text and its type code, 1 for text containing a dot and 2 for a
     * digit chunk.
     */
    public static class SingleNodeInfo implements Parcelable{
        public String text;
        public int type;

        public SingleNodeInfo(){

        }

        public SingleNodeInfo(String text,int type){
            this.text = text;
            this.type = type;
        }

        public void setText(String text){
            this.text = text;
        }

        public String getText(){
            return text;
        }

        public void setType(int type){
            this.type = type;
        }

        public int getType(){
            return type;
        }

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i){
            // createFromParcel reads text and then type, so this write order must stay in step
            // with it.
            parcel.writeString(text);
            parcel.writeInt(type);
        }

        public static final Creator<SingleNodeInfo> CREATOR = new Creator<SingleNodeInfo>(){
            @Override
            public SingleNodeInfo createFromParcel(Parcel parcel){
                // Rebuilt through the no-arg constructor and setters, reading fields in the order
                // writeToParcel wrote them.
                SingleNodeInfo singleNodeInfo = new SingleNodeInfo();
                singleNodeInfo.setText(parcel.readString());
                singleNodeInfo.setType(parcel.readInt());
                return singleNodeInfo;
            }

            @Override
            public SingleNodeInfo[] newArray(int i){
                return new SingleNodeInfo[i];
            }
        };
    }

}
