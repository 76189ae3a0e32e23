/*
 * Detects a fling from a stream of touch events. Each MOVE is recorded in a five-slot ring buffer
 * and DOWN empties it. On UP, the velocity from the oldest to the newest kept sample is compared
 * with a 400 dp per second threshold. A fast enough lift reports the raw screen position and the
 * velocity to the FlingListener and consumes the event.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.view.MotionEvent;

import com.prinevia.cleanexpert.common.util.DensityUtil;

public class FlingDetector
{
    private TouchSample samples[] = new TouchSample[5];
    private int head;
    private int count;
    private FlingListener listener;
    private float velocityX;
    private float velocityY;
    private float speed;
    private float minSpeed;
    
    public FlingDetector(Context context)
    {
        // The threshold is in pixels per second, because computeVelocity scales pixels per
        // millisecond by 1000.
        minSpeed = DensityUtil.dpToPx(context, 400);
    }

    // Returns the index-th sample counted from the oldest one kept in the ring buffer
    private TouchSample getSample(int index)
    {
        // Indexes count from the oldest kept sample, so 0 is the oldest and count-1 the newest.
        if(index > count)
            return null;
        // For example, with count 5 and head 2, j is 2-5+1 = -2, wrapped to 3, so index 0 reads
        // slot 3 and index 4 reads slot 2, the newest.
        int j = (head - count) + 1;
        if(j < 0)
            j += 5;
        index = (j + index) % 5;
        return samples[index];
    }

    private void addSample(MotionEvent event)
    {
        // head is advanced before writing, so after any add it points at the newest sample; slot
        // objects are reused once created.
        head = (head + 1) % 5;
        if(samples[head] == null)
            samples[head] = new TouchSample();
        samples[head].timestamp = System.currentTimeMillis();
        samples[head].x = event.getRawX();
        samples[head].y = event.getRawY();
        samples[head].action = event.getAction();
        // count saturates at 5, so only the last five MOVE samples take part.
        count++;
        if(count > 5)
            count = 5;
    }

    private void reset()
    {
        head = count = 0;
    }
    
    private float computeSpeed()
    {
        return (float)Math.sqrt(velocityX * velocityX + velocityY * velocityY);
    }

    public void computeVelocity()
    {
        velocityX = 0.0F;
        velocityY = 0.0F;
        if(count >= 2)
        {
            TouchSample newest = getSample(count - 1);
            TouchSample oldest = getSample(0);
            float dx = newest.x - oldest.x;
            float dy = newest.y - oldest.y;
            // Timestamps come from System.currentTimeMillis at sampling time, not the event time,
            // so dt is in milliseconds.
            float dt = newest.timestamp - oldest.timestamp;
            // Equal timestamps leave both velocities at zero and avoid dividing by zero.
            if(newest.timestamp != oldest.timestamp)
            {
                // For example, 300 px over 100 ms gives 3000 px per second.
                velocityX = (dx / dt) * 1000F;
                velocityY = (dy / dt) * 1000F;
                return;
            }
        }
    }

    public void setListener(FlingListener listener)
    {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // reset only zeroes the counters; old slot objects stay and are overwritten.
            reset();
            break;

        case MotionEvent.ACTION_UP:
            computeVelocity();
            speed = computeSpeed();
            // The UP is consumed only when the speed exceeds minSpeed and a listener is set;
            // otherwise false is returned.
            if(speed > minSpeed && listener != null)
            {
            	listener.onFling(event.getRawX(), event.getRawY(), velocityX, velocityY);
                return true;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // Only MOVE positions are sampled; the DOWN and UP positions take no part in the
            // velocity.
            addSample(event);
            break;

        default:
            break;
        }
        return false;
    }

    public float getSpeed()
    {
        return speed;
    }
}
