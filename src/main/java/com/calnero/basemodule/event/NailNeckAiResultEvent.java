/*
 * Event carrying one AI result: whether a nail and a neck were found, the deviation state and
 * flag, lists of contour points, and a bounding box.
 */
package com.calnero.basemodule.event;

import com.calnero.basemodule.enums.DeviateStateEnum;

import java.util.List;

public class NailNeckAiResultEvent extends BaseEvent {
    public NailNeckAiResultEvent(boolean hasNail, boolean hasNeck, DeviateStateEnum deviateState, boolean isDeviated, List<List<int[]>> contours, int[] boundingBox) {
        this.hasNail = hasNail;
        this.hasNeck = hasNeck;
        this.deviateState = deviateState;
        this.isDeviated = isDeviated;
        this.contours = contours;
        this.boundingBox = boundingBox;
    }

    /**
     * Passes the shared fields to the first constructor, then sets isLeft, isRight and
     * isConfirmed; the six-argument constructor leaves all three false.
     */
    public NailNeckAiResultEvent(boolean hasNeck, boolean hasNail, DeviateStateEnum deviateState,
                                 boolean isLeft, boolean isRight, boolean isDeviated, boolean isConfirmed, List<List<int[]>> contours, int[] boundingBox) {
        this(hasNail, hasNeck, deviateState, isDeviated, contours, boundingBox);
        this.isLeft = isLeft;
        this.isRight = isRight;
        this.isConfirmed = isConfirmed;
    }
    public boolean hasNail;
    public boolean hasNeck;
    public DeviateStateEnum deviateState;
    public boolean isDeviated;
    /**
     * The contours list and the boundingBox array are stored by reference, not copied, so later
     * changes made by the sender show through here.
     */
    public List<List<int[]>> contours;

    public int[] boundingBox;
    public boolean isLeft;
    public boolean isRight;
    public boolean isConfirmed = false;
}
