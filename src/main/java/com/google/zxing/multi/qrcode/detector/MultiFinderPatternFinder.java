/*
 * Locates several QR finder-pattern triples in one image. findMulti scans rows of the bit matrix
 * with a five-run state machine and passes each run window accepted by foundPatternCross to the
 * parent class, which accumulates possible centers. t then groups those centers into every triple
 * whose module sizes are close and whose layout forms a near right isosceles triangle. Each triple
 * is ordered with orderBestPatterns and wrapped in a FinderPatternInfo. The parent's list of
 * centers is the shared state, so t must only run after the scan has filled it.
 */
package com.google.zxing.multi.qrcode.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.google.zxing.qrcode.detector.FinderPatternFinder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MultiFinderPatternFinder extends FinderPatternFinder {
   /**
    * Zero-length arrays used as toArray type templates for the three array shapes built below.
    */
   private static final FinderPatternInfo[] j = new FinderPatternInfo[0];
   private static final FinderPattern[] k = new FinderPattern[0];
   private static final FinderPattern[][] l = new FinderPattern[0][];
   private static final float o = 0.05F;
   private static final float p = 0.5F;
   private static final float m = 180.0F;
   private static final float n = 9.0F;

   public MultiFinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
      super(image, resultPointCallback);
   }

   /**
    * Builds all candidate triples from the centers gathered by the scan. Fewer than three centers
    * throws. Exactly three are returned as the only triple, with no size or shape checks and
    * without ordering.
    */
   private FinderPattern[][] t() throws NotFoundException {
      List foundTriplets = this.getPossibleCenters();
      int numPatterns = foundTriplets.size();
      if(numPatterns < 3) {
         throw NotFoundException.getNotFoundInstance();
      } else {
         FinderPattern[][] results;
         int minSizeDiff1;
         int first;
         int fp2Size;
         if(numPatterns == 3) {
            results = new FinderPattern[1][];
            results[0] = (FinderPattern[])foundTriplets.toArray(k);
            return results;
         } else {
            // Sorting by module size, largest first, lets the loops break early: once a later
            // pattern differs too much from the current one, every pattern after it differs even
            // more.
            Collections.sort(foundTriplets, new MultiFinderPatternFinder.ModuleSizeComparator());
            List results1 = new ArrayList();

            for(minSizeDiff1 = 0; minSizeDiff1 < numPatterns - 2; ++minSizeDiff1) {
               FinderPattern second = (FinderPattern)foundTriplets.get(minSizeDiff1);
               if(second != null) {
                  for(first = minSizeDiff1 + 1; first < numPatterns - 1; ++first) {
                     FinderPattern middle = (FinderPattern)foundTriplets.get(first);
                     if(middle != null) {
                        float relativeDiff1 = (second.getEstimatedModuleSize() - middle.getEstimatedModuleSize()) / Math.min(second.getEstimatedModuleSize(), middle.getEstimatedModuleSize());
                        // A pair is rejected only when the absolute gap exceeds 0.5 and the
                        // relative gap also reaches 5%. Sizes 4.0 and 3.6 pass because their gap
                        // of 0.4 is within 0.5, even though 0.4/3.6 is about 11%. Sizes 10.0 and
                        // 9.4 fail: the gap is 0.6 and 0.6/9.4 is about 6.4%.
                        if(Math.abs(second.getEstimatedModuleSize() - middle.getEstimatedModuleSize()) > 0.5F && relativeDiff1 >= 0.05F) {
                           break;
                        }

                        for(fp2Size = first + 1; fp2Size < numPatterns; ++fp2Size) {
                           FinderPattern last = (FinderPattern)foundTriplets.get(fp2Size);
                           if(last != null) {
                              float relativeDiff2 = (middle.getEstimatedModuleSize() - last.getEstimatedModuleSize()) / Math.min(middle.getEstimatedModuleSize(), last.getEstimatedModuleSize());
                              // The same test between the middle and last patterns; this break
                              // ends only the innermost loop.
                              if(Math.abs(middle.getEstimatedModuleSize() - last.getEstimatedModuleSize()) > 0.5F && relativeDiff2 >= 0.05F) {
                                 break;
                              }

                              FinderPattern[] fp1Size = new FinderPattern[]{second, middle, last};
                              ResultPoint.orderBestPatterns(fp1Size);
                              FinderPatternInfo info = new FinderPatternInfo(fp1Size);
                              // dA is the top-left to bottom-left side, dB the top-left to
                              // top-right side, and dC the diagonal from top-right to bottom-left.
                              float dA = ResultPoint.distance(info.getTopLeft(), info.getBottomLeft());
                              float dC = ResultPoint.distance(info.getTopRight(), info.getBottomLeft());
                              float dB = ResultPoint.distance(info.getTopLeft(), info.getTopRight());
                              // Average side length divided by the module size of the first
                              // (largest) pattern. For example, sides 200 and 210 with size 5 give
                              // 410/10 = 41 modules.
                              float estimatedModuleCount = (dA + dB) / (second.getEstimatedModuleSize() * 2.0F);
                              // Rejects triples estimated at under 9 or over 180 modules, and
                              // triples whose two sides differ by 10% or more of the shorter one;
                              // sides 200 and 210 differ by 5% and pass.
                              if(!(estimatedModuleCount > 180.0F) && !(estimatedModuleCount < 9.0F) && !(Math.abs((dA - dB) / Math.min(dA, dB)) >= 0.1F)) {
                                 double sideA = dA;
                                 double sideB = dB;
                                 // The diagonal must match the hypotenuse of dA and dB within 10%
                                 // of the smaller value. Sides 200 and 210 give sqrt(84100) = 290,
                                 // so dC from about 264 up to 319 is accepted.
                                 float hypotenuse = (float)Math.sqrt(sideA * sideA + sideB * sideB);
                                 if(!(Math.abs((dC - hypotenuse) / Math.min(dC, hypotenuse)) >= 0.1F)) {
                                    results1.add(fp1Size);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // When every triple is rejected, this is reported by throwing rather than by returning
            // an empty array.
            if(results1.isEmpty()) {
               throw NotFoundException.getNotFoundInstance();
            } else {
               return (FinderPattern[][])results1.toArray(l);
            }
         }
      }
   }

   public FinderPatternInfo[] findMulti(Map<DecodeHintType, ?> hints) throws NotFoundException {
      boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
      BitMatrix image = this.getImage();
      int maxI = image.getHeight();
      int maxJ = image.getWidth();
      // Row step scales with image height, for example 3*1164/388 = 9. Heights under 388 give less
      // than 3 and TRY_HARDER forces the step to 3, so at least every third row is scanned.
      int iSkip = 3 * maxI / 388;
      if(iSkip < 3 || tryHarder) {
         iSkip = 3;
      }

      // Pixel lengths of the five runs of the current window. Even states count dark (set) pixels
      // and odd states count light pixels.
      int[] stateCount = new int[5];

      for(int i = iSkip - 1; i < maxI; i += iSkip) {
         this.clearCounts(stateCount);
         int currentState = 0;

         for(int j = 0; j < maxJ; ++j) {
            // A set pixel extends the current dark run, or after a light run it opens the next
            // dark state.
            if(image.get(j, i)) {
               if((currentState & 1) == 1) {
                  ++currentState;
               }

               ++stateCount[currentState];
            } else if((currentState & 1) == 0) {
               // A light pixel after the fifth run closes a dark-light-dark-light-dark window, so
               // the window is tested here.
               if(currentState == 4) {
                  if(FinderPatternFinder.foundPatternCross(stateCount)) {
                     // When the parent accepts a center, counting restarts from zero for the rest
                     // of the row.
                     if(this.handlePossibleCenter(stateCount, i, j)) {
                        this.clearCounts(stateCount);
                        currentState = 0;
                        continue;
                     }

                     // When the window is not accepted, the counts go through shiftCounts2 and
                     // scanning resumes at state 3, a light run, without counting this pixel.
                     this.shiftCounts2(stateCount);
                     currentState = 3;
                     continue;
                  }

                  this.shiftCounts2(stateCount);
                  currentState = 3;
               } else {
                  ++currentState;
                  ++stateCount[currentState];
               }
            } else {
               ++stateCount[currentState];
            }
         }

         // A pattern that touches the right edge has no trailing light pixel, so the last window
         // is tested here with maxJ as its end column.
         if(FinderPatternFinder.foundPatternCross(stateCount)) {
            this.handlePossibleCenter(stateCount, i, maxJ);
         }
      }

      // t throws when fewer than three centers were found or no triple passes its checks, so this
      // method propagates NotFoundException in those cases.
      FinderPattern[][] patternInfo = this.t();
      ArrayList result = new ArrayList();
      FinderPattern[][] patternArray = patternInfo;
      int count = patternInfo.length;

      for(int index = 0; index < count; ++index) {
         FinderPattern[] pattern = patternArray[index];
         // Needed at least for the exactly-three case, which t returns without ordering.
         ResultPoint.orderBestPatterns(pattern);
         result.add(new FinderPatternInfo(pattern));
      }

      if(result.isEmpty()) {
         return j;
      } else {
         FinderPatternInfo[] infos = (FinderPatternInfo[])result.toArray(j);
         return infos;
      }
   }

   /**
    * Orders patterns by descending estimated module size. The difference is widened to double only
    * for the sign test, and equal sizes compare as 0.
    */
   public static final class ModuleSizeComparator implements Comparator<FinderPattern>, Serializable {
      private ModuleSizeComparator() {
      }

      @Override
      public int compare(FinderPattern center1, FinderPattern center2) {
         double value = (double)(center2.getEstimatedModuleSize() - center1.getEstimatedModuleSize());
         return value < 0.0D?-1:(value > 0.0D?1:0);
      }
   }
}
