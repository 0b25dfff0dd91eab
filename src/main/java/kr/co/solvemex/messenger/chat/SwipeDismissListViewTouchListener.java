/*
 * Touch listener for a ListView of room rows that lets a row be dragged left and held open at 107
 * dp. On down it hit-tests the children and skips rooms where isGroupRoom or isMyRoom is true. On
 * move it detects a leftward drag past touch slop, cancels the list's own handling and moves the
 * row with the finger. On up it either animates the row open, queues its position and sets edit
 * mode, or slides the row back. setEnabled blocks new gestures.
 */
package kr.co.solvemex.messenger.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.solvemex.messenger.fragments.RoomListFragment;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.utils.Utility;

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	private float downX;
	private float downY;
	private ListView listView;
	private boolean disabled;
	private boolean editMode;
	private VelocityTracker velocityTracker;
	private View downView;
	private int pendingPosition;
	private boolean swiping;
	/**
	 * Starts at 1 so onTouch reads the real list width, repeating the read while the width is
	 * below 2.
	 */
	private int viewWidth = 1;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private long animationDuration;
	private int slop;
	private ArrayList pendingDismisses = new ArrayList();

	class PendingDismissData implements Comparable {
		public int position;

		public PendingDismissData(int position) {
			this.position = position;
		}

		@Override
		public final int compareTo(Object obj) {
			// Returns the other position minus this one, so sorting puts higher positions first.
			return ((PendingDismissData) obj).position - this.position;
		}
	}

	public SwipeDismissListViewTouchListener(ListView listView) {
		ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
		this.touchSlop = configuration.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only a fast flick counts as a fling.
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		this.animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.editMode = false;
	}

	public final boolean isEditMode() {
		return this.editMode;
	}

	/**
	 * Puts each currently attached row back at zero offset at once, without animation.
	 */
	public final void resetTranslations() {
		int childCount = this.listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			this.listView.getChildAt(i).setTranslationX(0.0f);
		}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (this.viewWidth < 2) {
			this.viewWidth = this.listView.getWidth();
		}
		switch (motionEvent.getActionMasked()) {
			// ACTION_DOWN: touch coordinates are converted to list-relative values so they can be
			// compared with each child's hit rect. Children not under the finger are reset to zero
			// offset, which closes any row left open.
			case 0:
				if (this.disabled) {
					return false;
				}
				Rect rect = new Rect();
				int childCount = this.listView.getChildCount();
				int[] iArr = new int[2];
				this.listView.getLocationOnScreen(iArr);
				int rawX = ((int) motionEvent.getRawX()) - iArr[0];
				int rawY = ((int) motionEvent.getRawY()) - iArr[1];
				int i = 0;
				while (true) {
					// After all children are scanned, a chosen row starts a gesture by recording
					// the start point, its adapter position and a new VelocityTracker. The method
					// returns false so the list still handles the down event.
					if (i >= childCount) {
						if (this.downView != null) {
							this.downX = motionEvent.getRawX();
							this.downY = motionEvent.getRawY();
							this.pendingPosition = this.listView.getPositionForView(this.downView);
							this.velocityTracker = VelocityTracker.obtain();
							this.velocityTracker.addMovement(motionEvent);
						}
						return false;
					}
					View childAt = this.listView.getChildAt(i);
					childAt.getHitRect(rect);
					if (rect.contains(rawX, rawY)) {
						RoomListFragment.MessageBoxViewHolder messageBoxViewHolder = (RoomListFragment.MessageBoxViewHolder) childAt.getTag();
						if (messageBoxViewHolder != null) {
							View view2 = messageBoxViewHolder.actionButton;
							if (view2 != null) {
								Room room = (Room) view2.getTag();
								if (room != null) {
									// Group rooms and the user's own rooms never swipe. A row with
									// no Room tag can still swipe, but a row without a holder or
									// an action button cannot.
									if (room.isGroupRoom() || room.isMyRoom()) {
										this.downView = null;
									} else {
										this.downView = childAt;
									}
								} else {
									this.downView = childAt;
								}
							} else {
								this.downView = null;
							}
						} else {
							this.downView = null;
						}
					} else {
						childAt.setTranslationX(0.0f);
					}
					i++;
				}
			// ACTION_UP: the row opens when it was dragged more than 107 dp while swiping. A
			// shorter drag opens it only on a fling within the velocity bounds that is faster
			// horizontally than vertically and points the same way as the drag, so a rightward
			// flick after a left drag closes the row.
			case 1:
				if (this.velocityTracker != null) {
					View downView = this.downView;
					float rawX2 = motionEvent.getRawX() - this.downX;
					this.velocityTracker.addMovement(motionEvent);
					this.velocityTracker.computeCurrentVelocity(1000);
					float xVelocity = this.velocityTracker.getXVelocity();
					float abs = Math.abs(xVelocity);
					float abs2 = Math.abs(this.velocityTracker.getYVelocity());
					int dpToPx = Utility.dpToPx(107);
					boolean z = true;
					if (Math.abs(rawX2) <= dpToPx || !this.swiping) {
						z = this.minFlingVelocity <= abs && abs <= ((float) this.maxFlingVelocity) && abs2 < abs && this.swiping && ((xVelocity < 0.0f) == (rawX2 < 0.0f));
					}
					int i2 = this.pendingPosition;
					if (z && i2 != -1) {
						// i2 is captured here because pendingPosition is reset to -1 below, before
						// the animation ends.
						downView.animate().translationX(-((float)dpToPx)).alpha(1.0f).setDuration(this.animationDuration).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animator) {
								SwipeDismissListViewTouchListener.queueDismiss(i2, SwipeDismissListViewTouchListener.this);
							}
						});
						// Edit mode is set immediately, without waiting for the animation to
						// finish.
						this.editMode = true;
					} else {
						downView.animate().translationX(0.0f).alpha(1.0f).setDuration(this.animationDuration).setListener(null);
					}
					this.velocityTracker.recycle();
					this.velocityTracker = null;
					this.downX = 0.0f;
					this.downY = 0.0f;
					this.downView = null;
					this.pendingPosition = -1;
					this.swiping = false;
				}
				return false;
			// ACTION_MOVE: swiping starts only on a leftward drag beyond touch slop whose vertical
			// distance is under half the horizontal one; for example dx -40 and dy 15 qualify when
			// touchSlop is below 40.
			case 2:
				if (this.velocityTracker != null && !this.disabled) {
					this.velocityTracker.addMovement(motionEvent);
					float rawX3 = motionEvent.getRawX() - this.downX;
					float rawY2 = motionEvent.getRawY() - this.downY;
					if (Math.abs(rawX3) > this.touchSlop && Math.abs(rawY2) < Math.abs(rawX3) / 2.0f && rawX3 < 0.0f) {
						this.swiping = true;
						// Swiping starts only with a negative dx, so slop is -touchSlop here, and
						// the row's offset is dx + touchSlop. For example, with touchSlop 24 and
						// dx -30 the offset is -6, which avoids a jump at the start.
						this.slop = rawX3 > 0.0f ? this.touchSlop : -this.touchSlop;
						// Parent interception is blocked, and a cancel built from this event is
						// sent to the list, so the list drops its scroll or press handling for
						// this gesture.
						this.listView.requestDisallowInterceptTouchEvent(true);
						MotionEvent obtain = MotionEvent.obtain(motionEvent);
						obtain.setAction((motionEvent.getActionIndex() << 8) | 3);
						this.listView.onTouchEvent(obtain);
						obtain.recycle();
					}
					// Once swiping, every later move drags the row, and returning true consumes
					// the event so the list does not scroll.
					if (this.swiping) {
						this.downView.setTranslationX(rawX3 - this.slop);
						return true;
					}
				}
				return false;
			// ACTION_CANCEL: slides a swiped row back and clears the gesture without setting edit
			// mode or queueing anything.
			case 3:
				VelocityTracker velocityTracker = this.velocityTracker;
				if (velocityTracker != null) {
					View view3 = this.downView;
					if (view3 != null && this.swiping) {
						view3.animate().translationX(0.0f).alpha(1.0f).setDuration(this.animationDuration).setListener(null);
					}
					velocityTracker.recycle();
					this.velocityTracker = null;
					this.downX = 0.0f;
					this.downY = 0.0f;
					this.downView = null;
					this.pendingPosition = -1;
					this.swiping = false;
				}
				return false;
			default:
				return false;
		}
	}

	/**
	 * Called from the open animation's end callback with the position captured at ACTION_UP.
	 */
	static void queueDismiss(int i, SwipeDismissListViewTouchListener swipeDismissListViewTouchListener) {
		ArrayList arrayList = swipeDismissListViewTouchListener.pendingDismisses;
		PendingDismissData pendingDismissData = swipeDismissListViewTouchListener.new PendingDismissData(i);
		arrayList.add(pendingDismissData);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Disabling refuses new gestures at ACTION_DOWN and stops move handling, but an up for a
	 * gesture already in progress still completes.
	 */
	public void setEnabled(boolean enabled) {
		this.disabled = !enabled;
	}
}
