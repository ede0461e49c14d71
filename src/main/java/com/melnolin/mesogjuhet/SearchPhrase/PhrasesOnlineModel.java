package com.melnolin.mesogjuhet.SearchPhrase;

/** One shared record: a line (gj_a native, gj_h foreign) and its reply (gj_a2, gj_h2). */
public class PhrasesOnlineModel {

    String gj_a, gj_h, gj_a2, gj_h2;

    public void setGj_a(String gj_a) {
        this.gj_a = gj_a;
    }

    public void setGj_h(String gj_h) {
        this.gj_h = gj_h;
    }

    public void setGj_a2(String gj_a2) {
        this.gj_a2 = gj_a2;
    }

    public void setGj_h2(String gj_h2) {
        this.gj_h2 = gj_h2;
    }

    public void setAllData(String gj_a, String gj_h, String gj_a2, String gj_h2) {
        setGj_a(gj_a);
        setGj_h(gj_h);
        setGj_a2(gj_a2);
        setGj_h2(gj_h2);
    }
}
