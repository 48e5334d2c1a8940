/*
 * Draws a red rectangle inside the view and lets the user drag its left edge, its right edge or
 * the whole box sideways. On ACTION_DOWN the touch listener runs InPolygon against three zones: a
 * band 120 px wide around each vertical edge, then the box itself. It sets one of bInLeftRect,
 * bInRightRect or bInMidleRect. Each ACTION_MOVE applies the raw-X change since the last event to
 * the chosen edges, clamps them and redraws, and ACTION_UP clears the flags. onMeasure and the
 * first large enough onDraw seed the edges.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanbetro.common.Carcam.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CustomTitleView extends View {

    private static final java.lang.String TAG = "CustomTitleView";
    /**
     * One Paint serves both the title measurement in the constructor and the rectangle in onDraw,
     * and onDraw changes its style and color on every call.
     */
    private Paint mPaint;
    private String mTitleText;
    private int mTitleTextColor;
    private int mTitleTextSize;

    private Rect mBound;


    /**
     * Holds the raw screen X of the last handled event. Each move measures its delta from here and
     * then resets it, so edges move step by step rather than from the press point.
     */
    private float nPreDownX = 0;
    private float nPreDownY = 0;
    private float nPreUpX = 0;
    private float nPreUpY = 0;
    private float nPreMoveX = 0;
    private float nPreMoveY = 0;

    /**
     * At most one flag is true at any time, since every assignment sets one and clears the others.
     * The flags pick which edges ACTION_MOVE shifts, and ACTION_UP clears them.
     */
    boolean bInLeftRect = false;
    boolean bInMidleRect = false;
    boolean bInRightRect = false;

    /**
     * Box edges in view pixels, before the 10 px inset used when drawing. Left and right change on
     * drags; on each drag move, top is reset to 0 and bottom to the view height.
     */
    public float nDrawLeft = 0;
    private float nDrawTop = 0;
    public float nDrawRight = 0;
    private float nDrawBottom = 0;

    /**
     * Set on each draw to the measured width minus 20, so a 620 px view gives 600.
     */
    public float nMeasuredWidth = 0;

    /**
     * Becomes true on the first draw where the view exceeds 100 px in both directions. Until then,
     * each draw tries again to seed nDrawRight and nDrawBottom.
     */
    boolean bOneTime = false;

    List<Point> Polygon;


    /**
     * Both shorter constructors chain into the three-argument one, which does all the setup; their
     * own bOneTime assignments repeat its reset.
     */
    public CustomTitleView(Context context) {
        this(context, null);
        bOneTime = false;
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        bOneTime = false;

    }

    public CustomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bOneTime = false;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTitleView, defStyleAttr, 0);
        int n = a.getIndexCount();

        for (int i = 0; i < n; ++i) {
            // getIndex returns a position within R.styleable.CustomTitleView, so these literal
            // cases depend on the attribute order in that styleable. Only attributes present in
            // the layout are visited, so an absent size or color stays 0.
            int attr = a.getIndex(i);
            switch (attr) {
                case 0: // titleText
                    mTitleText = a.getString(attr);
                    break;
                case 2: // titleTextColor
                    mTitleTextColor = a.getColor(attr, Color.BLACK);
                    break;
                case 1: // titleTextSize
                    // The 16 sp default applies only when a size attribute is present but cannot
                    // be read as a dimension.
                    mTitleTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;

            }

        }
        a.recycle();

        mPaint = new Paint();
        mPaint.setTextSize(mTitleTextSize);
        mPaint.setColor(mTitleTextColor);
        mBound = new Rect();
        // A layout without titleText gets an empty title here.
        if (mTitleText == null) {
            mTitleText = "";
        }
        // mBound takes the pixel size of the starting title, which onMeasure uses under AT_MOST.
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);

        // Returning true for DOWN, MOVE and CANCEL keeps this view receiving the gesture; UP and
        // any other action return false.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //按下
                        mTitleText = randomText();
                        // Each press replaces the title with a new random four-digit string and
                        // schedules a redraw.
                        postInvalidate();


                        // The drag anchor uses raw X, while the zone tests use view-local
                        // getX/getY. Raw X is only used for differences, and these equal
                        // view-local differences while the view stays in place.
                        nPreDownX = event.getRawX();
                        nPreDownY = event.getRawY();

                        // The left grab zone spans 60 px either side of nDrawLeft, from nDrawTop +
                        // 10 down to nDrawBottom - 10. Example: with nDrawLeft 10 and nDrawRight
                        // 500, a touch at x 40 lands here, while one at x 250 falls through to the
                        // middle zone.
                        List<Point> rectLeft = new ArrayList<Point>();
                        rectLeft.add(new Point(nDrawLeft - 60, nDrawBottom - 10));
                        rectLeft.add(new Point(nDrawLeft + 60, nDrawBottom - 10));
                        // Like the right zone, this zone uses nDrawTop.
                        rectLeft.add(new Point(nDrawLeft + 60, nDrawTop + 10));
                        rectLeft.add(new Point(nDrawLeft - 60, nDrawTop + 10));
                        // Only a result of 0 (strictly inside) counts. A touch exactly on a zone
                        // border returns 1 and is treated as a miss.
                        if (0 == InPolygon(rectLeft, new Point(event.getX(), event.getY()))){
                            bInLeftRect = true;
                            bInMidleRect = false;
                            bInRightRect = false;
                            Log.e(TAG, "---- bInLeftRect----");
                            return  true;
                        }

                        // Zones are tested left, then right, then middle, and the first hit wins.
                        // So the edge bands take priority where they overlap the box, and when the
                        // box is narrower than 120 px the left band wins over the right.
                        List<Point> rectRight = new ArrayList<Point>();
                        rectRight.add(new Point(nDrawRight - 60, nDrawBottom - 10));
                        rectRight.add(new Point(nDrawRight + 60, nDrawBottom - 10));
                        rectRight.add(new Point(nDrawRight + 60, nDrawTop + 10));
                        rectRight.add(new Point(nDrawRight - 60, nDrawTop + 10));
                        if (0 == InPolygon(rectRight, new Point(event.getX(), event.getY()))){
                            bInLeftRect = false;
                            bInMidleRect = false;
                            bInRightRect = true;
                            Log.e(TAG, "---- bInRightRect----");
                            return  true;
                        }

                        List<Point> rectMiddle = new ArrayList<Point>();
                        rectMiddle.add(new Point(nDrawLeft, nDrawBottom));
                        rectMiddle.add(new Point(nDrawRight, nDrawBottom));
                        rectMiddle.add(new Point(nDrawRight, nDrawTop));
                        rectMiddle.add(new Point(nDrawLeft, nDrawTop));
                        if (0 == InPolygon(rectMiddle, new Point(event.getX(), event.getY()))){
                            bInLeftRect = false;
                            bInMidleRect = true;
                            bInRightRect = false;
                            Log.e(TAG, "---- bInMidleRect----");
                            return  true;
                        }

                    }
                    // A press outside all zones still returns true but leaves the flags unchanged,
                    // so after a normal ACTION_UP the following moves shift nothing.
                    return true;
                    case MotionEvent.ACTION_UP: {
                        //抬起

                        nPreUpX = event.getRawX();
                        nPreUpY = event.getRawY();

                        bInLeftRect = false;
                        bInMidleRect = false;
                        bInRightRect = false;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        //移动
                        getParent ().requestDisallowInterceptTouchEvent (true);

                        nPreMoveX = event.getRawX();
                        nPreMoveY = event.getRawY();
                        // Left-edge drag. Example: nDrawLeft 10 moved 30 px right becomes 40. The
                        // edge is kept at 0 or more and at least 60 px left of nDrawRight, so with
                        // nDrawRight 500 a move to 480 stops at 440.
                        if (bInLeftRect) {
                            float nDistance = nPreMoveX - nPreDownX;
                            nDrawLeft += nDistance;
                            if (nDrawLeft < 0) {
                                nDrawLeft = 0;
                            }

                            if (nDrawLeft > nDrawRight - 60) {
                                float nn = nDrawRight - 60 - nDrawLeft;
                                nDrawLeft = nDrawRight - 60;
                            }

                            // Moving the anchor to this event makes the next delta incremental.
                            // Top, bottom and the right-edge cap are then refreshed from the
                            // view's current size.
                            nPreDownX = event.getRawX();
                            nDrawTop = 0;
                            if (nDrawRight > getMeasuredWidth()) {
                                nDrawRight = getMeasuredWidth();
                            }
                            nDrawBottom = v.getHeight();
                            postInvalidate();
                        }
                        else if (bInRightRect) {
                            float nDistance = nPreMoveX - nPreDownX;

                            if (nDrawLeft < 0) {
                                nDrawLeft = 0;
                            }

                            // Right-edge drag: if the new edge would fall below nDrawLeft + 40, it
                            // snaps to nDrawLeft + 60 and the delta becomes zero. Example: left
                            // 100, right 200 and delta -170 end at 160. The edge is then capped at
                            // the measured width.
                            if (nDrawRight + nDistance < nDrawLeft + 40) {
                                nDrawRight = nDrawLeft + 60;
                                nDistance = nDrawLeft + 60 - nDrawRight;
                            }
                            nDrawRight += nDistance;
                            nPreDownX = event.getRawX();
                            nDrawTop = 0;
                            if (nDrawRight > getMeasuredWidth()) {
                                nDrawRight = getMeasuredWidth();
                            }
                            nDrawBottom = v.getHeight();
                            postInvalidate();
                        }
                        else if (bInMidleRect) {
                            float nDistance = nPreMoveX - nPreDownX;

                            // Whole-box drag shifts both edges by the same amount, so the width is
                            // kept. The delta is cut so nDrawLeft stops at 10, or, when nDrawRight
                            // would pass the width by more than 10, so nDrawRight stops 10 px
                            // inside it. Example: width 600, right 590 and delta 30 would be 20
                            // over, so the delta becomes 0.
                            if (nDrawLeft + nDistance < 10) {
                                nDistance = 10 - nDrawLeft;
                            } else if (nDrawRight + nDistance - getMeasuredWidth() > 10) {
                                nDistance = getMeasuredWidth() - nDrawRight - 10;
                            }
                            nDrawLeft += nDistance;
                            nDrawRight += nDistance;
                            nPreDownX = event.getRawX();
                            nDrawTop = 0;
                            nDrawBottom = v.getHeight();
                            postInvalidate();
                        }

                    }
                    return true;
                    // Only releases the parent's intercept block; the zone flags keep their values
                    // until the next press selects a zone or ACTION_UP clears them.
                    case MotionEvent.ACTION_CANCEL:{
                        //  或当事件以 ACTION_DOWN 开始，但是未执行到 MotionEvent.ACTION_UP，
                        //取消了一个拖动任务的时候
                        getParent ().requestDisallowInterceptTouchEvent (false);
                    }
                    return true;
                    default:
                        break;

                }
                return false;
            }
        });
    }

    /**
     * 获取随机验证码的字符串
     */
    private String randomText() {
        // Draws digits 0 to 9 until four distinct ones are collected, so the result has four
        // different digits, in the set's iteration order rather than the order drawn.
        Random random = new Random();
        Set<Integer> set = new HashSet<Integer>();
        while (set.size() < 4) {
            int randomInt = random.nextInt(10);
            set.add(randomInt);
        }
        StringBuffer sb = new StringBuffer();
        for (Integer i : set) {
            sb.append("" + i);
        }
        return sb.toString();
    }




    /**
     * Width and height come from the specs: EXACTLY adds padding to the given size, AT_MOST uses
     * the title bounds plus padding, and UNSPECIFIED gives 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        /**
         * 设置宽度
         */
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        switch (specModeWidth) {
            case MeasureSpec.EXACTLY:
                width = specSizeWidth + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.AT_MOST:
                width = mBound.width() + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        /**
         * 设置高度
         */
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (specModeHeight) {
            case MeasureSpec.EXACTLY:
                height = specSizeHeight + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.AT_MOST:
                height = mBound.height() + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(width,height);
        // super.onMeasure then records View's default size from the same specs, which replaces the
        // value just set and is what getMeasuredWidth returns below. Edges still at 0 are then
        // seeded: left and top to 10, right to the measured width. This runs on every measure, so
        // a left edge dragged to 0 returns to 10 at the next one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //重置绘制的编辑框位置
        if(nDrawLeft==0 )
            nDrawLeft +=10;
        if(nDrawTop==0 )
            nDrawTop +=10;
        if(nDrawRight==0)
            nDrawRight = getMeasuredWidth();



    }



    /**
     * INFINITY puts the far end of the test ray beyond any screen x, and ESP is the tolerance for
     * treating a cross product or a y difference as zero.
     */
    int MAX_N = 1000;
    double INFINITY = 10000000000.0;
    double ESP = (double) (1e-5);
    // 叉积 (p1 - p0) x (p2 - p0)
    double Multiply(Point p1, Point p2, Point p0) {
        // The sign tells on which side of the line p0-p1 the point p2 lies, and zero means the
        // three points are collinear. Example: p0 (0,0), p1 (1,0), p2 (0,1) gives 1.
        return ((p1.x - p0.x) * (p2.y - p0.y) - (p2.x - p0.x) * (p1.y - p0.y));
    }

    /**
     * 判断点是否在线段上
     */
    private boolean IsOnline(Point point, LineSegment line) {
        // A point is on the segment when it is collinear with both ends within ESP and each
        // coordinate lies between the ends' coordinates, which the two non-positive products test.
        // Endpoints count as on the segment.
        return (Math.abs(Multiply(line.pt1, line.pt2, point)) < ESP) &&
                ((point.x - line.pt1.x) * (point.x - line.pt2.x) <= 0)
                && ((point.y - line.pt1.y) * (point.y - line.pt2.y) <= 0);
    }



    /**
     * 判断两条线段是否相交
     */
    private boolean Intersect(LineSegment L1, LineSegment L2) {
        // The first four terms reject segments whose bounding boxes do not overlap. The two
        // cross-product terms then require each segment's ends to straddle or touch the other
        // segment's line, so touching at an end counts as intersecting.
        return (Math.max(L1.pt1.x, L1.pt2.x) >= Math.min(L2.pt1.x, L2.pt2.x)) &&
                (Math.max(L2.pt1.x, L2.pt2.x) >= Math.min(L1.pt1.x, L1.pt2.x)) &&
                (Math.max(L1.pt1.y, L1.pt2.y) >= Math.min(L2.pt1.y, L2.pt2.y)) &&
                (Math.max(L2.pt1.y, L2.pt2.y) >= Math.min(L1.pt1.y, L1.pt2.y)) &&
                (Multiply(L2.pt1, L1.pt2, L1.pt1) * Multiply(L1.pt2, L2.pt2, L1.pt1) >= 0) &&
                (Multiply(L1.pt1, L2.pt2, L2.pt1) * Multiply(L2.pt2, L1.pt2, L2.pt1) >= 0);
    }
    /**
     * 判断p点与多边形的关系
     * 1 在边上
     * 0 在内部
     * 2 在外部
     */
    public int InPolygon(List<Point> ptPolygon,Point p) {
        // Even-odd ray casting: a horizontal ray runs from p to x = -INFINITY, and its crossings
        // with the sides are counted. Example: square (0,0),(10,0),(10,10),(0,10) with p (5,5)
        // crosses only the side at x 0, so the count is 1 and the result is 0. An empty list
        // counts nothing and returns 2.
        int i, count;
        LineSegment ray = new LineSegment(), side = new LineSegment();
        int n = ptPolygon.size();
        count = 0;
        ray.pt1.x = p.x;
        ray.pt1.y = p.y;
        ray.pt2.x = -INFINITY;
        ray.pt2.y = p.y;
        for (i = 0; i < n; i++) {
            // The modulo closes the polygon by pairing the last vertex with the first.
            side.pt1 = ptPolygon.get(i);
            side.pt2 = ptPolygon.get((i + 1) % n);
            /**
             * 首先判断点是否在多边形的边上
             */
            if (IsOnline(p, side)) {
                return 1;// 在边界上
            }
            /**
             * 水平边跳过
             */
            if (Math.abs(side.pt1.y - side.pt2.y) < ESP) {
                continue;
            }
            // When a vertex lies on the ray, the side counts only if that vertex is its end with
            // the larger y. So a shared vertex counts once when the boundary passes through it,
            // and zero or two times when the boundary only touches the ray there.
            if (IsOnline(side.pt1, ray)) {
                if (side.pt1.y > side.pt2.y) {
                    count++; // 交点数目为一个
                }
            } else if (IsOnline(side.pt2, ray)) {
                if (side.pt2.y > side.pt1.y) {
                    count++;
                }
            } else if (Intersect(ray, side)) {
                count++;
            }
        }

        // An odd count means inside (0) and an even count means outside (2); the on-edge result
        // (1) was returned earlier in the loop.
        return count % 2 == 1 ? 0 : 2;

    }




    @Override
    protected void onDraw(Canvas canvas) {

        nMeasuredWidth = getMeasuredWidth()-10 -10;

        // Until the view measures over 100 px in both directions, each draw tries again to stretch
        // the box to the full measured width and height. After that, only drags set the edges.
        if(!bOneTime )
        {
            if(getMeasuredWidth()>100 && getMeasuredHeight() > 100)
            {
                bOneTime = true;
                nDrawRight = getMeasuredWidth();
                nDrawBottom = getMeasuredHeight();
            }
        }

        mPaint.setStrokeWidth(1.0f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);

        Log.e(TAG, "---- nDrawBottom = " + String.valueOf(nDrawBottom));

        // Each edge is drawn 10 px inside its stored value, so nDrawLeft 10 and nDrawRight 600
        // draw from x 20 to x 590.
        canvas.drawRect(nDrawLeft+10,nDrawTop+10,nDrawRight-10,nDrawBottom-10 ,mPaint );
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(Color.YELLOW);
        mPaint.setColor(Color.YELLOW);
    }
}
