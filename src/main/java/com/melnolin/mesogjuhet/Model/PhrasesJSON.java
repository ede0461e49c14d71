package com.melnolin.mesogjuhet.Model;

/** One phrase of a list: the native (Albanian) text and its foreign translation. */
public class PhrasesJSON {

    private final String nativeW;
    private final String foreignW;

    public PhrasesJSON(String nativeW, String foreignW) {
        this.nativeW = nativeW;
        this.foreignW = foreignW;
    }

    public String getNativeW() {
        return nativeW;
    }

    public String getForeignW() {
        return foreignW;
    }
}
