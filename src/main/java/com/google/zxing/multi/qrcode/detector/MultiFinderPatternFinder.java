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
   private static final FinderPatternInfo[] EMPTY_RESULT_ARRAY = new FinderPatternInfo[0];
   private static final FinderPattern[] EMPTY_FP_ARRAY = new FinderPattern[0];
   private static final FinderPattern[][] EMPTY_FP_2D_ARRAY = new FinderPattern[0][];
   private static final float DIFF_MODSIZE_CUTOFF_PERCENT = 0.05F;
   private static final float DIFF_MODSIZE_CUTOFF = 0.5F;
   private static final float MAX_MODULE_COUNT_PER_EDGE = 180.0F;
   private static final float MIN_MODULE_COUNT_PER_EDGE = 9.0F;

   public MultiFinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
      super(image, resultPointCallback);
   }

   /**
    * Builds all candidate triples from the centers gathered by the scan. Fewer than three centers
    * throws. Exactly three are returned as the only triple, with no size or shape checks and
    * without ordering.
    */
   private FinderPattern[][] selectMultipleBestPatterns() throws NotFoundException {
      List possibleCenters = this.getPossibleCenters();
      int numPatterns = possibleCenters.size();
      if(numPatterns < 3) {
         throw NotFoundException.getNotFoundInstance();
      } else {
         FinderPattern[][] results;
         int i1;
         int i2;
         int i3;
         if(numPatterns == 3) {
            results = new FinderPattern[1][];
            results[0] = (FinderPattern[])possibleCenters.toArray(EMPTY_FP_ARRAY);
            return results;
         } else {
            // Sorting by module size, largest first, lets the loops break early: once a later
            // pattern differs too much from the current one, every pattern after it differs even
            // more.
            Collections.sort(possibleCenters, new MultiFinderPatternFinder.ModuleSizeComparator());
            List results1 = new ArrayList();

            for(i1 = 0; i1 < numPatterns - 2; ++i1) {
               FinderPattern p1 = (FinderPattern)possibleCenters.get(i1);
               if(p1 != null) {
                  for(i2 = i1 + 1; i2 < numPatterns - 1; ++i2) {
                     FinderPattern p2 = (FinderPattern)possibleCenters.get(i2);
                     if(p2 != null) {
                        float relativeDiff1 = (p1.getEstimatedModuleSize() - p2.getEstimatedModuleSize()) / Math.min(p1.getEstimatedModuleSize(), p2.getEstimatedModuleSize());
                        // A pair is rejected only when the absolute gap exceeds 0.5 and the
                        // relative gap also reaches 5%. Sizes 4.0 and 3.6 pass because their gap
                        // of 0.4 is within 0.5, even though 0.4/3.6 is about 11%. Sizes 10.0 and
                        // 9.4 fail: the gap is 0.6 and 0.6/9.4 is about 6.4%.
                        if(Math.abs(p1.getEstimatedModuleSize() - p2.getEstimatedModuleSize()) > DIFF_MODSIZE_CUTOFF && relativeDiff1 >= DIFF_MODSIZE_CUTOFF_PERCENT) {
                           break;
                        }

                        for(i3 = i2 + 1; i3 < numPatterns; ++i3) {
                           FinderPattern p3 = (FinderPattern)possibleCenters.get(i3);
                           if(p3 != null) {
                              float relativeDiff2 = (p2.getEstimatedModuleSize() - p3.getEstimatedModuleSize()) / Math.min(p2.getEstimatedModuleSize(), p3.getEstimatedModuleSize());
                              // The same test between the middle and last patterns; this break
                              // ends only the innermost loop.
                              if(Math.abs(p2.getEstimatedModuleSize() - p3.getEstimatedModuleSize()) > DIFF_MODSIZE_CUTOFF && relativeDiff2 >= DIFF_MODSIZE_CUTOFF_PERCENT) {
                                 break;
                              }

                              FinderPattern[] test = new FinderPattern[]{p1, p2, p3};
                              ResultPoint.orderBestPatterns(test);
                              FinderPatternInfo info = new FinderPatternInfo(test);
                              // dA is the top-left to bottom-left side, dB the top-left to
                              // top-right side, and dC the diagonal from top-right to bottom-left.
                              float dA = ResultPoint.distance(info.getTopLeft(), info.getBottomLeft());
                              float dC = ResultPoint.distance(info.getTopRight(), info.getBottomLeft());
                              float dB = ResultPoint.distance(info.getTopLeft(), info.getTopRight());
                              // Average side length divided by the module size of the first
                              // (largest) pattern. For example, sides 200 and 210 with size 5 give
                              // 410/10 = 41 modules.
                              float estimatedModuleCount = (dA + dB) / (p1.getEstimatedModuleSize() * 2.0F);
                              // Rejects triples estimated at under 9 or over 180 modules, and
                              // triples whose two sides differ by 10% or more of the shorter one;
                              // sides 200 and 210 differ by 5% and pass.
                              if(!(estimatedModuleCount > MAX_MODULE_COUNT_PER_EDGE) && !(estimatedModuleCount < MIN_MODULE_COUNT_PER_EDGE) && !(Math.abs((dA - dB) / Math.min(dA, dB)) >= 0.1F)) {
                                 double sideA = dA;
                                 double sideB = dB;
                                 // The diagonal must match the hypotenuse of dA and dB within 10%
                                 // of the smaller value. Sides 200 and 210 give sqrt(84100) = 290,
                                 // so dC from about 264 up to 319 is accepted.
                                 float hypotenuse = (float)Math.sqrt(sideA * sideA + sideB * sideB);
                                 if(!(Math.abs((dC - hypotenuse) / Math.min(dC, hypotenuse)) >= 0.1F)) {
                                    results1.add(test);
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
               return (FinderPattern[][])results1.toArray(EMPTY_FP_2D_ARRAY);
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

      // selectMultipleBestPatterns throws when fewer than three centers were found or no triple passes its checks, so this
      // method propagates NotFoundException in those cases.
      FinderPattern[][] patternInfo = this.selectMultipleBestPatterns();
      ArrayList result = new ArrayList();
      int count = patternInfo.length;

      for(int index = 0; index < count; ++index) {
         FinderPattern[] pattern = patternInfo[index];
         // Needed at least for the exactly-three case, which selectMultipleBestPatterns returns
         // without ordering.
         ResultPoint.orderBestPatterns(pattern);
         result.add(new FinderPatternInfo(pattern));
      }

      if(result.isEmpty()) {
         return EMPTY_RESULT_ARRAY;
      } else {
         return (FinderPatternInfo[])result.toArray(EMPTY_RESULT_ARRAY);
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
         double value = center2.getEstimatedModuleSize() - center1.getEstimatedModuleSize();
         return value < 0.0D?-1:(value > 0.0D?1:0);
      }
   }
}
