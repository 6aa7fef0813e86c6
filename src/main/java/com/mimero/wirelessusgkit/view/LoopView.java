/*
 * Renders a vertical, optionally wrapping picker whose string items appear to sit on a rotating
 * cylinder, with two divider lines around the centered row. All drawing derives from scrollOffset.
 * onTouchEvent changes it directly while dragging and, on release, calls startAnimation, which
 * schedules a core.SmoothScrollTask every 10 ms on a single-thread scheduler; scheduleScroll
 * instead runs a core.FlingTask every 20 ms, and only one task is kept in scrollFuture.
 * computeLayout must run after items are set and text is sized, because onDraw and onTouchEvent
 * depend on itemHeight, arcLength, drawRadius and the divider positions. Channel mode reads
 * "CHANNEL n" labels to pick row colors and highlights.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wheel picker that draws its items as if they were on a rotating cylinder.
 */
public class LoopView extends View {
    /**
     * Receives every touch event in onTouchEvent. Its return value decides whether a release is
     * turned into a snap or click animation. Long press is disabled in init.
     */
    public GestureDetector gestureDetector;
    public Context context;
    public Handler handler;
    public core.OnItemSelectedListener listener;

    /**
     * Raw screen Y of the previous down or move event. Each move adds the difference to
     * scrollOffset.
     */
    public float lastTouchY;

    /**
     * Multiplier on itemHeight that gives the row pitch. The default of 2.0 makes each row twice
     * as tall as the measured text.
     */
    public float itemSpacing;
    /**
     * Index in items of the text drawn between the dividers in the last onDraw. It is found with
     * indexOf, so with duplicate strings it reports the first match.
     */
    public int selectedItem;
    /**
     * Number of rows drawn. Row visibleCount / 2 is the center, so with the default 9 there are
     * four rows on each side.
     */
    public int visibleCount;
    public int textSize;
    public int textColor;
    public int selectedColor;
    public int dividerColor;

    /**
     * Used for rows whose text ends in one of highlightedValues. That check runs last in onDraw,
     * so it overrides the other colors.
     */
    public int highlightColor;
    /**
     * Used for empty rows and for channels above 13 outside the center band. lightColor plays the
     * same role inside the band.
     */
    public int dimColor;
    public int lightColor;


    /**
     * Widest item text, measured with selectedPaint. measureItems only ever raises it, so setting
     * shorter items later keeps the old width.
     */
    public int maxItemWidth;
    public int itemHeight;

    /**
     * normalPaint draws the parts of rows outside the divider band and selectedPaint the parts
     * inside it. onDraw changes their colors row by row, so a color can carry over from one row to
     * the next.
     */
    public Paint normalPaint;
    public Paint accentPaint;
    public Paint selectedPaint;
    public Paint dividerPaint;

    /**
     * Vertical length of the half cylinder: (visibleCount - 1) row pitches mapped onto pi radians,
     * so that drawRadius = arcLength / pi.
     */
    public int arcLength;
    public int drawRadius;
    public int paddingLeftValue;
    public int paddingRightValue;
    public int totalHeight;
    public int totalWidth;

    public boolean looped;
    /**
     * Whole rows scrolled, truncated toward zero. It is recomputed from scrollOffset in every
     * onDraw.
     */
    public int scrollIndex;
    /**
     * Item shown at the center when scrollOffset is 0. The value -1 makes computeLayout choose a
     * default.
     */
    public int initPosition;
    public int currentIndex;

    /**
     * Y positions of the two lines that enclose the center band. The band is one row pitch tall
     * and centered in totalHeight.
     */
    public int dividerTop;
    public int dividerBottom;

    public ScheduledExecutorService scheduler;
    /**
     * The single pending animation. Every new animation first goes through cancelScroll, so at
     * most one task updates the view.
     */
    public ScheduledFuture<?> scrollFuture;

    public List<String> items;
    /**
     * Pixels scrolled from initPosition. Dragging the finger upward makes it larger, which moves
     * toward later items.
     */
    public int scrollOffset;
    /**
     * Distance in pixels handed to core.SmoothScrollTask. It comes from a tap position or from
     * snapping to the nearest row.
     */
    public int flingOffset;
    /**
     * Time of the last ACTION_DOWN. A release within 120 ms of it counts as a click.
     */
    public long touchDownTime;

    /**
     * When true, items are parsed as "CHANNEL n" labels for coloring. selectedValue is the number
     * drawn in a fixed color, and highlightedValues are the neighbours marked with highlightColor.
     */
    public boolean channelMode;
    public int selectedValue;
    public List<Integer> highlightedValues;

    /**
     * All three constructors set the same defaults and then call init. selectedValue starts at 1,
     * so any item ending in " 1" gets the fixed color until updateChannel changes it.
     */
    public LoopView(Context context) {
        super(context);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        paddingLeftValue = 0;
        paddingRightValue = 0;
        flingOffset = 0;
        touchDownTime = 0;
        selectedValue = 1;
        highlightedValues = new ArrayList<Integer>();
        channelMode = false;
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        paddingLeftValue = 0;
        paddingRightValue = 0;
        flingOffset = 0;
        touchDownTime = 0;
        selectedValue = 1;
        highlightedValues = new ArrayList<Integer>();
        channelMode = false;
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        paddingLeftValue = 0;
        paddingRightValue = 0;
        flingOffset = 0;
        touchDownTime = 0;
        selectedValue = 1;
        highlightedValues = new ArrayList<Integer>();
        channelMode = false;
        init(context);
    }

    /**
     * Interrupts a running task. The field is cleared only when the future was not already
     * cancelled.
     */
    public void cancelScroll() {
        if (scrollFuture != null && !scrollFuture.isCancelled()) {
            scrollFuture.cancel(true);
            scrollFuture = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any running animation with a core.FlingTask that starts at once and repeats 20 ms
     * after each run ends, until cancelled.
     */
    public final void scheduleScroll(final float velocityY) {
        cancelScroll();
        scrollFuture = scheduler.scheduleWithFixedDelay(
                new core.FlingTask(this, velocityY), 0L, 20L, TimeUnit.MILLISECONDS);
    }

    /**
     * The paints are built before setTextSize, because setTextSize writes into normalPaint and
     * selectedPaint. The size of 16 is scaled by screen density, for example 32 px at density 2.
     */
    public final void init(Context context) {
        this.context = context;
        this.handler = new LoopViewHandler(this);
        this.gestureDetector = new GestureDetector(context, new core.LoopGestureListener(this));
        this.gestureDetector.setIsLongpressEnabled(false);
        this.itemSpacing = 2.0F;
        this.looped = true;
        this.visibleCount = 9;
        this.textSize = 0;
        this.selectedColor = -13553359;
        this.highlightColor = -23296;
        this.dimColor = -6697729;
        this.lightColor = -16764007;
        this.textColor = -3342439;
        this.dividerColor = -16737997;
        this.scrollOffset = 0;
        this.initPosition = -1;
        this.initPaints();
        this.setTextSize(16.0F);
    }


    /**
     * For CLICK, flingOffset keeps the value the caller set. For FLING and DAGGLE it is replaced
     * by the signed distance to the nearest row boundary.
     */
    public void startAnimation(TouchAction action) {
        if (this.scheduler.isShutdown()) return;
        this.cancelScroll();
        float itemStep;
        if (action == TouchAction.FLING || action == TouchAction.DAGGLE) {
            // Snap to the nearest item boundary
            itemStep = itemSpacing * itemHeight;
            float remainder = (float) this.scrollOffset % itemStep;
            this.flingOffset = (int) ((itemStep + remainder) % itemStep);
            if (this.flingOffset > itemStep / 2.0F) {
                this.flingOffset = (int) (itemStep - (float) this.flingOffset);
            } else {
                this.flingOffset = -this.flingOffset;
            }
        }
        this.scrollFuture = this.scheduler.scheduleWithFixedDelay(new core.SmoothScrollTask(this, this.flingOffset), 0L, 10L, TimeUnit.MILLISECONDS);
    }


    /**
     * position is 1-based. Outside channel mode it becomes selectedValue directly. In channel
     * mode, selectedValue is the number parsed after "CHANNEL " in items[position - 1], which
     * throws NumberFormatException if that text is not an integer, and IndexOutOfBoundsException
     * if position is outside 1..size.
     */
    public void updateChannel(boolean channelMode, int position) {
        this.selectedValue = position;
        this.channelMode = channelMode;
        if (channelMode) {
            String item = this.items.get(position - 1);
            int channelStart = item.indexOf("CHANNEL ");
            this.selectedValue = Integer.parseInt(item.substring(channelStart + 8));
            if (position <= 8) {
                this.highlightedValues.clear();
                return;
            }
            // Equal to position - 8, so position 10 highlights the neighbours of 2.
            position = 13 - (21 - position);
        }

        // Highlight the neighbours of the selected position
        if (position == 1) {
            this.highlightedValues.clear();
            this.highlightedValues.add(position + 1);
        } else if (position == this.items.size()) {
            this.highlightedValues.clear();
            this.highlightedValues.add(position - 1);
        } else {
            this.highlightedValues.clear();
            this.highlightedValues.add(position - 1);
            this.highlightedValues.add(position + 1);
        }

    }

    public final void disableLoop() {
        looped = false;
    }

    /**
     * Posts core.SelectedItemRunnable to the view's message queue 200 ms later, and only when a
     * listener is set.
     */
    public final void notifyListenerDelayed() {
        if (this.listener != null) {
            this.postDelayed(new core.SelectedItemRunnable(this), 200L);
        }
    }

    /**
     * Returns the view's own padding fields instead of any padding set in layout XML. Layout and
     * text drawing use only these fields.
     */
    @Override
    public int getPaddingLeft() {
        return paddingLeftValue;
    }

    @Override
    public int getPaddingRight() {
        return paddingRightValue;
    }

    public final int getSelectedItem() {
        return selectedItem;
    }

    /**
     * The colors set here are only starting values, because onDraw sets paint colors for each row.
     * On API 11 and above the view uses a software layer.
     */
    public final void initPaints() {
        this.normalPaint = new Paint();
        this.normalPaint.setColor(this.textColor);
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setTypeface(Typeface.MONOSPACE);
        this.normalPaint.setTextSize(this.textSize);
        this.accentPaint = new Paint();
        this.accentPaint.setColor(this.dimColor);
        this.accentPaint.setAntiAlias(true);
        this.accentPaint.setTypeface(Typeface.MONOSPACE);
        this.accentPaint.setTextSize(this.textSize);
        this.selectedPaint = new Paint();
        this.selectedPaint.setColor(this.selectedColor);
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setTextScaleX(1.1F);
        this.selectedPaint.setTypeface(Typeface.MONOSPACE);
        this.selectedPaint.setTextSize(this.textSize);
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(-1);
        this.dividerPaint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(1, null);
        }

    }

    /**
     * Example: itemHeight 20 and spacing 2 give a pitch of 40. Nine visible rows give arcLength
     * 320, totalHeight 203 and drawRadius 101, with the dividers at 81 and 121. Does nothing while
     * items is null.
     */
    public final void computeLayout() {
        if (this.items == null) {
            return;
        }

        this.measureItems();
        float itemStep = (float) this.itemHeight * this.itemSpacing;
        this.arcLength = (int) (itemStep * (float) (this.visibleCount - 1));
        this.totalHeight = (int) ((double) (this.arcLength * 2) / 3.141592653589793D);
        this.drawRadius = (int) ((double) this.arcLength / 3.141592653589793D);
        // Right padding is at least 5% of the widest text plus one pixel, for example 11 for a
        // width of 200. It only grows across calls.
        int minPaddingRight = (int) ((double) this.maxItemWidth * 0.05D) + 1;
        if (this.paddingRightValue <= minPaddingRight) {
            this.paddingRightValue = minPaddingRight;
        }

        this.totalWidth = this.maxItemWidth + this.paddingLeftValue + this.paddingRightValue;
        this.dividerTop = (int) (((float) this.totalHeight - itemStep) / 2.0F);
        this.dividerBottom = (int) (((float) this.totalHeight + itemStep) / 2.0F);
        // The default center is the middle item when looped, for example 5 for 10 items, and the
        // first item otherwise.
        if (this.initPosition == -1) {
            if (this.looped) {
                this.initPosition = (this.items.size() + 1) / 2;
            } else {
                this.initPosition = 0;
            }
        }
        this.currentIndex = this.initPosition;
    }

    /**
     * itemHeight comes from a fixed two-character sample measured on each pass, so it does not
     * depend on the items' own text. An empty list leaves both sizes unchanged.
     */
    public final void measureItems() {
        Rect bounds = new Rect();

        for (int index = 0; index < this.items.size(); ++index) {
            String item = this.items.get(index);
            this.selectedPaint.getTextBounds(item, 0, item.length(), bounds);
            int size = bounds.width();
            if (size > this.maxItemWidth) {
                this.maxItemWidth = size;
            }

            this.selectedPaint.getTextBounds("\u661f\u671f", 0, 2, bounds);
            size = bounds.height();
            if (size > this.itemHeight) {
                this.itemHeight = size;
            }
        }

    }


    @Override
    public void onDraw(Canvas canvas) {
        if (this.items == null) {
            return;
        }

        String[] visibleItems = new String[this.visibleCount];
        // Example: 10 items, initPosition 5, pitch 40 and scrollOffset -250 give scrollIndex -6
        // and currentIndex -1. That wraps to 9 when looped and clamps to 0 otherwise.
        this.scrollIndex = (int) ((float) this.scrollOffset / (this.itemSpacing * (float) this.itemHeight));
        this.currentIndex = this.initPosition + this.scrollIndex % this.items.size();
        if (!this.looped) {
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }

            if (this.currentIndex > this.items.size() - 1) {
                this.currentIndex = this.items.size() - 1;
            }
        } else {
            if (this.currentIndex < 0) {
                this.currentIndex += this.items.size();
            }

            if (this.currentIndex > this.items.size() - 1) {
                this.currentIndex -= this.items.size();
            }
        }

        // Part of the scroll that lies inside the current item
        int partialOffset = (int) ((float) this.scrollOffset % (this.itemSpacing * (float) this.itemHeight));
        int slot = 0;

        int index;
        for (int count = this.visibleCount; slot < count; ++slot) {
            // Slot s shows the item (visibleCount / 2 - s) positions before the center, so nine
            // slots cover offsets -4 to +4. In a non-looped list, slots past either end get an
            // empty string.
            index = this.currentIndex - (this.visibleCount / 2 - slot);
            if (this.looped) {
                if (index < 0) {
                    index += this.items.size();
                }

                if (index > this.items.size() - 1) {
                    index -= this.items.size();
                }

                visibleItems[slot] = this.items.get(index);
            } else if (index < 0) {
                visibleItems[slot] = "";
            } else if (index > this.items.size() - 1) {
                visibleItems[slot] = "";
            } else {
                visibleItems[slot] = this.items.get(index);
            }
        }

        canvas.drawLine(0.0F, (float) this.dividerTop, (float) this.totalWidth, (float) this.dividerTop, this.dividerPaint);
        canvas.drawLine(0.0F, (float) this.dividerBottom, (float) this.totalWidth, (float) this.dividerBottom, this.dividerPaint);
        index = 0;

        int count;
        for (count = this.visibleCount; index < count; ++index) {
            canvas.save();
            float itemStep = this.itemHeight * this.itemSpacing;
            // Angle of the row on the cylinder
            double radian = (index * itemStep - partialOffset) * 3.141592653589793D / this.arcLength;
            float angle = (float) (90.0D - radian / 3.141592653589793D * 180.0D);
            if (angle >= 90.0F || angle <= -90.0F) {
                canvas.restore();
            } else {
                // Places the top of the row on the cylinder, and the sine scale flattens rows near
                // the ends. Example: radius 101, itemHeight 20 and radian pi/2 give translateY 91,
                // which lies inside the band from 81 to 121.
                int translateY = (int) ((double) this.drawRadius - Math.cos(radian) * (double) this.drawRadius - Math.sin(radian) * (double) this.itemHeight / 2.0D);
                canvas.translate(0.0F, translateY);
                canvas.scale(1.0F, (float) Math.sin(radian));

                Paint paint;
                int color;
                String text;
                // A row straddling a divider is drawn twice with complementary clips: normalPaint
                // outside the band and selectedPaint inside it. Text is drawn with its baseline at
                // itemHeight in row coordinates.
                if (translateY <= this.dividerTop && this.itemHeight + translateY >= this.dividerTop) {
                    // Row crosses the top divider: draw the part above and the part below it separately
                    canvas.save();
                    canvas.clipRect(0, 0, this.totalWidth, this.dividerTop - translateY);
                    if (visibleItems[index].endsWith(" " + this.selectedValue)) {
                        this.normalPaint.setColor(-65536);
                    } else if (this.channelMode) {
                        if (visibleItems[index] == null) {
                            return;
                        }

                        if (visibleItems[index].isEmpty()) {
                            paint = this.normalPaint;
                            color = this.dimColor;
                        } else {
                            text = visibleItems[index];
                            int channelStart = text.indexOf("CHANNEL ");
                            // In channel mode every non-empty item must end in an integer after
                            // "CHANNEL ", or parseInt throws during drawing.
                            int channel = Integer.parseInt(text.substring(channelStart + 8));
                            if (channel <= 13) {
                                paint = this.normalPaint;
                                color = this.textColor;
                            } else {
                                paint = this.normalPaint;
                                color = this.dimColor;
                            }
                        }

                        paint.setColor(color);
                    } else {
                        paint = this.normalPaint;
                        color = this.textColor;
                        paint.setColor(color);
                    }

                    for (Integer value : this.highlightedValues) {
                        if (visibleItems[index].endsWith(" " + value)) {
                            this.normalPaint.setColor(this.highlightColor);
                        }
                    }

                    canvas.drawText(visibleItems[index], (float) this.paddingLeftValue, (float) this.itemHeight, this.normalPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, this.dividerTop - translateY, this.totalWidth, (int) (this.itemSpacing * (float) this.itemHeight));
                    if (visibleItems[index].endsWith(" " + this.selectedValue)) {
                        this.selectedPaint.setColor(-65536);
                    } else if (this.channelMode) {
                        if (visibleItems[index] == null) {
                            return;
                        }

                        if (visibleItems[index].isEmpty()) {
                            paint = this.selectedPaint;
                            color = this.dimColor;
                        } else {
                            text = visibleItems[index];
                            int channelStart = text.indexOf("CHANNEL ");
                            int channel = Integer.parseInt(text.substring(channelStart + 8));
                            if (channel <= 13) {
                                paint = this.selectedPaint;
                                color = this.textColor;
                            } else {
                                paint = this.selectedPaint;
                                color = this.dimColor;
                            }
                        }

                        paint.setColor(color);
                    } else {
                        paint = this.selectedPaint;
                        color = this.textColor;
                        paint.setColor(color);
                    }

                    for (Integer value : this.highlightedValues) {
                        if (visibleItems[index].endsWith(" " + value)) {
                            this.selectedPaint.setColor(this.highlightColor);
                        }
                    }

                    text = visibleItems[index];
                    float textX = (float) this.paddingLeftValue;
                    float textY = this.itemHeight;
                    paint = this.selectedPaint;
                    canvas.drawText(text, textX, textY, paint);
                    canvas.restore();
                } else if (translateY <= this.dividerBottom && this.itemHeight + translateY >= this.dividerBottom) {
                    // Row crosses the bottom divider: draw the part above and the part below it separately
                    canvas.save();
                    canvas.clipRect(0, 0, this.totalWidth, this.dividerBottom - translateY);
                    if (visibleItems[index].endsWith(" " + this.selectedValue)) {
                        this.selectedPaint.setColor(-65536);
                    } else if (this.channelMode) {
                        if (visibleItems[index] == null) {
                            return;
                        }

                        if (visibleItems[index].isEmpty()) {
                            paint = this.selectedPaint;
                            color = this.dimColor;
                        } else {
                            text = visibleItems[index];
                            int channelStart = text.indexOf("CHANNEL ");
                            int channel = Integer.parseInt(text.substring(channelStart + 8));
                            if (channel <= 13) {
                                paint = this.selectedPaint;
                                color = this.textColor;
                            } else {
                                paint = this.selectedPaint;
                                color = this.dimColor;
                            }
                        }

                        paint.setColor(color);
                    } else {
                        paint = this.selectedPaint;
                        color = this.textColor;
                        paint.setColor(color);
                    }

                    for (Integer value : this.highlightedValues) {
                        if (visibleItems[index].endsWith(" " + value)) {
                            this.selectedPaint.setColor(this.highlightColor);
                        }
                    }

                    canvas.drawText(visibleItems[index], (float) this.paddingLeftValue, (float) this.itemHeight, this.selectedPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, this.dividerBottom - translateY, this.totalWidth, (int) (this.itemSpacing * (float) this.itemHeight));
                    if (visibleItems[index].endsWith(" " + this.selectedValue)) {
                        this.normalPaint.setColor(-65536);
                    } else if (this.channelMode) {
                        if (visibleItems[index] == null) {
                            return;
                        }

                        if (visibleItems[index].isEmpty()) {
                            paint = this.normalPaint;
                            color = this.dimColor;
                        } else {
                            text = visibleItems[index];
                            int channelStart = text.indexOf("CHANNEL ");
                            int channel = Integer.parseInt(text.substring(channelStart + 8));
                            if (channel <= 13) {
                                paint = this.normalPaint;
                                color = this.textColor;
                            } else {
                                paint = this.normalPaint;
                                color = this.dimColor;
                            }
                        }

                        paint.setColor(color);
                    } else {
                        paint = this.normalPaint;
                        color = this.textColor;
                        paint.setColor(color);
                    }

                    for (Integer value : this.highlightedValues) {
                        if (visibleItems[index].endsWith(" " + value)) {
                            this.normalPaint.setColor(this.highlightColor);
                        }
                    }

                    text = visibleItems[index];
                    float textX = (float) this.paddingLeftValue;
                    float textY = this.itemHeight;
                    paint = this.normalPaint;
                    canvas.drawText(text, textX, textY, paint);
                    canvas.restore();
                } else if (translateY < this.dividerTop || this.itemHeight + translateY > this.dividerBottom) {
                    // Row lies outside the dividers
                    canvas.clipRect(0, 0, this.totalWidth, (int) (this.itemSpacing * (float) this.itemHeight));
                    if (visibleItems[index].endsWith(" " + this.selectedValue)) {
                        this.normalPaint.setColor(-65536);
                    } else if (this.channelMode) {
                        if (visibleItems[index] == null) {
                            return;
                        }

                        if (visibleItems[index].isEmpty()) {
                            paint = this.normalPaint;
                            color = this.dimColor;
                        } else {
                            text = visibleItems[index];
                            int channelStart = text.indexOf("CHANNEL ");
                            int channel = Integer.parseInt(text.substring(channelStart + 8));
                            if (channel <= 13) {
                                paint = this.normalPaint;
                                color = this.textColor;
                            } else {
                                paint = this.normalPaint;
                                color = this.dimColor;
                            }
                        }

                        paint.setColor(color);
                    } else {
                        paint = this.normalPaint;
                        color = this.textColor;
                        paint.setColor(color);
                    }

                    for (Integer value : this.highlightedValues) {
                        if (visibleItems[index].endsWith(" " + value)) {
                            this.normalPaint.setColor(this.highlightColor);
                        }
                    }

                    canvas.drawText(visibleItems[index], (float) this.paddingLeftValue, (float) this.itemHeight, this.normalPaint);
                } else {
                    // Row lies between the dividers and is the selected one
                    canvas.clipRect(0, 0, this.totalWidth, (int) (this.itemSpacing * (float) this.itemHeight));
                    if (visibleItems[index].endsWith(" " + this.selectedValue)) {
                        this.selectedPaint.setColor(-65536);
                    } else if (this.channelMode) {
                        if (visibleItems[index] == null) {
                            return;
                        }

                        if (visibleItems[index].isEmpty()) {
                            paint = this.selectedPaint;
                            color = this.lightColor;
                        } else {
                            text = visibleItems[index];
                            int channelStart = text.indexOf("CHANNEL ");
                            int channel = Integer.parseInt(text.substring(channelStart + 8));
                            if (channel <= 13) {
                                paint = this.selectedPaint;
                                color = this.dividerColor;
                            } else {
                                paint = this.selectedPaint;
                                color = this.lightColor;
                            }
                        }

                        paint.setColor(color);
                    } else {
                        paint = this.selectedPaint;
                        color = this.dividerColor;
                        paint.setColor(color);
                    }

                    for (Integer value : this.highlightedValues) {
                        if (visibleItems[index].endsWith(" " + value)) {
                            this.selectedPaint.setColor(this.highlightColor);
                        }
                    }

                    canvas.drawText(visibleItems[index], (float) this.paddingLeftValue, (float) this.itemHeight, this.selectedPaint);
                    this.selectedItem = this.items.indexOf(visibleItems[index]);
                }

                canvas.restore();
            }
        }
    }

    /**
     * Ignores the parent's measure specs and always reports totalWidth by totalHeight. Both are 0
     * until items have been set.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.computeLayout();
        this.setMeasuredDimension(this.totalWidth, this.totalHeight);
    }

    /**
     * Always consumes the event and redraws. The action codes 0 and 2 are ACTION_DOWN and
     * ACTION_MOVE; any other action counts as a release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = this.gestureDetector.onTouchEvent(event);
        float itemStep = (float) this.itemHeight * this.itemSpacing;
        int action = event.getAction();
        if (action != 0) {
            if (action == 2) {
                float delta = this.lastTouchY - event.getRawY();
                this.lastTouchY = event.getRawY();
                this.scrollOffset = (int) (this.scrollOffset + delta);
                if (!this.looped) {
                    // Without looping, scrolling stops where the first or last item reaches the
                    // center. Example: initPosition 0 with 10 items and pitch 40 allows offsets
                    // from 0 to 360.
                    float minOffset = (float) (-this.initPosition) * itemStep;
                    float maxOffset = (float) (this.items.size() - 1 - this.initPosition) * itemStep;
                    if ((float) this.scrollOffset < minOffset) {
                        this.scrollOffset = (int) minOffset;
                    } else if ((float) this.scrollOffset > maxOffset) {
                        this.scrollOffset = (int) maxOffset;
                    }
                }
            } else if (!handled) {
                // Move the touched row to the center
                float touchY = event.getY();
                float radius = this.drawRadius;
                // Inverts the cylinder mapping to find the tapped row. Example: radius 101 and
                // pitch 40: touchY 101 gives row 4, the center, and touchY 30 gives acos(0.703),
                // about 0.79, so row 2 and a flingOffset of -80 minus the partial scroll. A touch
                // outside 0..2r makes acos NaN, which casts to row 0.
                int row = (int) ((Math.acos((radius - touchY) / radius) * this.drawRadius + itemStep / 2.0F) / itemStep);
                float partial = ((float) this.scrollOffset % itemStep + itemStep) % itemStep;
                this.flingOffset = (int) ((row - this.visibleCount / 2) * itemStep - partial);
                TouchAction touchAction = TouchAction.DAGGLE;
                // Only a CLICK keeps this tap offset; a DAGGLE gets it replaced by the snap
                // distance in startAnimation.
                if (System.currentTimeMillis() - this.touchDownTime <= 120L) {
                    touchAction = TouchAction.CLICK;
                }

                this.startAnimation(touchAction);
            }
        } else {
            touchDownTime = System.currentTimeMillis();
            this.cancelScroll();
            this.lastTouchY = event.getRawY();
        }

        this.invalidate();
        return true;
    }

    /**
     * Call before setItems. onDraw and the drag limits read it on every pass, and computeLayout
     * copies it into currentIndex.
     */
    public final void setInitPosition(int position) {
        this.initPosition = position;
    }

    /**
     * Keeps the list by reference and measures it at once. Measured sizes never shrink.
     */
    public final void setItems(List<String> items) {
        this.items = items;
        this.computeLayout();
        this.invalidate();
    }

    public final void setListener(core.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Converts the size from density-independent units to pixels. Values of 0 or less are ignored.
     * Nothing is remeasured until the next computeLayout.
     */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            float density = (this.context.getResources().getDisplayMetrics()).density;
            this.textSize = (int) (density * size);
            this.normalPaint.setTextSize((float) this.textSize);
            this.selectedPaint.setTextSize((float) this.textSize);
        }

    }

    /**
     * CLICK keeps the offset from the tap position, while FLING and DAGGLE snap to the nearest row
     * boundary.
     */
    public enum TouchAction {
        CLICK,
        FLING,
        DAGGLE
    }
}
