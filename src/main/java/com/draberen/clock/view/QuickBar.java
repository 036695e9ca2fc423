/*
 * Draws a vertical "#" and A–Z letter strip that can be dragged left from startX to maxX to reveal
 * a grid of letter cells, three columns by nine rows, and reports chosen letters to a
 * LetterSelectListener. loadResources fixes the geometry once and onMeasure derives the row height
 * from the measured height. dispatchTouchEvent moves the bar through barState values with dragTo
 * and animateToStart. onDraw paints from the fields the touch code leaves behind: touchRawX,
 * touchY, selectedIndex, active and highlighted. While the bar rests at startX, a finger picks
 * letters by its height; while the bar is at maxX, tapping one grid cell picks that cell's letter
 * and slides the bar back.
 */
package com.draberen.clock.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.draberen.clock.R;

public class QuickBar extends View
{
    /**
     * View-local x of the latest event (getX, not getRawX); indexAt and onDraw use it to find the
     * touched grid column.
     */
    private float touchRawX;
    private float touchY;
    /**
     * Width of one of the three grid columns, (tableWidth - barWidth) / 3 in integer arithmetic,
     * e.g. 400 - 100 gives 100.
     */
    private float columnWidth;
    LetterSelectListener listener;
    /**
     * barState as it was at ACTION_DOWN; a grid tap only counts if the bar was at maxX both then
     * and at ACTION_UP.
     */
    int lastState;
    /**
     * Height of one grid row, about barHeight / 9, set in onMeasure.
     */
    private float letterHeight;
    private Rect letterBounds;
    String[] letters;
    /**
     * Index into letters of the chosen letter, -1 when none; onDraw draws it white over
     * highlightBitmap.
     */
    int selectedIndex;
    Paint paint;
    /**
     * When true, onDraw paints bgNormal; set by a press at rest or any drag, cleared by a release
     * at rest.
     */
    boolean active;
    /**
     * Distance between the finger and the bar's left edge, subtracted in dragTo so the bar keeps
     * its grip point; 0 unless the press began on an open bar.
     */
    private float dragOffset;
    /**
     * Minimum rightward raw-x step in pixels between two moves that starts closing an open bar.
     */
    private float swipeThreshold;
    private float downRawX;
    private float downX;
    private float downY;
    private int screenWidth;
    private final int stateHidden = 1;
    private final int stateHalf = 2;
    private final int stateShown = 3;
    private final int stateSnapping = 5;
    private final int stateDragging = 6;
    /**
     * Bar position state: 3 at startX, 4 at maxX, 1 while moving between them; changed by
     * dispatchTouchEvent and dragTo.
     */
    int barState;
    private int barWidth;
    /**
     * prevRawX and lastRawX are the raw x of the previous and latest move; their difference gives
     * the direction of the last step.
     */
    private float prevRawX;
    private float lastRawX;
    private int fontSize;
    private int fontX;
    private int fontY;
    private int barHeight;
    private int barX;
    private int highlightX;
    private int highlightY;
    private int iconX;
    private int iconY;
    public int startX;
    /**
     * Left edge at which the whole table, tableWidth wide, ends at the right of the screen.
     */
    float maxX;
    private int tableWidth;
    int animDuration;
    boolean pressedFlag;
    boolean movedFlag;
    private Bitmap highlightBitmap;
    private NinePatchDrawable bgNormal;
    private NinePatchDrawable bgPressed;
    /**
     * True from ACTION_DOWN until the finger leaves its grid cell or lifts; onDraw shades the
     * pressed cell only while it holds.
     */
    boolean highlighted;
    /**
     * Set once the finger leaves the cell it went down on, so the release is no tap; starting true
     * means an ACTION_UP without an ACTION_DOWN selects nothing.
     */
    boolean cancelled;
    int downIndex;
    int moveIndex;

    public QuickBar(Context context)
    {
        super(context);
        initFields();
        loadResources(context);
    }

    public QuickBar(Context context, AttributeSet attr)
    {
        super(context, attr);
        initFields();
        loadResources(context);
    }

    private void loadResources(Context context)
    {
        // Every constructor loads dimensions, drawables and screen width here; onMeasure and
        // onDraw need the drawables.
        startX = getResources().getDimensionPixelSize(R.dimen.quickbar_starting_x);
        tableWidth = getResources().getDimensionPixelSize(R.dimen.quickbartable_width);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        barWidth = getResources().getDimensionPixelSize(R.dimen.quickbar_width);
        fontSize = getResources().getDimensionPixelSize(R.dimen.quickbar_font_size);
        fontX = getResources().getDimensionPixelSize(R.dimen.quickbar_font_x);
        maxX = screenWidth - tableWidth;
        columnWidth = (tableWidth - barWidth) / 3;
        highlightX = getResources().getDimensionPixelSize(R.dimen.quickbar_highlight_x);
        highlightY = getResources().getDimensionPixelSize(R.dimen.quickbar_highlight_y);
        iconX = getResources().getDimensionPixelSize(R.dimen.quickbar_iconme_x);
        iconY = getResources().getDimensionPixelSize(R.dimen.quickbar_iconme_y);
        fontY = getResources().getDimensionPixelSize(R.dimen.quickbar_font_y);
        barX = getResources().getDimensionPixelSize(R.dimen.quickbar_x);
        bgNormal = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.quickbar_bg);
        bgPressed = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.quickbar_bg_down);
        highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quickbar_highlight);
        // The bar starts parked at startX, matching barState 3 from initFields, which runs first.
        setX(startX);
    }

    public QuickBar(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        initFields();
        loadResources(context);
    }

    /**
     * Default state shared by all constructors.
     */
    private void initFields()
    {
        letterBounds = new Rect();
        letters = (new String[] {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", 
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", 
            "T", "U", "V", "W", "X", "Y", "Z"
        });
        selectedIndex = -1;
        paint = new Paint();
        active = false;
        dragOffset = 0.0F;
        swipeThreshold = 5F;
        downRawX = 0.0F;
        downX = 0.0F;
        downY = 0.0F;
        barState = 3;
        prevRawX = 0.0F;
        lastRawX = 0.0F;
        barHeight = 0;
        animDuration = 200;
        pressedFlag = false;
        movedFlag = false;
        highlighted = false;
        cancelled = true;
        downIndex = -1;
        moveIndex = -1;
    }

    /**
     * Returns the index of the grid cell (three columns) at the given point,
     * or -1 when the point lies over the letter column.
     */
    private int indexAt(float x, float y)
    {
    	int position = 0;
        if(x < barWidth)
            position = -1;
        else
        {
        	float f = x - barWidth;
        	int h = (int)(y/letterHeight) * 3;
            // Cells are numbered from 1, row by row: with barWidth 100, columnWidth 100 and
            // letterHeight 50, point (250, 120) gives (int)(1.5 + 1) = 2 plus row 2 × 3 = 6, so 8,
            // which later selects letters[8], "H"; the bottom-right cell is 27.
            position = (int)((f / columnWidth) + 1) + h;
        }
        return position;
    }

    /**
     * Moves the bar to x - offset, clamped between maxX and startX.
     */
    private void dragTo(float x, float offset)
    {
        if(!active)
            active = true;
        // Past startX clamps to startX with state 3, at or before maxX clamps to maxX with state
        // 4, and in between the bar follows the finger without changing barState; with startX 600,
        // maxX 300 and offset 0, x 450 moves it to 450 and x 250 parks it at 300.
        if(x - offset >= (float)startX)
        {
            setX(startX);
            invalidate();
            barState = 3;
        } else
        if(x - offset <= maxX)
        {
            setX(maxX);
            invalidate();
            barState = 4;
        } else
        if(x - offset > maxX)
        {
            setX(x - offset);
            invalidate();
        }
    }

    /**
     * Slides x from its current value to startX over animDuration (200 ms); this method itself
     * leaves barState unchanged.
     */
    public final void animateToStart()
    {
        AnimatorSet animatorset = new AnimatorSet();
        ObjectAnimator objectanimator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] {
            PropertyValuesHolder.ofFloat("x", new float[] {
                getX(), startX
            })
        });
        animatorset.play(objectanimator);
        animatorset.setDuration(animDuration);
        animatorset.start();
        animatorset.addListener(new QuickBarAnimatorListener(this));
    }

    public final void setLetterListener(LetterSelectListener lsnr)
    {
        listener = lsnr;
    }

    /**
     * Handles every touch itself and always returns true; actions are compared by raw value: 0
     * down, 1 up, 2 move.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        int i = motionevent.getAction();
        float f = motionevent.getY();
        float x = motionevent.getRawX();
        touchRawX = motionevent.getX();
        touchY = f;
        int j = selectedIndex;
        LetterSelectListener selectlistener = listener;
        // Letter under the finger by height alone, y / getHeight() of the 27 letters: y 100 on a
        // 540-px view gives (int)5.0 = 5, "E"; values outside 0..26 fail the range checks below.
        int k = ((int) (f / (float) getHeight() * ((float) letters.length)));
        invalidate();
        switch(i)
        {
        case 0:
            downRawX = x;
            downX = motionevent.getX();
            downY = f;
            prevRawX = x;
            lastRawX = x;
            downIndex = indexAt(touchRawX, touchY);
            cancelled = false;
            highlighted = true;
            lastState = barState;
            // Grip offset for an open bar, so the first dragTo does not make the bar jump under
            // the finger.
            if(barState == 4)
                dragOffset = downRawX - maxX;
            if(barState == 3)
            {
                dragOffset = 0.0F;
                active = true;
                // The listener is asked only when the letter differs from the current selection; a
                // false return keeps the old selection.
                if(j != k && selectlistener != null && k >= 0 && k < letters.length && selectlistener.onLetterSelected(letters[k]))
                {
                    selectedIndex = k;
                    invalidate();
                }
            }
            break;

        case 1:
            int l = lastState;
            int i1 = barState;
            float f1 = motionevent.getX();
            int j1 = downIndex;
            // A finger that changed cell during the gesture only clears the shading.
            if(cancelled)
            {
                highlighted = false;
                invalidate();
            } else
            if(f1 >= barWidth)
                if(l == 4 && i1 == 4)
                {
                    int i2 = barWidth;
                    if(j1 == 27)
                        animateToStart();
                    else
                    if(selectlistener != null && j1 >= 0 && j1 < letters.length)
                    {
                        if(selectlistener.onLetterSelected(letters[j1]))
                        {
                            selectedIndex = j1;
                            invalidate();
                        }
                        animateToStart();
                    }
                } else
                {
                    invalidate();
                }
            dragOffset = 0.0F;
            // A release at rest ends letter scrubbing: the background is turned off and the
            // selection is cleared.
            if(barState == 3)
            {
                active = false;
                selectedIndex = -1;
                invalidate();
            } else
            if(barState == 1)
            {
                highlighted = false;
                invalidate();
                // A release mid-drag closes the bar if the last step went right or the bar is
                // within barX pixels of the right screen edge; otherwise it posts
                // QuickBarScrollTask with no delay.
                if(lastRawX - prevRawX > 0.0F || getX() >= (float)(screenWidth - barX))
                {
                    animateToStart();
                } else
                {
                    android.os.Handler handler = new Handler();
                    QuickBarScrollTask quickbarscrolltask = new QuickBarScrollTask(this);
                    long l2 = 0L;
                    handler.postDelayed(quickbarscrolltask, l2);
                }
            }
            break;

        case 2:
            prevRawX = lastRawX;
            lastRawX = x;
            moveIndex = indexAt(touchRawX, touchY);
            // Leaving the cell pressed at ACTION_DOWN turns the gesture from a tap into a drag for
            // the rest of it.
            if(!cancelled && moveIndex != downIndex)
            {
                cancelled = true;
                highlighted = false;
            }
            // From rest, or state 6, the bar starts moving once the finger's raw x passes left of
            // startX.
            if(barState == 3 || barState == 6)
            {
                if(x < (float)startX)
                {
                    barState = 1;
                    dragTo(x, dragOffset);
                }
            } else
            if(barState == 4)
            {
                // An open bar starts closing only on a rightward step above swipeThreshold, e.g.
                // raw x 410 after 400, with prevRawX right of maxX, so small jitter leaves it
                // open.
                if(lastRawX - prevRawX > swipeThreshold && prevRawX > maxX)
                {
                    barState = 1;
                    dragTo(x, dragOffset);
                }
            } else
            if(barState == 1)
                dragTo(x, dragOffset);
            // Scrubbing letters by height stays on unless the bar is open or moving, and even then
            // resumes once the bar's x exceeds screenWidth - 100.
            if((barState != 4 && barState != 1 || getX() > (float)(screenWidth - 100)) && j != k && selectlistener != null && k >= 0 && k < letters.length && selectlistener.onLetterSelected(letters[k]))
            {
                selectedIndex = k;
                invalidate();
            }
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        int i = getHeight();
        int j = getWidth();
        if(active)
            bgNormal.draw(canvas);
        // Each letter gets an equal integer slice k = height / 27, centred at k * i + k / 2;
        // height 540 gives k 20 and "B" centred at 50.
        int k = i / letters.length;
        int l = letters.length;
        for(int i1 = 0; i1 < l; i1++)
        {
            if(selectedIndex != -1)
                paint.setColor(Color.parseColor("#828591"));
            else
                paint.setColor(Color.parseColor("#4c040d1e"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            // fontX is the letter's horizontal centre, so half the text width is subtracted.
            float f = (float)fontX - paint.measureText(letters[i1]) / 2.0F;
            int j1 = k * i1 + k / 2;
            float f1 = j1;
            if(i1 == selectedIndex)
            {
                paint.setColor(-1);
                paint.setFakeBoldText(true);
                canvas.drawBitmap(highlightBitmap, highlightX, f1 - (float)highlightY, null);
            }
            canvas.drawText(letters[i1], f, f1 + fontY, paint);
            // reset clears the colour and fake bold so the selected letter's style does not carry
            // over to the next.
            paint.reset();
        }

        // Highlight the pressed cell of the three-column grid; the last rows extend to the bottom.
        if(active && highlighted && touchRawX > barWidth)
        {
            // A touch at or past the right edge of the third column gives 3, which is folded into
            // column 2.
            int k1 = (int)((touchRawX - barWidth) / columnWidth);
            int l1 = (int)(touchY / letterHeight);
            if(k1 == 3)
                k1--;
            Rect rect;
            // Row 9 is drawn as row 8, and rows from 8 on stretch down to barHeight, covering
            // pixels lost when onMeasure rounded letterHeight down.
            if(l1 >= 8)
            {
                int i2 = l1 == 9 ? l1 - 1 : l1;
                rect = new Rect(barWidth + (int)((float)k1 * columnWidth), (int)((float)i2 * letterHeight), barWidth + (int)(columnWidth * (float)(k1 + 1)), barHeight);
            } else
            {
                rect = new Rect(barWidth + (int)(columnWidth * (float)k1), (int)(letterHeight * (float)l1), barWidth + (int)(columnWidth * (float)(k1 + 1)), (int)(letterHeight * (float)(l1 + 1)));
            }
            // Clipping to the cell and then drawing the table-sized bgPressed shows only that
            // cell's slice of the pressed background.
            canvas.clipRect(rect);
            bgPressed.draw(canvas);
        }
        // Pairs with the canvas.save() at the top of this method.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        // The height is taken only for AT_MOST (0x80000000) and EXACTLY (0x40000000) specs;
        // UNSPECIFIED gives 0.
        int k = MeasureSpec.getMode(j);
        int l = MeasureSpec.getSize(j);
        int i1;
        if(k == 0x80000000 || k == 0x40000000)
            i1 = l;
        else
            i1 = 0;
        barHeight = i1;
        letterBounds.left = 0;
        letterBounds.top = 0;
        letterBounds.right = getResources().getDimensionPixelSize(R.dimen.quickbartable_width);
        letterBounds.bottom = barHeight;
        // barHeight / 9 is integer division; if nine rows would not stay under barHeight one pixel
        // is removed, so 900 gives 100 then 99, while 905 keeps 100; screen widths 720 and 480 get
        // that pixel back.
        float f = barHeight / 9;
        letterHeight = f;
        if(9F * letterHeight >= (float)barHeight)
            letterHeight = letterHeight - 1F;
        if(screenWidth == 720 || screenWidth == 480)
            letterHeight = 1F + letterHeight;
        // Both backgrounds span the whole table, tableWidth by barHeight; onDraw clips bgPressed
        // down to one cell.
        bgNormal.setBounds(letterBounds);
        bgPressed.setBounds(letterBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        return super.onTouchEvent(motionevent);
    }
}
