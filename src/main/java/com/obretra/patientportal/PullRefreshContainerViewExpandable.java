/*
 * Stacks a collapsible header container above an ExpandableListView, shown with no group indicator
 * and no divider drawable, and turns a downward drag begun at the top of the list into a
 * pull-to-refresh gesture. Every touch goes first through dispatchTouchEvent, which leaves the
 * list alone until the finger moves down while the first row is flush with the top. At that point
 * it sets shouldInterceptTouch, which onInterceptTouchEvent hands back to the ViewGroup, cancels
 * the list's press and sizes the header from the finger offset via applyHeaderHeight and
 * updateRefreshView. Header height decides between IDLE, PULL and RELEASE; lifting in RELEASE
 * starts LOADING, and completeRefresh ends it, every change being reported to the
 * OnChangeStateListener.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullRefreshContainerViewExpandable extends LinearLayout {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_LOADING =3;
	
	private OnChangeStateListener mOnChangeStateListener;
	private ExpandableListView mList;
	private LinearLayout mHeaderContainer;
	private View mHeaderView;
	private int mState;
	/**
	 * Given in dp here and scaled to pixels by init, e.g. 60 becomes 180 at density 3.0; used as
	 * the open header height and the release threshold.
	 */
	private int REFRESH_VIEW_HEIGHT = 60;
	/**
	 * Finger Y that header height is measured from; reset on the down and on moves while the list
	 * is scrolled away from its top.
	 */
	private int mLastMotionY;
	/**
	 * Last event's Y, compared with the current one to detect a downward move.
	 */
	private float mInterceptY;
	/**
	 * True while the list owns the gesture, so it also receives the final up or cancel.
	 */
	private boolean mScrollingList = true;
	
	/**
	 * Read by onInterceptTouchEvent; true only from the start of a pull until the up or cancel.
	 */
	public boolean shouldInterceptTouch = false;
	
	/**
	 * Turning this off keeps the header at its height while a pull still blocks list scrolling.
	 */
	public boolean shouldScrollList = true;
	

	
	public PullRefreshContainerViewExpandable(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshContainerViewExpandable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshContainerViewExpandable(Context context, AttributeSet attrs, int defStyle) {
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
        // mHeaderContainer must be created and added before this call, because the collapse works
        // through its layout params.
        setRefreshViewHeight(1);
        
        /* set the default refresh header */
        TextView headerView = new TextView(context);
        headerView.setText("Default refresh header.");
        setRefreshHeader(headerView);
        
        ExpandableListView list = new ExpandableListView(context);
        // Removes the group arrow and the divider drawable so rows carry no built-in decoration.
        list.setGroupIndicator(null);
        list.setDivider(null);
        list.setDividerHeight(3);
        list.setSelector(getResources().getDrawable(android.R.color.transparent));
        setList(list);
        
        
    }//init ends here
	
	

	
	
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		final float oldLastY = mInterceptY;
		mInterceptY = event.getY();
		// In LOADING no pull is tracked and events go straight to the list, until completeRefresh
		// returns to IDLE.
		if (mState == STATE_LOADING) {
			handled = super.dispatchTouchEvent(event);
		}
		else {
			switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		        // The down is still passed on so the list can handle taps and scrolling if no pull
		        // follows.
		        mLastMotionY = (int) event.getY();
		        mScrollingList = true;
		        handled =  super.dispatchTouchEvent(event);
		        break;
		        
		    case MotionEvent.ACTION_UP:
		        // falls through: up and cancel both finish the pull
		    case MotionEvent.ACTION_CANCEL: {
		        // Reset first, so the ViewGroup does not intercept this event or the next
		        // gesture's down.
		        shouldInterceptTouch = false;
		        // Only RELEASE leads to loading; IDLE and PULL snap the header back to 1 px.
		        if (mState == STATE_RELEASE) {
		            refresh();
		        } else {
		            changeState(STATE_IDLE);
		        }
		        // Skipped after a pull, because the list has already received a cancel for this
		        // gesture.
		        if (mScrollingList) {
					handled =  super.dispatchTouchEvent(event);
				}
		        break;
		        }
		        	        
		    case MotionEvent.ACTION_MOVE: {
		        // Top means first visible position 0 with either no child views or the first
		        // child's top at 0 px.
		        if (mList.getFirstVisiblePosition() == 0
		                && (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0)) 
		        {
		            // More than 5 px down between two events starts a pull; in PULL or RELEASE any
		            // move keeps it going, so dragging back up shrinks the header instead of
		            // scrolling the list.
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
		                // The move is consumed here and never reaches the list.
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
	 * The ViewGroup asks this while dispatching; true redirects the rest of the gesture to this
	 * view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return shouldInterceptTouch;
	}


	/**
	 * Each batched historical sample feeds updateRefreshView in turn, so a fast drag passes
	 * through the same thresholds as a slow one; e.g. origin 200, sample at 260 gives 60.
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
	 * Set from the unscaled 60 before init runs, then replaced with 1 by init's collapse.
	 */
	private int mCurRefreshViewHeight = REFRESH_VIEW_HEIGHT;
	
	/**
	 * Thresholds apply to the previous height: with R=120, a header at 20 px just follows the
	 * finger, one at 30 to 119 px follows and enters PULL, and one at 120 px or more enters
	 * RELEASE. Offsets of 0 or below are ignored.
	 */
	private void updateRefreshView(int height) {
	    if (height > 0) {
	        if (REFRESH_VIEW_HEIGHT / 4 <= mCurRefreshViewHeight && mCurRefreshViewHeight < REFRESH_VIEW_HEIGHT) {
	            setRefreshViewHeight(height);
	            
				changeState(STATE_PULL);
	        } else if (mCurRefreshViewHeight >= REFRESH_VIEW_HEIGHT) {
	            if (height > REFRESH_VIEW_HEIGHT) {
	                // Damped growth: h=180 with R=120 gives 120+60*120/180 = 160, and the header
	                // stays below 240 however far the finger goes.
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
	 * Height 1 is the collapsed size, 1 px wide as well; any other height spans the full width.
	 * Equal heights cause no layout change.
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
	 * IDLE collapses and LOADING opens the header fully; other states leave the height as it is.
	 * Listeners are notified on every call, repeated states included.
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
	 * The old list leaves this view and the new one leaves any former parent, then it is added
	 * after the header so it sits below it and fills the rest; null is not accepted.
	 */
	public void setList(ExpandableListView list) {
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
	
	public ExpandableListView getList() {
	    return mList;
	}
	
	
	
	/**
	 * The header goes first in the header container. A null argument throws only after the old
	 * header has been removed.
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
	
	
	  /**  
     *  Listener of header event.  
     */  
    public static interface OnChangeStateListener {  
        /**  
         * Some states was changed.  
         *   
         * @param container view.  
         * @param state Current state.  
         */  
        void onChangeState(PullRefreshContainerViewExpandable container, int state);  
    }  
  
    /**
     * Opens the header fully and enters LOADING without a drag, e.g. for a refresh started from
     * code.
     */
    public void refresh() {  
        changeState(STATE_LOADING);  
    }  
  
    /**
     * Collapses the header and returns to IDLE, so pulls are tracked again.
     */
    public void completeRefresh() {  
        changeState(STATE_IDLE);  
    }  
  
    private void notifyStateChanged() {  
        if (mOnChangeStateListener != null) {  
            mOnChangeStateListener.onChangeState(this, mState);  
        }  
    }  
  
    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnChangeStateListener(OnChangeStateListener listener) {  
        mOnChangeStateListener = listener;  
    }  
	
	
	
	
	
	
	


}
