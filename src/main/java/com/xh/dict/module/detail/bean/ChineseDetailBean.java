/*
 * Holds a Chinese dictionary entry, with its dictionary and word-book ids and a nested
 * translate-info tree, and serves it through IDetailData. getExplain flattens that tree into one
 * line of text. It takes the first source present among the explains list, the single-character
 * details and the phrase details. Collected state is not stored on its own but derived from
 * wordsBookId. The nested classes are data holders with getters and setters, and getExplain reads
 * several of their fields directly.
 */
package com.xh.dict.module.detail.bean;

import android.text.TextUtils;

import com.xh.dict.module.detail.listener.IDetailData;

import java.util.List;

public class ChineseDetailBean implements IDetailData {

    String dictionaryId;
    String wordsBookId;
    WordsTranslateInfo wordsTranslateInfo;
    /**
     * Starts false and changes only through setHasReportError.
     */
    boolean hasReportError=false;

    public WordsTranslateInfo getWordsTranslateInfo() {
        return wordsTranslateInfo;
    }

    public void setWordsTranslateInfo(WordsTranslateInfo wordsTranslateInfo) {
        this.wordsTranslateInfo = wordsTranslateInfo;
    }

    public boolean isHasReportError() {
        return hasReportError;
    }

    public void setHasReportError(boolean hasReportError) {
        this.hasReportError = hasReportError;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getWordsBookId() {
        return wordsBookId;
    }

    public void setWordsBookId(String wordsBookId) {
        this.wordsBookId = wordsBookId;
    }

    /**
     * A null or empty wordsBookId means not collected; any other value means collected.
     */
    public boolean isCollected() {
        return !TextUtils.isEmpty(wordsBookId);
    }

    @Override
    public String getWordDicId() {
        // Turns null into "" so callers always receive a non-null id.
        return TextUtils.isEmpty(dictionaryId)?"":dictionaryId;
    }

    /**
     * Returns "" when no source yields text, so the result is never null.
     */
    @Override
    public String getExplain() {
        if (wordsTranslateInfo!=null) {
            List<WordsTranslateInfo.Explains> explainsList = wordsTranslateInfo.getExplains();
            // A non-null explains list wins outright even when it is empty. In that case the
            // result is "" and the wordType branches below are never reached.
            if (explainsList!=null){
                StringBuilder stringBuilder = new StringBuilder();
                // Each entry adds its pinyin, then "：" and its contents joined by ";" and a
                // trailing space. An entry with no contents adds its pinyin alone, with no
                // separator. For example, pinyin "hǎo" with contents ["good","fine"] gives
                // "hǎo：good;fine ". A null pinyin is appended as the text "null", since
                // StringBuilder does that.
                for (WordsTranslateInfo.Explains explains:explainsList
                     ) {
                    stringBuilder.append(explains.pinyin);
                    List<String> contents = explains.getContents();
                    String contentStr = "";
                    if (contents!=null) {
                        contentStr = TextUtils.join(";", contents);
                    }
                    if (!TextUtils.isEmpty(contentStr)){
                        stringBuilder.append("：").append(contentStr).append(" ");
                    }
                }
                return stringBuilder.toString();
            }
            //单字
            if (wordsTranslateInfo.isSingleWord()) {
                // Single character (wordType 1). Only the first Details entry is read, and only
                // its contents list is used.
                WordsTranslateInfo.WordInfo wordInfo = wordsTranslateInfo.getWordInfo();
                if (wordInfo!=null){
                    List<WordsTranslateInfo.WordInfo.Details> details = wordInfo.getDetails();
                    if (details != null && !details.isEmpty()) {
                        WordsTranslateInfo.WordInfo.Details firstDetail = details.get(0);
                        if (firstDetail != null) {
                            List<WordsTranslateInfo.WordInfo.Details.Contents> contentsList = firstDetail.getContents();
                            if (contentsList != null && !contentsList.isEmpty()) {
                                StringBuilder stringBuilder = new StringBuilder();
                                // Joins the top-level pinyin list with spaces for the prefix; a
                                // null or empty list adds no prefix and no "：".
                                String join = wordsTranslateInfo.pinyin == null ? "" : TextUtils.join(" ", wordsTranslateInfo.pinyin);
                                if (!TextUtils.isEmpty(join)) {
                                    stringBuilder.append(join).append("：");
                                }
                                int size = contentsList.size();
                                // Empty or null contents add nothing. "；" follows every non-empty
                                // item except the one at the last index, so if the last item is
                                // empty the text ends in "；". For example, pinyin ["hao"] with
                                // contents ["a","b"] gives "hao：a；b".
                                for (int i = 0; i < size; i++) {
                                    WordsTranslateInfo.WordInfo.Details.Contents contents = contentsList.get(i);
                                    if (contents != null) {
                                        String content = contents.getContent();
                                        if (!TextUtils.isEmpty(content)) {
                                            stringBuilder.append(content);
                                            if (i != size - 1) {
                                                stringBuilder.append("；");
                                            }
                                        }
                                    }
                                }
                                // Returned even if every content was empty, which can leave just
                                // the prefix, such as "hao：".
                                return stringBuilder.toString();
                            }
                        }
                    }
                }
            } else if (wordsTranslateInfo.isWords()) {
                // Phrase (wordType 2). Only the content of the first Details entry is used. An
                // empty content returns "" without the pinyin prefix.
                WordsTranslateInfo.PhraseInfo phraseInfo = wordsTranslateInfo.getPhraseInfo();
                if (phraseInfo != null) {
                    List<WordsTranslateInfo.PhraseInfo.Details> details = phraseInfo.getDetails();
                    if (details != null && !details.isEmpty()) {
                        WordsTranslateInfo.PhraseInfo.Details firstDetail = details.get(0);
                        if (firstDetail != null) {
                            String content = firstDetail.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                // Pinyin ["ni","hao"] with content "x" gives "ni hao：x".
                                String join = wordsTranslateInfo.pinyin == null ? "" : TextUtils.join(" ", wordsTranslateInfo.pinyin);
                                if (!TextUtils.isEmpty(join)) {
                                    content = join + "：" + content;
                                }
                                return content;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
        // Reached when the info is null, when wordType is neither 1 nor 2, or when a list or first
        // entry along the chosen branch is null or empty.
        return "";
    }

    @Override
    public String getWordBookId() {
        return TextUtils.isEmpty(wordsBookId)?"":wordsBookId;
    }

    @Override
    public long getModifiedTime() {
        // Gives the current time on every call rather than a stored value, so two calls can
        // differ.
        return System.currentTimeMillis();
    }

    /**
     * Raw lookup data for one Chinese entry. wordType decides whether getExplain reads wordInfo or
     * phraseInfo, unless explains is set.
     */
    public static class WordsTranslateInfo {

        /**
         * 1 is read as a single character and 2 as a phrase by isSingleWord and isWords; any other
         * value matches neither.
         */
        int wordType;
        String words;
        String py;
        int searchTimes;
        /**
         * Readings as a list, joined with spaces by getExplain; this is separate from the py
         * string.
         */
        List<String> pinyin;
        /**
         * Checked first by getExplain; when non-null it overrides wordType.
         */
        List<Explains> explains;
        PhraseInfo phraseInfo;
        WordInfo wordInfo;

        public boolean isSingleWord(){
            return wordType == 1;
        }

        public boolean isWords(){
            return wordType == 2;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public int getSearchTimes() {
            return searchTimes;
        }

        public void setSearchTimes(int searchTimes) {
            this.searchTimes = searchTimes;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public int getWordType() {
            return wordType;
        }

        public void setWordType(int wordType) {
            this.wordType = wordType;
        }

        public PhraseInfo getPhraseInfo() {
            return phraseInfo;
        }

        public void setPhraseInfo(PhraseInfo phraseInfo) {
            this.phraseInfo = phraseInfo;
        }

        public WordInfo getWordInfo() {
            return wordInfo;
        }

        public void setWordInfo(WordInfo wordInfo) {
            this.wordInfo = wordInfo;
        }

        public List<String> getPinyin() {
            return pinyin;
        }

        public void setPinyin(List<String> pinyin) {
            this.pinyin = pinyin;
        }

        public List<Explains> getExplains() {
            return explains;
        }

        public void setExplains(List<Explains> explains) {
            this.explains = explains;
        }

        /**
         * One reading and its content lines, flattened in getExplain as "pinyin：a;b ".
         */
        public static class Explains{
            String pinyin;
            List<String> contents;

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public List<String> getContents() {
                return contents;
            }

            public void setContents(List<String> contents) {
                this.contents = contents;
            }
        }

        /**
         * Single-character data. Of its fields, getExplain reads only details, and only the first
         * entry of it.
         */
        public static class WordInfo{
            String py;
            String radicals;
            Integer strokesNum;
            String strokes;
            List<Details> details;
            List<String> phrases;

            public String getPy() {
                return py;
            }

            public void setPy(String py) {
                this.py = py;
            }

            public String getRadicals() {
                return radicals;
            }

            public void setRadicals(String radicals) {
                this.radicals = radicals;
            }

            public Integer getStrokesNum() {
                return strokesNum;
            }

            public void setStrokesNum(Integer strokesNum) {
                this.strokesNum = strokesNum;
            }

            public String getStrokes() {
                return strokes;
            }

            public void setStrokes(String strokes) {
                this.strokes = strokes;
            }

            public List<Details> getDetails() {
                return details;
            }

            public void setDetails(List<Details> details) {
                this.details = details;
            }

            public List<String> getPhrases() {
                return phrases;
            }

            public void setPhrases(List<String> phrases) {
                this.phrases = phrases;
            }

            /**
             * One reading of a character. getExplain uses only its contents, not its own pinyin or
             * speech.
             */
            public static class Details{
                String pinyin;
                String speech;
                List<Contents> contents;

                public String getPinyin() {
                    return pinyin;
                }

                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public String getSpeech() {
                    return speech;
                }

                public void setSpeech(String speech) {
                    this.speech = speech;
                }

                public List<Contents> getContents() {
                    return contents;
                }

                public void setContents(List<Contents> contents) {
                    this.contents = contents;
                }

                /**
                 * One sense of a reading. getExplain joins content with "；" and does not read
                 * reference or example.
                 */
                public static class Contents{
                    String content;
                    List<String> reference;
                    List<String> example;

                    public String getContent() {
                        return content;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public List<String> getReference() {
                        return reference;
                    }

                    public void setReference(List<String> reference) {
                        this.reference = reference;
                    }

                    public List<String> getExample() {
                        return example;
                    }

                    public void setExample(List<String> example) {
                        this.example = example;
                    }
                }
            }

        }

        /**
         * Phrase data. getExplain reads only the content of the first details entry; the other
         * lists are only passed through the getters.
         */
        public static class PhraseInfo{
            List<String> jin;
            List<String> fan;
            List<String> englishs;
            List<String> comefrom;
            List<Details> details;
            List<String> example;


            public List<String> getEnglishs() {
                return englishs;
            }

            public void setEnglishs(List<String> englishs) {
                this.englishs = englishs;
            }

            public List<String> getComefrom() {
                return comefrom;
            }

            public void setComefrom(List<String> comefrom) {
                this.comefrom = comefrom;
            }

            public List<Details> getDetails() {
                return details;
            }

            public void setDetails(List<Details> details) {
                this.details = details;
            }

            public List<String> getExample() {
                return example;
            }

            public void setExample(List<String> example) {
                this.example = example;
            }

            public List<String> getJin() {
                return jin;
            }

            public void setJin(List<String> jin) {
                this.jin = jin;
            }

            public List<String> getFan() {
                return fan;
            }

            public void setFan(List<String> fan) {
                this.fan = fan;
            }

            /**
             * getExplain uses content as the phrase explanation; reference is not read there.
             */
            public static class Details{
                String content;
                String reference;

                public void setContent(String content) {
                    this.content = content;
                }

                public void setReference(String reference) {
                    this.reference = reference;
                }


                public String getContent() {
                    return content;
                }

                public String getReference() {
                    return reference;
                }
            }

        }
    }
}
