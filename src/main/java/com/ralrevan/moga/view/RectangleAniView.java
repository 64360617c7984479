package com.ralrevan.moga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.View;

import java.util.Vector;

/**
 * View nay dung de ve hinh chu nhat theo
 * node di chuyen quanh vien cua hinh
 */
public class RectangleAniView extends View
{
    /**
     * Tick length in milliseconds; the animation has timeMili / interval steps, so 1000 ms at 50
     * gives 20 steps.
     */
    public int interval = 50; // tick value
    public Paint paint = new Paint();
    public Rect rect = new Rect();
    public Rect rectExt = new Rect();
    public long timeMili = 0;
    MyCounter timer;
    /**
     * Stroke width; SetRect insets the rectangle by w/2 and rectExt grows it by w so the whole
     * stroke stays inside the invalidated area.
     */
    int w = 6;
    /**
     * Holds PointF path points in sweep order, starting at the top and going clockwise.
     */
    Vector listPointF = new Vector();
    /**
     * First path point onDraw draws from; each tick moves it up by one, so the drawn border
     * shortens, and -1 draws nothing.
     */
    int index;
    
    public RectangleAniView(Context context)
    {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(w);
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        rect.bottom = 0;
    }
    
    // Find the point of intersection between
    // the lines p1 --> p2 and p3 --> p4.
    public PointF lineIntersect( float x1, float y1,float x2, float y2, float x3, float y3, float x4, float y4) 
    {
        // Cross product of the two direction vectors; zero means the lines are parallel or
        // collinear.
        float d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
     
        //If d is zero, there is no intersection
        if (d==0) return null;
     
        // Position of the intersection along each segment
        float ua = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / d;
        // ua and ub are fractions along p1->p2 and p3->p4; both must lie in [0,1] for the segments
        // to meet.
        float ub = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3)) / d;
     
        // Check if the intersection lies within both segments
        if (!(ua >= 0 && ua <= 1 && ub >= 0 && ub <= 1)) return null;
     
        // Return the point of intersection
        PointF ret = new PointF();
        ret.x = (x2 - x1) * ua + x1;
        ret.y = (y2 - y1) * ua + y1;
        return ret;
    }
    
    /**
     * Tinh toan giao diem cua duong elip voi duong thang di qua 2 diem
     * @param a is the length of the major axis along the x axis
     * @param b is the length of the minor axis along the y axis
     * @param x0 x toa do cua tam hinh elp
     * @param y0 y toa do cua tam hinh elp
     * @param x1 x toa do diem dau cua duong thang
     * @param y1 y toa do diem dau cua duong thang
     * @param x2 x toa do ve tri hien tai
     * @param y2 y toa do ve tri hien tai
     * @param p1 tra ve toa do diem 1
     * @param p2 tra ve toa do diem 2 - neu tinh duoc
     */
    boolean EllipseIntersectLine(float a, float b, float x0, float y0, float x1, float y1, float x2, float y2,PointF p1, PointF p2)
    {
    	boolean result = false;
    	
        float m = 0;
        float c = 0;
        float AA = 0;
        float BB = 0;
        float CC = 0;
        
        // A non-vertical line is written as y = m*x + c and put into the ellipse equation, which
        // gives a quadratic in x.
        if (x1 != x2)
        {
            m = (y2 - y1) / (x2 - x1);
            c = y1 - m * x1;
            AA = b * b + a * a * m * m;
            BB = 2 * a * a * c * m - 2 * a * a * y0 * m - 2 * x0 * b * b;
            CC = b * b * x0 * x0 + a * a * c * c - 2 * a * a * y0* c + a * a * y0 * y0 - a * a * b * b;
        }
        else
        {
            // A vertical line x = x1 gives a quadratic in y instead, because the slope would
            // divide by zero.
            AA = a*a;
            BB = (float) (-2.0 * y0 * a*a);
            CC = -a * a * b * b + b * b * (x1 - x0) * (x1 - x0);
        }
        
        // Only a positive discriminant counts; a tangent line (zero) returns false and leaves p1
        // and p2 unchanged.
        if ((BB*BB - 4 * AA * CC) > 0)
        {
            if (x1 != x2)
            {
                p1.x = (float) ((-BB + Math.sqrt(BB * BB - 4 * AA * CC)) / (2 * AA));
                p2.x = (float) ((-BB - Math.sqrt(BB * BB - 4 * AA * CC)) / (2 * AA));
                //y = m * (x - x1) + y1;
                p1.y = (p1.x - x1) * m + y1;
                p2.y = (p2.x - x1) * m + y1;
            }
            else
            {
                p1.y = (float) ((-BB + Math.sqrt(BB * BB - 4 * AA * CC)) / (2 * AA));
                p2.y = (float) ((-BB - Math.sqrt(BB * BB - 4 * AA * CC)) / (2 * AA));
                p1.x = x1;
                p2.x = x1;
            }
            result = true;
        }
        
        return result;
    }

    /**
     * Tinh toan cac diem nut can di qua
     */
    void CalculationArrayPoint()
    {
    	//Tinh toan kich thuoc vien
        rectExt.left = rect.left - w;
        rectExt.top = rect.top - w;
        rectExt.right = rect.right + w;
        rectExt.bottom = rect.bottom + w;
        //-----------------------------------
        
        //Tinh toan diem
        listPointF.clear();
        index = 0;
        
        // Rectangles under 5 px on a side get no path, so nothing is drawn.
        if (rect.width() < 5 || rect.height()<5) return;
        
        // One path sample per tick; fewer than 5 samples give no path.
        int stepCount = (int) (timeMili / interval);        
        
        //Khong cho tinh toan them gi ca
        if (stepCount < 5) return;
        
        // The full turn is split evenly, so the loop's last sample (i == stepCount) lands at 2*PI,
        // back at the top.
        float step = (float) (2 * Math.PI / stepCount);
        float rectWidth_2 =  rect.width()/2;
        float rectHeight_2 =  rect.height()/2;
        
        float X = rect.left + rectWidth_2;
        float Y = rect.top + rectHeight_2;
        
        // Half-width of each corner sector, about 10 degrees in radians; angles within it of a
        // diagonal use the rounded corner.
        float p4right = 0.17453292f;
        float p4 = (float) (Math.PI/4 - p4right);
        
    	// The diagonal angles 1, 3, 5 and 7 times PI/4 are measured clockwise from straight up,
    	// since x uses sin and y uses -cos.
    	float p1down = 0.7853982f;
        
        float p1d = p1down - p4right;
        float p1u = p1down + p4right;
        
    	float p2down = 2.3561945f;
    	
        float p2d = p2down - p4right;
        float p2u = p2down + p4right;
        
        float p3down = 3.9269907f;
        
        float p3d = p3down - p4right;
        float p3u = p3down + p4right;
        
        float p4top = 5.497787f;
        
        float p4d = p4top - p4right;
        float p4u = p4top + p4right;
        
        float ellipX[] = new float[8];
        float ellipY[] = new float[8];
        
        // Ellipse radii at the sector-edge angle p4; they set how far the rounded corner reaches
        // along each side.
        float a4 = (float) (rectWidth_2 / Math.cos(p4));
    	float b4 = (float) (rectHeight_2 / Math.cos(p4));
    	
        ellipX[0] = (float) (X + a4 * Math.sin(p1d));
		ellipY[0] = (float) (Y - b4 * Math.cos(p1d));
		ellipX[1] = (float) (X + a4 * Math.sin(p1u));
		ellipY[1] = (float) (Y - b4 * Math.cos(p1u));
        
		//Xac dinh diem de tinh khoang cach
        float ellipA = Math.abs(rect.right - ellipX[0]);
        // ellipA and ellipB are the corner ellipse's semi-axes. Each corner ellipse is centred at
        // ellipA and ellipB in from that corner.
        float ellipB = Math.abs(rect.top - ellipY[1]);
        
        PointF p1,p2;
        for(int i=0;i<=stepCount;i++)
        {
        	PointF point = null;
            
            // The ray end is placed at twice the half-size from the centre, so it always passes
            // outside the rectangle and meets its side.
            float intersectLength = 2;
            
            float angle = i * step;
            
            float pointX = (float) (X + intersectLength * rectWidth_2 * Math.sin(angle));
            float pointY = (float) (Y - intersectLength * rectHeight_2 * Math.cos(angle));
            
            // The top side takes both the start and the end of the sweep, because angles wrap
            // around at 0 and 2*PI.
            if ((angle <= p1d) || (angle>=p4u))
            {
            	//tuong top
            	point = lineIntersect(rect.left,rect.top,rect.right,rect.top,
                        X,Y,pointX,pointY);
            }
            else if (angle >= p1u && angle<=p2d)
            {
            	//tuong right
            	point = lineIntersect(rect.right, rect.top, rect.right, rect.bottom,
                        X,Y,pointX,pointY);
            }
            else if (angle >= p2u && angle<=p3d)
            {
            	//tuong bottom
            	point = lineIntersect(rect.right, rect.bottom, rect.left, rect.bottom,
                        X,Y,pointX,pointY);
            }
            else if (angle >= p3u && angle<=p4d)
            {
            	//tuong left
            	point = lineIntersect(rect.left, rect.bottom, rect.left, rect.top,
                        X,Y,pointX,pointY);
            }
            else if (angle<=p1u && angle>=p1d)
            {
            	//goc 1
        	    p1 = new PointF();
        	    p2 = new PointF();
        	    float newX0 = rect.right - ellipA;
                float newY0 = rect.top + ellipB;
        	    if (EllipseIntersectLine(ellipA, ellipB, newX0, newY0, 
							X,Y,pointX,pointY,p1, p2))
				{
					// Of the two crossings, the one farther from the centre (by Manhattan
					// distance) is the outer arc of the corner.
					float deltap1 = Math.abs(X - p1.x) + Math.abs(Y - p1.y);
					float deltap2 = Math.abs(X - p2.x) + Math.abs(Y - p2.y);
					//tim hoac phia tren hoac phia duoi
					if (deltap1 >= deltap2)
					{
						listPointF.add(p1);
					}
					else
					{
						listPointF.add(p2);
					}
				}
            }
            else if (angle<=p2u && angle>=p2d)
            {
            	//goc 2
        	    p1 = new PointF();
        	    p2 = new PointF();
        	    float newX0 = rect.right - ellipA;
                float newY0 = rect.bottom - ellipB;
        	    if (EllipseIntersectLine(ellipA, ellipB, newX0, newY0, 
							X,Y,pointX,pointY,p1, p2))
				{
					float deltap1 = Math.abs(X - p1.x) + Math.abs(Y - p1.y);
					float deltap2 = Math.abs(X - p2.x) + Math.abs(Y - p2.y);
					//tim hoac phia tren hoac phia duoi
					if (deltap1 >= deltap2)
					{
						listPointF.add(p1);
					}
					else
					{
						listPointF.add(p2);
					}
				}
            }
            else if (angle<=p3u && angle>=p3d)
            {
            	//goc 3
        	    p1 = new PointF();
        	    p2 = new PointF();
        	    float newX0 = rect.left + ellipA;
                float newY0 = rect.bottom - ellipB;
        	    if (EllipseIntersectLine(ellipA, ellipB, newX0, newY0, 
							X,Y,pointX,pointY,p1, p2))
				{
					float deltap1 = Math.abs(X - p1.x) + Math.abs(Y - p1.y);
					float deltap2 = Math.abs(X - p2.x) + Math.abs(Y - p2.y);
					//tim hoac phia tren hoac phia duoi
					if (deltap1 >= deltap2)
					{
						listPointF.add(p1);
					}
					else
					{
						listPointF.add(p2);
					}
				}
            }
            else if (angle<=p4u && angle>=p4d)
            {
            	//goc 4
        	    p1 = new PointF();
        	    p2 = new PointF();
        	    float newX0 = rect.left + ellipA;
                float newY0 = rect.top + ellipB;
        	    if (EllipseIntersectLine(ellipA, ellipB, newX0, newY0, 
							X,Y,pointX,pointY,p1, p2))
				{
					float deltap1 = Math.abs(X - p1.x) + Math.abs(Y - p1.y);
					float deltap2 = Math.abs(X - p2.x) + Math.abs(Y - p2.y);
					//tim hoac phia tren hoac phia duoi
					if (deltap1 >= deltap2)
					{
						listPointF.add(p1);
					}
					else
					{
						listPointF.add(p2);
					}
				}
            }
            
            // Samples whose ray misses the side or the corner add no point, so the list can hold
            // fewer than stepCount+1 points.
            if (point != null)
            {
            	listPointF.add(point);
            }
        }
    }
    
    /**
     * Xu ly su kien ve view
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        int count = listPointF.size();
        
        if (index >=0 && index < count)
        {
            PointF ph1, ph2;
            // Joins consecutive points from index to the end, leaving out the part already used
            // up.
            for(int i=index;i<count -1;i++)
            {
                ph1 = (PointF) listPointF.elementAt(i);
                ph2 = (PointF) listPointF.elementAt(i + 1);
                canvas.drawLine(ph1.x, ph1.y,ph2.x, ph2.y, paint);
            }
        }
    }
    
    /**
     * Gan toa do hinh chu nhat
     * @param x is left
     * @param y is top
     * @param width
     * @param height
     */
    public void SetRect(int x,int y,int width,int height)
    {
        rect.left = w/2 + x;
        rect.top = w/2 + y;
        // The inset by w/2 keeps the stroke inside the given bounds; with w = 6 a 100 px width
        // becomes a 94 px span.
        rect.right = x+width - w/2;
        rect.bottom = y+height - w/2;
    }
    
    /**
     * Gan toa do hinh chu nhat
     * @param rt 
     */
    public void SetRect(Rect rt)
    {
        // Stores rt itself and insets it in place, so the caller's Rect is changed; rectExt is
        // only updated on the next CalculationArrayPoint.
        rect = rt;
        rect.left  += w/2;
        rect.top   += w/2;
        rect.right -= w/2;
        rect.bottom-= w/2;
    }
    
    /**
     * Cap nhat lai vien
     * @param stop la stop timer chay
     */
    public void ReDraw(boolean stop)
    {
        if (stop)
        {
            index = -1;
            timeMili = 0;
        }
        
        // Only the stroke's bounding area is redrawn.
        super.invalidate(rectExt);
    }
    
    class MyCounter extends CountDownTimer
    {
        View view;
        
        public MyCounter(View v) 
        {
            // Captures timeMili when it is built, so DoAnimationAround must set timeMili before
            // creating the timer.
            super(timeMili, interval);
            
            view = v;
            
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
            
            index = 0;
        }

        //Roi khi het thoi gian
        @Override
        public void onFinish()
        {
            try
            {
                cancel();
                
                if (view != null)
                {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e) {}
            
            // Resets index to -1, which clears the border on the next draw.
            ReDraw(true);
        }
        
        //moi khi giam interval
        @Override
        public void onTick(long millisUntilFinished)
        {
            try
            {
                timeMili = millisUntilFinished;
                // Moves the start of the drawn border one point forward on each tick.
                index++; 
                
                ReDraw(false);
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * Chay hieu ung quanh khung hinh chu nhat
     * @param time t
     */
    public void DoAnimationAround(int time) 
    {
        try
        {
            timeMili = time;
            
            // The path must be built from the new time before the timer starts, or the step count
            // would not match the ticks.
            CalculationArrayPoint();
            
            if (timer != null)
            {
                // The old timer is cancelled first so two timers do not both advance index.
                timer.cancel();
                timer = null;
            }
            
            timer = new MyCounter(RectangleAniView.this);
            timer.start();
        }
        catch (Exception e) {}
    }
    
    public void StopAnimation()
    {
        try
        {
            ReDraw(true);
            
            if (timer != null)
            {
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
            }
        }
        catch (Exception e) {}
    }
}
