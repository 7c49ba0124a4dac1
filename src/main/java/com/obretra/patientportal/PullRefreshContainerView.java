/*
 * Stacks a collapsible header container above a ListView and turns a downward drag, begun while
 * the list sits at its top, into a pull-to-refresh gesture. dispatchTouchEvent sees every touch
 * first: once a pull starts it sets shouldInterceptTouch, which onInterceptTouchEvent returns, so
 * the list loses the gesture, and it grows the header from the finger offset through
 * applyHeaderHeight and updateRefreshView. The state moves through IDLE, PULL and RELEASE as the
 * header grows; a lift in RELEASE enters LOADING with the header held open, and any other lift
 * collapses it. In LOADING every touch passes straight to the list until completeRefresh, and each
 * state change goes to the registered listener.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullRefreshContainerView extends LinearLayout {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_LOADING =3;
	
	private OnChangeStateListener mOnChangeStateListener;
	private ListView mList;
	private LinearLayout mHeaderContainer;
	private View mHeaderView;
	private int mState;
	/**
	 * Starts in dp and is multiplied once by screen density in init, so afterwards it is in
	 * pixels, e.g. 120 px at density 2.0; it is both the full header height and the release
	 * threshold.
	 */
	private int REFRESH_VIEW_HEIGHT = 60;
	/**
	 * Pull origin: set on the down and on every move while the list is not at its top.
	 */
	private int mLastMotionY;
	/**
	 * Y of the previous event, used to measure how far the finger moved between two events.
	 */
	private float mInterceptY;
	/**
	 * False once a pull has taken the gesture, which keeps the closing up or cancel from reaching
	 * the list.
	 */
	public boolean mScrollingList = true;
	
	public boolean shouldInterceptTouch = false;
	
	/**
	 * When false, a pull still takes the gesture from the list but the header does not grow.
	 */
	public boolean shouldScrollList = true;
	

	public PullRefreshContainerView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
        mState = STATE_IDLE;
        float densityFactor = context.getResources().getDisplayMetrics().density;
        REFRESH_VIEW_HEIGHT = (int) (REFRESH_VIEW_HEIGHT * densityFactor);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new LinearLayout(context);
        addView(mHeaderContainer);
        // Collapses the header before anything is shown; mHeaderContainer has to exist first,
        // since this changes its layout params.
        setRefreshViewHeight(1);
        
        /* set the default refresh header */
        TextView headerView = new TextView(context);
        headerView.setText("Default refresh header.");
        setRefreshHeader(headerView);
        
        ListView list = new ListView(context); 
        list.setSelector(getResources().getDrawable(android.R.color.transparent));
        setList(list);
        
        
    }//init ends here
	
	

	
	
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		final float oldLastY = mInterceptY;
		mInterceptY = event.getY();
		// While loading, the pull logic is off and every event reaches the list unchanged.
		if (mState == STATE_LOADING) {
			handled = super.dispatchTouchEvent(event);
		}
		else {
			switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		        mLastMotionY = (int) event.getY();
		        mScrollingList = true;
		        handled =  super.dispatchTouchEvent(event);
		        break;
		        
		    case MotionEvent.ACTION_UP:
		        // falls through: up and cancel both finish the pull
		    case MotionEvent.ACTION_CANCEL: {
		        // Cleared before super.dispatchTouchEvent, so onInterceptTouchEvent returns false
		        // for this last event and for the next gesture.
		        shouldInterceptTouch = false;
		        if (mState == STATE_RELEASE) {
		            refresh();
		        } else {
		            changeState(STATE_IDLE);
		        }
		        // After a pull the list has already had a cancel, so the up is kept from it and
		        // handled stays true.
		        if (mScrollingList) {
					handled =  super.dispatchTouchEvent(event);
				}
		        break;
		        }
		        	        
		    case MotionEvent.ACTION_MOVE: {
		        // The list is at its top when its first item is visible and it either has no
		        // children or its first child's top is flush with the top edge.
		        if (mList.getFirstVisiblePosition() == 0
		                && (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0)) 
		        {
		            // A pull starts on a downward move of more than 5 px since the previous event;
		            // once in PULL or RELEASE every move continues it, upward ones included.
		            if ((mInterceptY - oldLastY) > 5.0f || mState == STATE_PULL || mState == STATE_RELEASE) 
		            {
		                mScrollingList = false;
		                if (!shouldInterceptTouch) {
		                    shouldInterceptTouch = true;
		                    // The list got the down: it lets go of its press now that the pull
		                    // has the gesture.
		                    MotionEvent cancel = MotionEvent.obtain(event);
		                    cancel.setAction(MotionEvent.ACTION_CANCEL);
		                    super.dispatchTouchEvent(cancel);
		                    cancel.recycle();
		                }
		                applyHeaderHeight(event);
		                handled =  true;
		            } 
		            else {
		                mScrollingList = true;
		                handled =  super.dispatchTouchEvent(event);
		            }
		        } 
		        else {
		            // While the list scrolls, a pull that may follow counts from here.
		            mLastMotionY = (int) event.getY();
		            if (mScrollingList) {
						handled =  super.dispatchTouchEvent(event);
					}
		            else {
						handled =  super.dispatchTouchEvent(event);
					}
		        }
		        break;
		        }
		        
		    default:
		    	handled =  super.dispatchTouchEvent(event);
		        break;
			}
		}
		return handled;
	}

	
	
	
	/**
	 * Returning true while a pull runs makes the ViewGroup take the following events from the
	 * list.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return shouldInterceptTouch;
	}


	/**
	 * Heights are offsets from mLastMotionY, and batched samples are applied in order: with origin
	 * 100 and samples at 150 and 190, updateRefreshView gets 50 and then 90.
	 */
	private void applyHeaderHeight(MotionEvent event) {
	    if (shouldScrollList) {
	        final int historySize = event.getHistorySize();
	        if (historySize > 0) {
	            for (int i = 0; i < historySize; i++) {
	                int historicalY = (int) event.getHistoricalY(i);
	                updateRefreshView(historicalY - mLastMotionY);
	            }
	        } else {
	            int y = (int) event.getY();
	            updateRefreshView(y - mLastMotionY);
	        }
	    }
	}

	/**
	 * Field initializers run before the constructor body, so this holds the unscaled 60 until
	 * init's setRefreshViewHeight(1) replaces it.
	 */
	private int mCurRefreshViewHeight = REFRESH_VIEW_HEIGHT;
	
	/**
	 * The state is chosen from the height before this update: below a quarter of
	 * REFRESH_VIEW_HEIGHT the header only follows the finger, from a quarter up to full height it
	 * follows and enters PULL, and at full height or more it enters RELEASE. An offset of zero or
	 * less changes nothing.
	 */
	private void updateRefreshView(int height) {
	    if (height > 0) {
	        if (REFRESH_VIEW_HEIGHT / 4 <= mCurRefreshViewHeight && mCurRefreshViewHeight < REFRESH_VIEW_HEIGHT) {
	            setRefreshViewHeight(height);
	            
				changeState(STATE_PULL);
	        } else if (mCurRefreshViewHeight >= REFRESH_VIEW_HEIGHT) {
	            if (height > REFRESH_VIEW_HEIGHT) {
	                // Beyond full height only R*(h-R)/h is added, which stays below R, so the
	                // header stays under twice full height; with R=120 and h=240 it becomes
	                // 120+120*120/240 = 180.
	                height = (int) (REFRESH_VIEW_HEIGHT + (height - REFRESH_VIEW_HEIGHT) * REFRESH_VIEW_HEIGHT * 1.0f / height);
	            }
	            setRefreshViewHeight(height);
	            changeState(STATE_RELEASE);
	        } else {
	            setRefreshViewHeight(height);
	        }
	    }
	}
	
	
	
	
	
	/**
	 * Skips the layout when the height is unchanged; 1 means collapsed and also shrinks the width
	 * to 1 px.
	 */
	private void setRefreshViewHeight(int height) {
        if (mCurRefreshViewHeight != height) {
            if (height == 1) {
                mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
            } else {
                mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, height));
            }
            mCurRefreshViewHeight = height;
        }
    }
	
	
	/**
	 * Only IDLE and LOADING set the height here; PULL and RELEASE keep the one updateRefreshView
	 * just set. The listener hears every call, even when the state is unchanged.
	 */
	private void changeState(int state) {
	    switch (state) {
	    case STATE_IDLE: {
	        setRefreshViewHeight(1);
	        break;
	    }
	    
	    case STATE_LOADING: {
	        setRefreshViewHeight(REFRESH_VIEW_HEIGHT);
	        break;
	    }
	    default:
	        break;
	    }
	    mState = state;
	    notifyStateChanged();
	}

	/**
	 * The new list is detached from any other parent and added last, below the header, filling the
	 * space left; list must be non-null.
	 */
	public void setList(ListView list) {
	    if (mList != null) {
	        removeView(mList);
	    }
	    mList = list;
	    if (mList.getParent() != null) {
	    	ViewGroup parent = (ViewGroup) (mList.getParent());
	        parent.removeView(mList);
	    }
	    mList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    addView(mList);
	}
	
	public ListView getList() {
	    return mList;
	}
	
	
	
	/**
	 * The previous header is removed before the null check, so a null argument leaves the
	 * container empty and then throws.
	 */
	public void setRefreshHeader(View headerContainer) {
	    if (mHeaderView != null) {
	        mHeaderContainer.removeView(mHeaderView);
	    }
	    if (headerContainer == null) {
	        throw new RuntimeException("Please supply a non-null header container.");
	    }
	    mHeaderContainer.addView(headerContainer, 0);
	    mHeaderView = headerContainer;
	}
	
	
	public static interface OnChangeStateListener {
	    void onChangeState(PullRefreshContainerView view, int state);
	}
	
	public void refresh() {
		changeState(STATE_LOADING);
	}
	
	/**
	 * Must be called once loading ends, or touches keep bypassing the pull logic.
	 */
	public void completeRefresh() {
	    changeState(STATE_IDLE);
	}

	
	private void notifyStateChanged() {
	    if (mOnChangeStateListener != null) {
	        mOnChangeStateListener.onChangeState(this, mState);
	    }
	}
	
	
	public void setOnChangeStateListener(OnChangeStateListener listener) {
	    mOnChangeStateListener = listener;
	}
	
	
	
	
	
	
	


}
