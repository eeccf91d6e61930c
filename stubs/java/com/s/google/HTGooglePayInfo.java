// Stand-in for the HT Google wrapper's pay request (Play billing is not had here).
package com.s.google;

public class HTGooglePayInfo {
    public String sku;
    public int type;
    public int amount;
}
