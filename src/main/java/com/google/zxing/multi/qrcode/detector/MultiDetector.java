/*
 * Finds every QR code in the image instead of a single one. A multi-pattern finder collects all
 * plausible finder-pattern triples, and each triple goes through the inherited single-code
 * geometry step. Only the triples that succeed are kept, so the result can be shorter than the
 * number of triples, or empty.
 */
package com.google.zxing.multi.qrcode.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.detector.Detector;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.ArrayList;
import java.util.Map;

public final class MultiDetector extends Detector {
   /**
    * Shared zero-length array. It is returned when no triple yields a result, and it is passed to
    * toArray so the list converts to a typed DetectorResult array.
    */
   private static final DetectorResult[] EMPTY_DETECTOR_RESULTS = new DetectorResult[0];

   public MultiDetector(BitMatrix image) {
      super(image);
   }

   public DetectorResult[] n(Map map) throws NotFoundException {
      BitMatrix image = getImage();
      // A null hints map is allowed; in that case no result-point callback is forwarded to the
      // finder.
      ResultPointCallback resultPointCallback = map == null? null:(ResultPointCallback)map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      MultiFinderPatternFinder finder = new MultiFinderPatternFinder(image, resultPointCallback);
      FinderPatternInfo[] infos = finder.findMulti(map);
      // An empty finder result throws NotFoundException, whereas triples that all fail below give
      // the empty array, so callers see two different "nothing" outcomes.
      if(infos.length == 0) {
         throw NotFoundException.getNotFoundInstance();
      } else {
         ArrayList result = new ArrayList();
         int length = infos.length;

         for(int index = 0; index < length; ++index) {
            FinderPatternInfo info = infos[index];

            try {
               // A ReaderException drops only this triple, so one bad candidate does not lose the
               // codes found from the others.
               DetectorResult e = this.processFinderPatternInfo(info);
               result.add(e);
            } catch (ReaderException re) {
               ;
            }
         }

         if(result.isEmpty()) {
            return EMPTY_DETECTOR_RESULTS;
         } else {
            return (DetectorResult[])result.toArray(EMPTY_DETECTOR_RESULTS);
         }
      }
   }
}
