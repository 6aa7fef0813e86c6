/*
 * Answers two probe questions: whether the probe currently reported by ProbeManager is linear, and
 * which lowercase code string a probe model name maps to. getLinearity reads shared state through
 * ProbeManager.getInstance and falls back to Unknown when any step is missing. mapCodePrefix
 * rewrites a string with no other state: the first matching family prefix picks a three-letter
 * code, everything up to two characters past the first space is dropped, and the code plus the
 * remaining tail is lowercased. Names that match no family give null.
 */
package app.probe;

import app.imaging.ProbeManager;
import app.imaging.ImagingProbe;

public class LinearityHelper {

    /**
     * Three-way result, so callers can tell a non-linear probe apart from the case where no probe
     * information is available at all.
     */
    public enum Linearity {
        Linear,
        Not_Linear,
        Unknown
    }

    /**
     * Walks from ProbeManager to its current ImagingProbe. A null at either step ends in Unknown
     * rather than an exception, and only a present probe yields Linear or Not_Linear from
     * isLinear.
     */
    public static Linearity getLinearity() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if(manager!=null) {
            ImagingProbe probe = manager.getCurrentProbe();
            if(probe != null) {
                if (probe.isLinear()) {
                    return Linearity.Linear;
                } else {
                    return Linearity.Not_Linear;
                }
            }
        }
        return Linearity.Unknown;
    }

    public static String mapCodePrefix(String probeModel)
    {
        // Target codes, each used as the head of the result. Because the whole string is
        // lowercased at the end, their upper case spelling never reaches the caller.
        final String WSP = "WSP";
        final String WLP = "WLP";
        final String WFP = "WFP";
        final String UXC = "UXC";
        final String EQC = "EQC";
        final String WAP = "WAP";
        final String KLA = "KLA";
        final String KLB = "KLB";
        final String WHP = "WHP";
        final String KXA = "KXA";
        final String KCA = "KCA";
        final String KCB = "KCB";
        final String KHA = "KHA";
        final String KHB = "KHB";
        final String KWA = "KWA";
        final String WCP = "WCP";
        final String WXP = "WXP";
        final String DMA = "DMA";
        final String WWP = "WWP";
        final String WRP = "WRP";
        final String ULC = "ULC";
        final String USC = "USC";
        final String WUP = "WUP";
        final String WTP = "WTP";
        final String WEP = "WEP";
        final String UWP = "UWP";

        String subStr = "";
        // Skips the first space and the two characters after it
        int index = 3;
        // Branches are tried top to bottom and the first startsWith hit wins. Most prefixes
        // include the trailing space, so "SS-1 " and "SS-1S " each match only their own token. One
        // code can cover several families: SS-2, the SS-3 and SS-5 variants and SA-1C all become
        // WAP. Trace: "SS-1S AB123" has its space at 5, so the tail starts at 8, leaving "123",
        // and the result is "wsp123".
        if(probeModel.startsWith("SS-1S ") || probeModel.startsWith("SS-1A ") || probeModel.startsWith("SS-1 ") || probeModel.startsWith("SS-1B ") ){
            // Precondition: at least two characters must follow the first space. For "SL-1 A" the
            // space is at 4 and substring(7) runs past length 6, so a
            // StringIndexOutOfBoundsException is thrown. A null probeModel fails earlier, at
            // startsWith.
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WSP + subStr;
        } else if(probeModel.startsWith("SS-3S ") || probeModel.startsWith("SS-3C ") || probeModel.startsWith("SS-3T ")
                  || probeModel.startsWith("SS-5C ") || probeModel.startsWith("SS-3H ") || probeModel.startsWith("SS-3HS ")
                  || probeModel.startsWith("SS-2 ") || probeModel.startsWith("SS-5H ") || probeModel.startsWith("SA-1C ")
                  || probeModel.startsWith("SS-2S ") || probeModel.startsWith("SS-3SA ") || probeModel.startsWith("SS-5HS ")
                  || probeModel.startsWith("SS-5CT ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WAP + subStr;
        } else if (probeModel.startsWith("SC-1S ") || probeModel.startsWith("SC-2S ") || probeModel.startsWith("SC-2C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WCP + subStr;
        } else if (probeModel.startsWith("SL-1 ") || probeModel.startsWith("SL-2 ") || probeModel.startsWith("SL-1S ")
                  || probeModel.startsWith("SL-2S ") || probeModel.startsWith("SL-2C ") || probeModel.startsWith("SL-2T ")
                  || probeModel.startsWith("SL-2H ") || probeModel.startsWith("SL-5C ") || probeModel.startsWith("SL-5V ")
                  || probeModel.startsWith("SL-5H ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WLP + subStr;
        } else  if(probeModel.startsWith("SL-3 ") || probeModel.startsWith("SL-3S ") || probeModel.startsWith("SL-3V ")
                  || probeModel.startsWith("SL-3T ") || probeModel.startsWith("SL-3C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WHP + subStr;
        } else  if(probeModel.startsWith("SX-1T ") || probeModel.startsWith("SX-1C ") || probeModel.startsWith("SX-1 ")
                  || probeModel.startsWith("SX-2C ") || probeModel.startsWith("SX-3C ") || probeModel.startsWith("SX-4C ")
                  || probeModel.startsWith("SX-5C ") || probeModel.startsWith("SX-1CS ") || probeModel.startsWith("SX-2CS ")
                  || probeModel.startsWith("SX-1CT ") || probeModel.startsWith("SX-8CT ") || probeModel.startsWith("SX-4CS ")
                  || probeModel.startsWith("SX-7C ") || probeModel.startsWith("SX-7L ") || probeModel.startsWith("SX-2CT ")
                  || probeModel.startsWith("SX-5H ") || probeModel.startsWith("SX-7T ") || probeModel.startsWith("SX-8CX ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WXP + subStr;
        } else  if(probeModel.startsWith("KC-3C ") || probeModel.startsWith("KC-1C ") || probeModel.startsWith("KC-2C ")
                || probeModel.startsWith("KC-3CS ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KCB + subStr;
        } else  if(probeModel.startsWith("KL-3C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KLB + subStr;
        } else  if(probeModel.startsWith("KL-1 ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KLA + subStr;
        } else  if(probeModel.startsWith("KL-2 ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KHA + subStr;
        } else  if(probeModel.startsWith("KC-1 ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KCA + subStr;
        } else if(probeModel.startsWith("KL-4C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KHB + subStr;
        } else if(probeModel.startsWith("SF-1 ") || probeModel.startsWith("SF-1A") || probeModel.startsWith("SF-1B ")
                 || probeModel.startsWith("SF-2")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WFP + subStr;
        } else if(probeModel.startsWith("SU-1 ") || probeModel.startsWith("SU-2 ") || probeModel.startsWith("SU-3 ")
           || probeModel.startsWith("SU-3A")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WUP + subStr;
        } else if(probeModel.startsWith("SR-1C ") || probeModel.startsWith("SR-2C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WRP + subStr;
        } else if(probeModel.startsWith("DM-1L ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = DMA + subStr;
        } else if(probeModel.startsWith("SW-1C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WWP + subStr;
        } else if (probeModel.startsWith("KW-1C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KWA + subStr;
        } else if(probeModel.startsWith("ST-1C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WTP + subStr;
        } else if(probeModel.startsWith("KX-1CT ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = KXA + subStr;
        } else if(probeModel.startsWith("UL-1C ") || probeModel.startsWith("UL-2C ") || probeModel.startsWith("UL-3C ")
                || probeModel.startsWith("UL-1H")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = ULC + subStr;
        } else if(probeModel.startsWith("US-1C ") || probeModel.startsWith("US-2C ") || probeModel.startsWith("US-3C ")
                || probeModel.startsWith("US-3D")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = USC + subStr;
        } else if(probeModel.startsWith("UX-1C ") || probeModel.startsWith("UX-8C ") || probeModel.startsWith("UX-2C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = UXC + subStr;
        } else if(probeModel.startsWith("UW-1C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = UWP + subStr;
        } else if(probeModel.startsWith("EQ-1 ") || probeModel.startsWith("EQ-2 ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = EQC + subStr;
        } else if(probeModel.startsWith("EU-1C ")) {
            subStr = probeModel.substring(index + probeModel.indexOf(" "));
            probeModel = WEP + subStr;
        } else {
            // No family matched. Null is returned before the lowercasing step, so callers must
            // check for null.
            return null;
        }

        // Lowercases code and tail alike, so "SL-2 XY45" (space at 4, tail "45") ends as "wlp45".
        probeModel = probeModel.toLowerCase();
        return probeModel;
    }
}
