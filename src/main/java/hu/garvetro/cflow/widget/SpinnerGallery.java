/*
 * Shows a list of cocktail previews three at a time in left, center and right slots, with a row of
 * two arrows and a page indicator above them. Swipes, taps and arrow clicks call toLeft or
 * toRight, which move the center index mFocused by three and build new views for the neighbouring
 * group of items. The new views are staged in the static ImageCache slots so the slide animations
 * can run on the outgoing and incoming views together. They are then moved into the slot fields,
 * the row is rebuilt by layoutImages, the page indicator is stepped, and an optional shared
 * counter records the move.
 */
package hu.garvetro.cflow.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.model.CocktailPreview;
import hu.garvetro.cflow.util.CFUtil;

import java.util.List;

import org.apache.commons.lang3.mutable.MutableLong;

/**
 * Widget containing 3 LoadingImageViews.
 *
 */
public class SpinnerGallery extends RelativeLayout {

    private GestureDetector mGestureDetector;
    private OnTouchListener mGestureListener;
    /**
     * Minimum horizontal travel for a fling to count as a page swipe, passed through CFUtil.scale;
     * the two constants below are used as they are, against raw event coordinates and fling
     * velocity.
     */
    private static final int SWIPE_MIN_DISTANCE = CFUtil.scale(80);
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private List<CocktailPreview> mCocktails;
    private LoadingImageView mLeft, mCenter, mRight;
    /**
     * Index in mCocktails of the item shown in the center slot; the left and right slots show the
     * items at mFocused - 1 and mFocused + 1.
     */
    private int mFocused;
    private android.widget.RelativeLayout.LayoutParams mLeftParam;
    private android.widget.RelativeLayout.LayoutParams mCenterParam;
    private android.widget.RelativeLayout.LayoutParams mRightParam;
    /**
     * Page indicator with one position per group of three items, stepped by toLeft and toRight.
     */
    private BumpScroll mScroll;
    private RelativeLayout mListLayout;
    private RelativeLayout mScrollLayout;
    private ImageView mRightArrow;
    private ImageView mLeftArrow;

    /**
     * Counter shared with the caller through setStatistic and incremented on each page move; while
     * it is null, moves are not counted.
     */
    private MutableLong mSwypes;

    public void setStatistic(MutableLong swypes) {
        mSwypes = swypes;
    }

    /**
     * The list must hold at least three items, because the first three are loaded before any
     * bounds check; cardHeight fixes this view's height and the image row's minimum height.
     */
    public SpinnerGallery(Context ctx, List<CocktailPreview> cocktail, int cardHeight) {
        super(ctx);
        mCocktails = cocktail;
        mListLayout = new RelativeLayout(ctx);
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                cardHeight));
        mListLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mListLayout.setMinimumHeight(cardHeight);
        mScrollLayout = new RelativeLayout(ctx);

        mGestureDetector = new GestureDetector(new SpinnerGalleryGestureDetector());
        // Returning true for every event, including ACTION_DOWN, keeps the rest of each touch
        // sequence coming to this listener, so the gesture detector sees whole flings and taps.
        mGestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event))
                    ;
                return true;
            }
        };
        this.setOnTouchListener(mGestureListener);
        mListLayout.setOnTouchListener(mGestureListener);
        mScrollLayout.setOnTouchListener(mGestureListener);

        // Starting at 1 puts items 0, 1 and 2 in the left, center and right slots.
        mFocused = 1;
        // Each slot has its own fixed rule set; layoutImages adds views with these same objects,
        // so a view's position comes from the slot field that holds it.
        mLeftParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mLeftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mLeftParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mCenterParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mCenterParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mRightParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mRightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRightParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mLeft = new LoadingImageView(ctx, cocktail.get(0), mLeftParam);
        mCenter = new LoadingImageView(ctx, cocktail.get(1), mCenterParam);
        mRight = new LoadingImageView(ctx, cocktail.get(2), mRightParam);
        layoutImages();

        mLeftArrow = new ImageView(ctx);
        mLeftArrow
                .setImageDrawable(ctx.getResources().getDrawable(R.drawable.detail_page_left_arrow));
        mScrollLayout.addView(mLeftArrow);
        // The left arrow steps back to the previous group and the right arrow forward, matching
        // the swipe directions.
        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toRight();
            }
        });
        // Rounds up so a partial last group gets its own page: 7 items give 7 / 3 = 2, plus 1 for
        // the remainder, so 3 pages.
        int pageNum = mCocktails.size() / 3;
        if (mCocktails.size() % 3 != 0) {
            pageNum++;
        }
        mScroll = new BumpScroll(ctx, pageNum);
        mScroll.setSelected(0);
        RelativeLayout.LayoutParams scrollParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mScrollLayout.addView(mScroll, scrollParam);

        mRightArrow = new ImageView(ctx);
        mRightArrow.setImageDrawable(ctx.getResources().getDrawable(
                R.drawable.detail_page_right_arrow));
        RelativeLayout.LayoutParams rightImageParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mScrollLayout.addView(mRightArrow, rightImageParam);
        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toLeft();
            }
        });

        // The arrow and indicator row sits 24 scaled units from the top and the image row 60, so
        // the image row is drawn below the controls.
        android.widget.RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = CFUtil.scale(24);
        this.addView(mScrollLayout, layoutParam);
        android.widget.RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        listParam.topMargin = CFUtil.scale(60);
        this.addView(mListLayout, listParam);
    }

    /**
     * Increments the number of finger swypes and reloads the center, left, and
     * right images
     */
    private void toLeft() {
        // Advances only while the new center index stays within the list size; with 7 items,
        // mFocused goes 1 to 4 to 7 and then stops.
        if (mFocused + 3 <= mCocktails.size()) {
            if (mSwypes != null) {
                mSwypes.increment();
            }
            mFocused += 3;
            // With mFocused now 4, items 3, 4 and 5 are staged; with mFocused 7 in a 7-item list
            // only item 6 exists, and the other two slots get empty views.
            ImageCache.left = new LoadingImageView(getContext(), mCocktails.get(mFocused - 1),
                    mRightParam);
            if (mCocktails.size() > mFocused) {
                ImageCache.center = new LoadingImageView(getContext(), mCocktails.get(mFocused),
                        mCenterParam);
                if (mCocktails.size() > mFocused + 1) {
                    ImageCache.right = new LoadingImageView(getContext(), mCocktails
                            .get(mFocused + 1), mLeftParam);
                } else {
                    // Placeholder with no preview, so every slot holds a view during the
                    // animation.
                    ImageCache.right = new LoadingImageView(getContext());
                }
            } else {
                ImageCache.center = new LoadingImageView(getContext());
                ImageCache.right = new LoadingImageView(getContext());
            }
            // Must run before the slot fields are overwritten: the animation reads the old views
            // from mLeft, mCenter and mRight and the new ones from ImageCache.
            animateToLeft();
            mLeft = ImageCache.left;
            mCenter = ImageCache.center;
            mRight = ImageCache.right;
            // The staging slots are static and shared by every gallery, so they are emptied once
            // their views are handed over.
            ImageCache.left = null;
            ImageCache.center = null;
            ImageCache.right = null;
            layoutImages();
            mScroll.increment();
            invalidate();
        }
    }

    /**
     * Increments the number of finger swypes and reloads the left, center, and
     * right images
     */
    private void toRight() {
        // On the first group there is nothing to go back to, so the move and the swipe count are
        // skipped.
        if (mFocused != 1) {
            if (mSwypes != null) {
                mSwypes.increment();
            }
            if (mFocused == 2) {
                ImageCache.right = new LoadingImageView(getContext(), mCocktails.get(2), mRightParam);
                ImageCache.center = new LoadingImageView(getContext(), mCocktails.get(1),
                        mCenterParam);
                ImageCache.left = new LoadingImageView(getContext(), mCocktails.get(0), mLeftParam);

            }
            if (mFocused == 3) {
                ImageCache.right = new LoadingImageView(getContext(), mCocktails.get(3), mRightParam);
                ImageCache.center = new LoadingImageView(getContext(), mCocktails.get(2),
                        mCenterParam);
                ImageCache.left = new LoadingImageView(getContext(), mCocktails.get(1), mLeftParam);
                mFocused = 2;
            } else {
                // Steps the center back by three: from mFocused 4 this stages items 2, 1 and 0 on
                // the right, center and left and sets mFocused to 1.
                ImageCache.right = new LoadingImageView(getContext(), mCocktails.get(mFocused - 3 + 1),
                        mRightParam);
                ImageCache.center = new LoadingImageView(getContext(), mCocktails.get(mFocused - 3),
                        mCenterParam);
                ImageCache.left = new LoadingImageView(getContext(),
                        mCocktails.get(mFocused - 3 - 1), mLeftParam);
                mFocused -= 3;
            }
            animateToRight();
            mLeft = ImageCache.left;
            mCenter = ImageCache.center;
            mRight = ImageCache.right;
            ImageCache.left = null;
            ImageCache.center = null;
            ImageCache.right = null;
            layoutImages();
            mScroll.decrement();
            invalidate();
        }
    }

    /**
     * Sets up left transitional animations
     */
    private void animateToLeft() {
        // Incoming views slide in from one screen width plus 20 px to the right, and outgoing
        // views slide the same distance to the left, both over 1000 ms with a strong deceleration.
        Animation animIn = new TranslateAnimation(CFUtil.getScreenDimensions()[0] + 20, 0, 0, 0);
        animIn.setDuration(1000);
        DecelerateInterpolator inter = new DecelerateInterpolator(4.0f);
        animIn.setInterpolator(inter);
        Animation animOut = new TranslateAnimation(0, -(CFUtil.getScreenDimensions()[0] + 20), 0, 0);
        animOut.setDuration(1000);
        animOut.setInterpolator(inter);
        // The null checks allow for slots that hold no view; one Animation object is shared by the
        // views on each side.
        if (mRight != null) {
            mRight.startAnimation(animOut);
        }
        if (mCenter != null) {
            mCenter.startAnimation(animOut);
        }
        if (mLeft != null) {
            mLeft.startAnimation(animOut);
        }
        if (ImageCache.right != null) {
            ImageCache.right.startAnimation(animIn);
        }
        if (ImageCache.center != null) {
            ImageCache.center.startAnimation(animIn);
        }
        if (ImageCache.left != null) {
            ImageCache.left.startAnimation(animIn);
        }

    }

    /**
     * Sets up right transitional animations
     */
    private void animateToRight() {
        // Mirror of animateToLeft: incoming views enter from the left and outgoing views leave to
        // the right.
        Animation animIn = new TranslateAnimation(-(CFUtil.getScreenDimensions()[0] + 20), 0, 0, 0);
        animIn.setDuration(1000);
        DecelerateInterpolator inter = new DecelerateInterpolator(4.0f);
        animIn.setInterpolator(inter);
        Animation animOut = new TranslateAnimation(0, CFUtil.getScreenDimensions()[0] + 20, 0, 0);
        animOut.setDuration(1000);
        animOut.setInterpolator(inter);
        if (mRight != null) {
            mRight.startAnimation(animOut);
        }
        if (mCenter != null) {
            mCenter.startAnimation(animOut);
        }
        if (mLeft != null) {
            mLeft.startAnimation(animOut);
        }
        if (ImageCache.right != null) {
            ImageCache.right.startAnimation(animIn);
        }
        if (ImageCache.center != null) {
            ImageCache.center.startAnimation(animIn);
        }
        if (ImageCache.left != null) {
            ImageCache.left.startAnimation(animIn);
        }
    }

    /**
     * Adds views to the ListLayout
     */
    private void layoutImages() {
        // Clearing first keeps repeated calls from stacking views, and it drops the views of the
        // previous group from the row.
        mListLayout.removeAllViews();
        if (mLeft != null) {
            mListLayout.addView(mLeft, mLeftParam);
        }
        if (mCenter != null) {
            mListLayout.addView(mCenter, mCenterParam);
        }
        if (mRight != null) {
            mListLayout.addView(mRight, mRightParam);
        }
    }

    /**
     * Staging slots for the incoming left, center and right views while a page move is in
     * progress; they are filled and emptied within one call of toLeft or toRight.
     */
    private static class ImageCache {
        public static LoadingImageView right;
        public static LoadingImageView center;
        public static LoadingImageView left;
    }

    private final class SpinnerGalleryGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling that drifts more than 250 px vertically is ignored, so vertical
                // scrolling is not read as a page change.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    toLeft();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    toRight();
                }
            } catch (Exception e) {
            }
            // Returns false even after a page move, and any exception thrown during the move is
            // swallowed.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            try {
                // A single tap advances to the next group, like a right-to-left swipe.
                toLeft();
            } catch (Exception e) {
            }
            return true;
        }

    }

}
