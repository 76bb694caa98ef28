/*
 * Holds an English word lookup result, with its dictionary and word-book ids and a nested
 * translate-info record, and serves it through IDetailData. The record carries explanations,
 * translations, web phrases, word forms, example sentences and phonetics. getExplain hands off to
 * WordsTranslateInfo.getContent, which prefers explains over translation. WordExample and Web also
 * implement IContent, so a key/value consumer can show example sentences and web phrases the same
 * way.
 */
package com.xh.dict.module.detail.bean;

import android.text.TextUtils;

import com.xh.dict.module.detail.listener.IContent;
import com.xh.dict.module.detail.listener.IDetailData;

import java.io.Serializable;
import java.util.List;

public class WordDetailBean implements IDetailData {
    String dictionaryId;
    String wordsBookId;
    WordsTranslateInfo wordsTranslateInfo;
    /**
     * Starts false and changes only through setHasReportError.
     */
    boolean hasReportError=false;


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

    public boolean isHasReportError() {
        return hasReportError;
    }

    public void setHasReportError(boolean hasReportError) {
        this.hasReportError = hasReportError;
    }

    public WordsTranslateInfo getWordsTranslateInfo() {
        return wordsTranslateInfo;
    }

    public void setWordsTranslateInfo(WordsTranslateInfo wordsTranslateInfo) {
        this.wordsTranslateInfo = wordsTranslateInfo;
    }

    /**
     * Returns dictionaryId as it is, so a null id reaches the caller. This differs from
     * getWordBookId below, which turns null into "".
     */
    @Override
    public String getWordDicId() {
        return dictionaryId;
    }

    @Override
    public String getExplain() {
        // A null info gives ""; otherwise getContent decides, and it also never returns null.
        if (wordsTranslateInfo == null) {
            return "";
        } else {
            return wordsTranslateInfo.getContent();
        }
    }

    @Override
    public String getWordBookId() {
        // Turns a null or empty wordsBookId into "".
        return TextUtils.isEmpty(wordsBookId)?"":wordsBookId;
    }

    @Override
    public long getModifiedTime() {
        // Gives the current time on every call rather than a stored value.
        return System.currentTimeMillis();
    }

    /**
     * Raw lookup data for one English word. getContent is the only method here that derives a
     * value; the rest are plain accessors.
     */
    public static class WordsTranslateInfo
    {
        String speakUrl;
        String tspeakUrl;
        Phonetics phonetics;
        String query;
        /**
         * A separate field from the outer bean's dictionaryId; getWordDicId reads the outer one,
         * not this.
         */
        String dictionaryId;
        int searchTimes;
        List<String> tags;
        /**
         * Has no getter-side defaulting: getExplains can return null, while getContent handles
         * null and empty alike.
         */
        List<String> explains;

        List<String> translation;
        private List<String> synonyms;
        List<Wfs> wfs;
        List<WordExample> wordExampleList;
        List<String> enDefinitionList;
        List<Web> web;


        public List<WordExample> getWordExampleList() {
            return wordExampleList;
        }

        public void setWordExampleList(List<WordExample> wordExampleList) {
            this.wordExampleList = wordExampleList;
        }

        public String getDictionaryId() {
            return dictionaryId;
        }

        public void setDictionaryId(String dictionaryId) {
            this.dictionaryId = dictionaryId;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public String getSpeakUrl() {
            return speakUrl;
        }

        public void setSpeakUrl(String speakUrl) {
            this.speakUrl = speakUrl;
        }

        public Phonetics getPhonetics() {
            return phonetics;
        }

        public void setPhonetics(Phonetics phonetics) {
            this.phonetics = phonetics;
        }

        public String getTspeakUrl() {
            return tspeakUrl;
        }

        public void setTspeakUrl(String tspeakUrl) {
            this.tspeakUrl = tspeakUrl;
        }

        public List<String> getTranslation() {
            return translation;
        }

        public void setTranslation(List<String> translation) {
            this.translation = translation;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public List<Wfs> getWfs() {
            return wfs;
        }

        public void setWfs(List<Wfs> wfs) {
            this.wfs = wfs;
        }

        public List<String> getExplains() {
            return explains;
        }

        public int getSearchTimes() {
            return searchTimes;
        }

        public void setSearchTimes(int searchTimes) {
            this.searchTimes = searchTimes;
        }

        // 优先使用 explains，其次 translation
        public String getContent() {
            // An empty list counts as missing, so an empty explains list falls through to
            // translation. For example, explains ["n. apple","n. fruit"] gives "n. apple; n.
            // fruit".
            if (explains != null&&!explains.isEmpty()) {
                return TextUtils.join("; ", explains);
            }else if (translation != null&&!translation.isEmpty()) {
                return TextUtils.join("; ", translation);
            }else {
                // Both lists null or empty gives "", so the text shown is blank rather than null.
                return "";
            }
        }

        public void setExplains(List<String> explains) {
            this.explains = explains;
        }

        public List<String> getEnDefinitionList() {
            return enDefinitionList;
        }

        public void setEnDefinitionList(List<String> enDefinitionList) {
            this.enDefinitionList = enDefinitionList;
        }

        public List<String> getSynonyms() {
            return synonyms;
        }

        public void setSynonyms(List<String> synonyms) {
            this.synonyms = synonyms;
        }

        public List<Web> getWeb() {
            return web;
        }

        public void setWeb(List<Web> web) {
            this.web = web;
        }

        //例句
        public static class WordExample implements IContent {
            /**
             * enExample is served as the key and cnExample as the value through IContent;
             * enExampleAudio is not part of that pair.
             */
            String enExample;
            String cnExample;
            String enExampleAudio;

            public String getEnExample() {
                return enExample;
            }

            public void setEnExample(String enExample) {
                this.enExample = enExample;
            }

            public String getCnExample() {
                return cnExample;
            }

            public void setCnExample(String cnExample) {
                this.cnExample = cnExample;
            }

            public String getEnExampleAudio() {
                return enExampleAudio;
            }

            public void setEnExampleAudio(String enExampleAudio) {
                this.enExampleAudio = enExampleAudio;
            }

            @Override
            public String getKeyContent() {
                return enExample;
            }

            @Override
            public String getValueContent() {
                return cnExample;
            }
        }

        /**
         * A web phrase: the key is the phrase and the value is a list of meanings.
         */
        public static class Web implements Serializable, IContent {

            String key;
            List<String> value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            /**
             * A null list gives "". An empty list also gives "", since joining no items yields an
             * empty string. For example, ["a","b"] gives "a; b".
             */
            public String getContent() {
                if (value != null) {
                    return TextUtils.join("; ", value);
                } else {
                    return "";
                }
            }
            public List<String> getValue() {
                return value;
            }

            public void setValue(List<String> value) {
                this.value = value;
            }

            @Override
            public String getKeyContent() {
                return key;
            }

            /**
             * Goes through getContent, so the value side is never null even when value is null.
             */
            @Override
            public String getValueContent() {
                return getContent();
            }
        }

        /**
         * A name and value pair, both strings, with no derived logic.
         */
        public static class Wfs {

            String name;
            String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class Phonetics {

            String phonetic;
            String usPhonetic;
            String ukPhonetic;
            @Deprecated
            String ukSpeech;
            @Deprecated
            String usSpeech;
            String ossUkSpeech;
            String ossUsSpeech;

            public String getPhonetic() {
                return phonetic;
            }

            public void setPhonetic(String phonetic) {
                this.phonetic = phonetic;
            }

            public String getUsPhonetic() {
                return usPhonetic;
            }

            public void setUsPhonetic(String usPhonetic) {
                this.usPhonetic = usPhonetic;
            }

            public String getUkPhonetic() {
                return ukPhonetic;
            }

            public void setUkPhonetic(String ukPhonetic) {
                this.ukPhonetic = ukPhonetic;
            }

            @Deprecated
            public String getUkSpeech() {
                return ukSpeech;
            }

            @Deprecated
            public void setUkSpeech(String ukSpeech) {
                this.ukSpeech = ukSpeech;
            }

            @Deprecated
            public String getUsSpeech() {
                return usSpeech;
            }

            @Deprecated
            public void setUsSpeech(String usSpeech) {
                this.usSpeech = usSpeech;
            }

            public String getOssUkSpeech() {
                return ossUkSpeech;
            }

            public void setOssUkSpeech(String ossUkSpeech) {
                this.ossUkSpeech = ossUkSpeech;
            }

            public String getOssUsSpeech() {
                return ossUsSpeech;
            }

            public void setOssUsSpeech(String ossUsSpeech) {
                this.ossUsSpeech = ossUsSpeech;
            }
        }
    }

}
