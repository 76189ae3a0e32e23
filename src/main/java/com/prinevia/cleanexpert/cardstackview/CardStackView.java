/*
 * Shows up to four notification cards as a stack, drawn with the top card last, each deeper card
 * scaled down and shifted lower by fixed per-depth tables. Children are kept in reverse, so
 * getChildAt(0) is the top card. A horizontal drag on it, handled by CardTouchListener, moves it
 * by touchMoveX and then either snaps it back or starts showNext. showNext appends the next
 * adapter card at the bottom, swipes the top card out and moves the rest up one slot; when those
 * animations end, removeTopCard drops the top card on a posted runnable and keeps it for reuse.
 * The animating flag locks input across this whole cycle.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;

import com.prinevia.cleanexpert.common.util.DensityUtil;

public class CardStackView extends ViewGroup implements Animation.AnimationListener {

    private CardAdapter adapter;
    CardEventListener eventListener;

    /**
     * Scratch array for addView. Its four slots cap the stack at four cards: the three from
     * initView plus the one showNext appends.
     */
    private View[] cardViews = new View[4];
    /**
     * Adapter position of the next card to append; it advances with each card loaded.
     */
    private int nextIndex;
    int touchMoveX; // horizontal drag offset of the top card
    /**
     * Drag distance in pixels (30dp) that a release must exceed to swipe rather than snap back.
     */
    int swipeThreshold;
    /**
     * True while a swipe or snap-back runs. Touch input, showNext and snapBack do nothing while
     * it is set.
     */
    boolean animating;
    /**
     * One shared listener, attached in onLayout to whichever card is on top.
     */
    private View.OnTouchListener touchListener = new CardTouchListener(this);
    /**
     * Last removed top card, handed to the adapter once as the convertView for the next card and
     * then cleared.
     */
    private View removedView = null;

    /**
     * Per-depth scale: each value is 0.95 times the one before, so the card at depth 2 is 0.9025
     * of full size.
     */
    private final float[] scales = {1.0f, 0.95f, 0.9025f, 0.85737497f, 0.81450623f, 0.7737809f, 0.7350918f};
    /**
     * Per-depth downward shift in dp. The steps also shrink by 0.95 (7.6, then 7.22), so each
     * deeper card peeks out a little less.
     */
    private final float offsets[] = {0.0f, 7.6f, 14.82f, 21.67899f, 28.19505f, 34.385296f, 40.26603f};


    public CardStackView(Context context) {
        super(context);
        initSwipeThreshold();
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwipeThreshold();
    }
    

    /**
     * Rect of the given size, horizontally centered on left and anchored at the top.
     */
    private Rect centerRect(int left, int top, int width, int height, int measuredWidth, int measuredHeight) {
        // With left 540 and width 600, the rect spans x 240 to 840 and y 0 to height; the
        // remaining arguments do not affect it.
        int rectLeft = left - width / 2;
        return new Rect(rectLeft, 0, rectLeft + width, height);
    }

    /**
     * Moves and scales a card one slot up the stack.
     * @param index
     * @return
     */
    private Animation createPositionAnimation(int index) {
        // Moves the card up by the offset gap between its slot and the one above, and scales it by
        // the ratio of their scales, so it ends looking like the card above. For index 1 that is
        // 7.6dp up and a factor of 1/0.95, about 1.053, on top of the scale set in onMeasure.
        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, getOffset(index - 1) - getOffset(index));
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, getScale(index - 1) / getScale(index), 1, getScale(index - 1) / getScale(index), Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        // Fill-after holds the end pose until removeTopCard clears the animations; the measure
        // that the removal triggers then sets the same scale and shift as view properties, so the
        // card does not jump.
        animationSet.setFillAfter(true);
        animationSet.setDuration(200);
        animationSet.setStartOffset(index * 0);
        return animationSet;
    }

    private float getScale(int index) {
        // Depths past the table get full scale and no shift.
        return index < scales.length ? scales[index] : 1;
    }

    private float getOffset(int index) {
        return index < offsets.length ? DensityUtil.dpToPx(getContext(), offsets[index]) : 0;
    }

    private void initSwipeThreshold() {
        swipeThreshold = DensityUtil.dpToPx(getContext(), 30);
    }

    private Animation createFadeInAnimation(int index) {
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200);
        alphaAnimation.setStartOffset(index * 0);
        return alphaAnimation;
    }

    private Animation createAppendAnimation(int index) {
        // Fades the appended bottom card in while it moves up a slot.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(createFadeInAnimation(index));
        animationSet.addAnimation(createPositionAnimation(index));
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Slides a card out of the parent in the drag direction.
     * @return
     */
    private Animation createSwipeAnimation() {
        // A zero or positive drag swipes right and a negative one swipes left; the card travels
        // one full parent width from where it sits, e.g. 1080px in a 1080px-wide parent.
        int direction = 1;
        if (touchMoveX >= 0) {
            direction = 1;
        } else {
            direction = -1;
        }
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, direction, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    private Animation createSnapBackAnimation(int touchMoveX) {
        // The top card is laid out touchMoveX to the side, so moving it by -touchMoveX brings it
        // back to its centered place; a 20px drag to the right animates 20px to the left.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -touchMoveX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    final void snapBack(int touchMoveX) {
        if (animating) {
            return;
        }
        // ResetAnimationListener clears animating and touchMoveX when the slide back ends.
        if (getChildCount() > 0) {
            Animation animation = createSnapBackAnimation(touchMoveX);
            animation.setAnimationListener(new ResetAnimationListener(this));
            animating = true;
            View topView = getChildAt(0);
            topView.startAnimation(animation);
        }
    }

    private View obtainView(int index) {
        Log.d("CardStackView", "getView() " + index);
        // A removed card is passed in as convertView, so the adapter rebinds it instead of
        // inflating a new one.
        View v = adapter.getView(index, removedView, this);
        removedView = null;
        return v;
    }

    final void removeTopCard() {
        if (!animating) {
            return; // the swipe was ended by reset(), which reloaded the stack
        }
        int childCount = getChildCount();
        Log.d("CardStackView", "removeTop() c " + childCount);
        touchMoveX = 0;
        // Clears every card's held end pose before the depths shift by one.
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).clearAnimation();
        }
        if (childCount > 0) {
            // kept so the adapter can reuse it for the next card
            removedView = getChildAt(0);
            removeView(removedView);
        }
        Log.d("CardStackView", "removeTop() getChildCount: " + childCount);
        // onStackEmpty follows onTopRemoved only when no card is left, and both need a listener
        // set.
        if (eventListener != null) {
            eventListener.onTopRemoved();
            if (getChildCount() == 0) {
                eventListener.onStackEmpty();
            }
        }
        // Unlocked last, so a touch or a showNext call made during the callbacks above is still
        // ignored.
        animating = false;
    }

    /**
     * 附加一条
     */
    public boolean appendNextCard() {
        Log.d("CardStackView", "appendNextToBottom()");
        // Appends at the bottom only while the adapter has positions left; the return value tells
        // showNext whether to fade the new card in.
        if (adapter != null && nextIndex < adapter.getCount()) {
            View newBottomView = obtainView(nextIndex);
            addView(newBottomView);
            nextIndex++;
            return true;
        }
        return false;
    }

    /**
     * Adds the view at the bottom of the stack.
     * @param child
     */
    @Override
    public void addView(View child) {
        Log.d("CardStackView", "addView()");
        // Collects the children in the top-first order of getChildAt, then puts the new card after
        // them as the bottom.
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            cardViews[i] = getChildAt(i);
        }

        // the new view goes last, i.e. to the bottom; cardViews[0] stays the top
        cardViews[c] = child;

        removeAllViews();

        // Re-adds the cards from bottom to top, so the top card is the last child and draws above
        // the rest.
        while (c >= 0) {
            super.addView(cardViews[c]);
            cardViews[c] = null;
            c--;
        }
    }

    public void showNext() {
        Log.d("CardStackView", "showNext()");
        if (animating) {
            return;
        }
        // The card is appended before the swipe so it can rise into the slot the others vacate.
        boolean shouldAppend = appendNextCard();

        int cc = getChildCount();
        if (cc == 0) {
            return; // no card left to swipe
        }

        Animation swipeAnimation = createSwipeAnimation();
        // setAnimation only schedules the animation. The invalidate below starts it on the next
        // draw.
        getChildAt(0).setAnimation(swipeAnimation);
        // With 4 cards, cards 1 and 2 move up one slot and card 3 carries the listener. All
        // animations run 200ms, so its end marks the end of the cycle. With a single card, the
        // swipe animation carries the listener instead.
        if (cc > 1) {
            for (int child = 1; child < cc - 1; child++) {
                getChildAt(child).setAnimation(createPositionAnimation(child));
            }
            Animation animation;
            if (shouldAppend) {
                animation = createAppendAnimation(cc - 1);
            } else {
                animation = createPositionAnimation(cc - 1);
            }
            animation.setAnimationListener(this);
            getChildAt(cc - 1).setAnimation(animation);
        } else {
            swipeAnimation.setAnimationListener(this);
        }
        animating = true;
        Log.d("CardStackView", "start animation");
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removal is posted, so the views change after this animation callback returns rather than
        // during it.
        post(new RemoveTopRunnable(this));
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void initView() {
        Log.d("CardStackView", "initView()");
        touchMoveX = 0;
        if (adapter != null) {
            nextIndex = 0;
            // Three cards leave the fourth cardViews entry for the card showNext appends.
            final int cc = 3;

            nextIndex = 0;
            // Loads at most three cards. With two adapter items it loads two and leaves nextIndex
            // at 2, so the next appendNextCard returns false.
            while (nextIndex < cc && nextIndex < adapter.getCount()) {
                addView(obtainView(nextIndex));
                nextIndex++;
            }
        }
    }

    public void reset() {
        // Stops running animations and unlocks input so the reload is not blocked. The removal
        // that a stopped swipe posts is then dropped by removeTopCard.
        if (animating) {
            final int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                getChildAt(i).clearAnimation();
            }
            animating = false;
        }
        removeAllViews();
        initView();
    }

    public void clearAll(){
        Log.d("CardStackView", "clearAll()");
        // Locks input for the clear; this method never unlocks it, but reset does.
        animating = true;
        final int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            Animation swipeAnimation = createSwipeAnimation();
            // Cards leave one after another, 200ms apart from the top down, so with three cards
            // the last starts at 400ms. The top card's listener fires when that first swipe ends,
            // before the lower cards have left.
            swipeAnimation.setStartOffset(i * 200);
            swipeAnimation.setInterpolator(new AccelerateInterpolator());
            getChildAt(i).setAnimation(swipeAnimation);
            if (i == 0) {
                swipeAnimation.setAnimationListener(new ClearAllAnimationListener(this));
            }
        }

        invalidate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Index 0 is the top card, i.e. the last one drawn.
     * @param index
     */
    @Override
    public View getChildAt(int index) {
        // Maps index 0 to the last child; the methods here all work in this top-first order.
        return super.getChildAt(getChildCount() - index - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parameters are replaced by the view's own center. Cards are centered horizontally
        // and start at y 0; their depth shift comes from the translationY set in onMeasure.
        left = getWidth() / 2;
        top = getHeight() / 2;

        final int cc = getChildCount();
        if (cc != 0) {
            Rect rectCenter = centerRect(left, top, getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight(), 0, cc);

            for (int i = 0; i < cc; i++) {
                if (i == 0) {
                    // Only the top card follows the drag and gets the touch listener. The listener
                    // is set again on each layout, so a card that rises to the top picks it up.
                    getChildAt(i).layout(rectCenter.left + touchMoveX, rectCenter.top, rectCenter.right + touchMoveX, rectCenter.bottom);
                    getChildAt(i).setOnTouchListener(touchListener);
                } else {
                    getChildAt(i).layout(rectCenter.left, rectCenter.top, rectCenter.right, rectCenter.bottom);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("CardStackView", "onMeasure()");

        int realWidth, realHeight;
        int cc = getChildCount();
        if (cc == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            for (int i = 0; i < cc; i++) {
                // Children measure at their own wanted size, without the parent's limits.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            realWidth = getChildAt(0).getMeasuredWidth();
            // The height adds the depth-3 shift so that the lowest peeking card fits below the top
            // card.
            realHeight = (int) (getChildAt(0).getMeasuredHeight() + getOffset(3));

            // An exact spec larger than the content wins; in any other case the content size is
            // kept.
            if (MeasureSpec.getSize(widthMeasureSpec) > realWidth && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                realWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            if (MeasureSpec.getSize(heightMeasureSpec) > realHeight && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                realHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            // Scale and shift are set by depth on each measure, so the cards restack to match
            // their current order.
            for (int i = 0; i < cc; i++) {
                float s = getScale(i);
                float o = getOffset(i);
                getChildAt(i).setScaleX(s);
                getChildAt(i).setScaleY(s);
                getChildAt(i).setTranslationY(o);
            }
            setMeasuredDimension(realWidth, realHeight);
        }
    }

    /**
     * Sets the data source and loads the first cards in place of any shown.
     * @param adapter
     */
    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        reset();
    }

    public void setCardEventListener(CardEventListener eventListener) {
        this.eventListener = eventListener;
    }

}
