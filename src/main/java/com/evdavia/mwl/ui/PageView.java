/*
 * Hosts a ViewPager whose pages are fragments handed out by native code through the native pointer
 * kept in the proxy. The adapter is built on attach. With no host fragment it is a
 * FragmentPagerAdapter over the activity's fragment manager. Otherwise it is a custom adapter over
 * the host fragment's child manager, which batches page adds and removes into one transaction per
 * update pass. A page-change listener reports settled page selections and every scroll offset to
 * native code, and the page to show is kept across detach and reattach.
 */
package com.evdavia.mwl.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.mwl.Application;
import com.evdavia.mwl.ViewGroup;

import java.util.List;

public class PageView extends ViewGroup {

	public static final int STANDALONE_USAGE_TYPE = 0;
	public static final int TABBED_USAGE_TYPE = 1;

	public static final int SCROLL_DIRECTION_NONE = 0;
	public static final int SCROLL_DIRECTION_FROM_LEFT_TO_RIGHT = 1;
	public static final int SCROLL_DIRECTION_FROM_RIGHT_TO_LEFT = 2;

	public final ViewPagerExt mViewPager;

	/**
	 * Static and shared by all instances, so each pager gets a distinct view id; page fragments
	 * are added into the pager by that id.
	 */
	private static int NEXT_VIEW_PAGER_ID = 0x2001;

	private final androidx.fragment.app.Fragment mFragment;

	public PagerAdapter mAdapter;

	/**
	 * Set only when pages live in a host fragment's child manager; onDetachedFromWindow checks it
	 * to decide whether to drop the adapter.
	 */
	private FragmentManager mDetachingFragmentManager = null;
	private List<androidx.fragment.app.Fragment> mDetachedFragments = null;

	/**
	 * Page to select once an adapter exists, or -1 for none.
	 */
	public int mPageIndexToSelect = -1;

	public boolean mFirstPageAvailable = false;
	public boolean mLastPageAvailable = false;

	/**
	 * While true, settled page changes still update mCurrentPageIndex but are not reported to
	 * native code.
	 */
	public boolean mOnPrimaryPageSelectedSuspended = false;

	// -----------------------------------------------------------------------
	// Initialization.
	// -----------------------------------------------------------------------


	PageView(Context context, androidx.fragment.app.Fragment fragment, long nativePtr, float sidePadding) {
		super(context);

		initialize(new PageViewProxy(this, nativePtr));

		mFragment = fragment;
		// The side padding is truncated to whole pixels inside ViewPagerExt.
		mViewPager = new ViewPagerExt(context, sidePadding);

		mViewPager.setId(NEXT_VIEW_PAGER_ID);
		++NEXT_VIEW_PAGER_ID;

		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		addView(mViewPager);
	}

	// -----------------------------------------------------------------------
	// View lifecycle.
	// -----------------------------------------------------------------------

	@Override
	protected void onAttachedToWindow() {
		// The adapter stays null until the first attach, and again after a tablet detach clears
		// it, so it is rebuilt here.
		if (mAdapter == null) {
			if (mFragment == null) {
				// Requires the context to be a FragmentActivity when no host fragment was given,
				// or the cast fails.
				final FragmentActivity context = (FragmentActivity) getContext();
				mAdapter = new TabAdapter(context.getSupportFragmentManager());
			} else {
				final FragmentManager fragmentManager = mFragment.getChildFragmentManager();
				mDetachingFragmentManager = fragmentManager;
				mAdapter = new Adapter(fragmentManager);
			}

			mViewPager.setAdapter(mAdapter);

			// The request is reset to -1 before applying it so that a later detach records the
			// live current item instead of this stale value.
			final int pageIndexToSelect = mPageIndexToSelect;
			if (pageIndexToSelect >= 0) {
				mPageIndexToSelect = -1;
				mViewPager.setCurrentItem(pageIndexToSelect, false);
			}
		}

		mViewPager.requestLayout();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A request that has not been applied yet, such as one set while detached, is kept rather
		// than overwritten.
		if (mPageIndexToSelect < 0) {
			mPageIndexToSelect = mViewPager.getCurrentItem();
		}

		// On tablets, child-manager pages are torn down by clearing the adapter; the next attach
		// builds a new one and restores mPageIndexToSelect.
		if (Application.mIsTablet && (mDetachingFragmentManager != null)) {
			mAdapter = null;
			mViewPager.setAdapter(null);
		}

		super.onDetachedFromWindow();
	}

	// -----------------------------------------------------------------------
	// Implementation.
	// -----------------------------------------------------------------------

	public class Adapter extends PagerAdapter implements Fragment.ViewHierarchyTransformer {

		private final FragmentManager mFragmentManager;
		/**
		 * One transaction collects adds and removes from instantiateItem and destroyItem until
		 * finishUpdate commits it.
		 */
		private FragmentTransaction mCurTransaction = null;
		private Fragment mCurrentPrimaryItem = null;

		public Adapter(FragmentManager fm) {
			mFragmentManager = fm;
		}

		@Override
		public View onCreateView(View baseView) {
			RelativeLayout container = new RelativeLayout(baseView.getContext());
			container.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT
			));

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT
			);
			layoutParams.setMargins(mViewPager.mSidePadding, 0, mViewPager.mSidePadding, 0);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			container.addView(baseView, layoutParams);
			return container;
		}

		@Override
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}

			Fragment fragment = native_getFragment(mStub._nativePtr, position, 0);

			// Every new page starts hidden from menus and user visibility until setPrimaryItem
			// makes it the primary page.
			fragment.setViewHierarchyTransformer(this);
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);

			mCurTransaction.add(container.getId(), fragment);

			return fragment;
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;

			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}

			mCurTransaction.remove(fragment);
			// Native code is told at once, before the queued removal is committed in finishUpdate.
			native_fragmentDestroyed(mStub._nativePtr, fragment.mNativePtr);
		}

		@Override
		public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			// Visibility flips only when the primary page changes, so repeated calls for the same
			// page do nothing, and a null page just hides the previous one.
			if (fragment != mCurrentPrimaryItem) {
				if (mCurrentPrimaryItem != null) {
					mCurrentPrimaryItem.setMenuVisibility(false);
					mCurrentPrimaryItem.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				mCurrentPrimaryItem = fragment;
			}
		}

		@Override
		public void startUpdate(android.view.ViewGroup container) {}

		@Override
		public void finishUpdate(android.view.ViewGroup container) {
			if (mCurTransaction != null) {
				// A destroyed manager gets no commit and the pending transaction is dropped.
				// Otherwise executePendingTransactions runs the commit at once so that fragment
				// views exist before the pager calls isViewFromObject.
				if (!mFragmentManager.isDestroyed()) {

					mCurTransaction.commitAllowingStateLoss();
					mCurTransaction = null;
					mFragmentManager.executePendingTransactions();
				} else {
					mCurTransaction = null;
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity against the fragment's root view, so the fragment's view must
			// already be created.
			return (((Fragment) object).getView() == view);
		}

		@Override
		public int getCount() {
			return native_getNumberOfPages(mStub._nativePtr);
		}

		@Override
		public int getItemPosition(Object object) {
			Fragment fragment = (Fragment) object;
			int position = native_getPageIndex(mStub._nativePtr, fragment.mNativePtr);
			// A negative index from native means the page no longer exists, and POSITION_NONE
			// tells the pager to destroy it on the next data change.
			return position < 0 ? POSITION_NONE : position;
		}
	}

	/**
	 * Used when there is no host fragment; FragmentPagerAdapter calls getItem only for positions
	 * it has not already created a fragment for.
	 */
	public class TabAdapter extends FragmentPagerAdapter {
		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		public androidx.fragment.app.Fragment getItem(int position) {
			return native_getFragment(mStub._nativePtr, position, 0);
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return native_getNumberOfPages(mStub._nativePtr);
		}
	}

	/**
	 * Last settled page; it starts at 0, so settling on page 0 first is not reported as a
	 * selection.
	 */
	private int mCurrentPageIndex = 0;

	private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, native code receives the current item with zero offset as the
			// final position.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				native_onPrimaryPageScrolled(mStub._nativePtr, mViewPager.getCurrentItem(), 0.0f);
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// An offset of almost a whole page counts as the neighbouring page.
			if (positionOffset > 0.999) {
				--positionOffset;
				++position;
			} else if (positionOffset < -0.999) {
				++positionOffset;
				--position;
			}

			// Example: position 2 with offset 0.9995 became position 3 with offset -0.0005, which
			// passes this check and counts as settled on page 3.
			if (Math.abs(positionOffset) < 0.001f) {
				if (position != mCurrentPageIndex) {
					mCurrentPageIndex = position;

					// Selection is reported only while an adapter exists, reporting is not
					// suspended and the position is within the page count.
					if ( (mAdapter != null) &&
						 !mOnPrimaryPageSelectedSuspended &&
						 (position >= 0) &&
						 (position < mAdapter.getCount()) ) {
						native_onPrimaryPageSelected(mStub._nativePtr, position);
					}
				}
			}

			// Every scroll callback reports the possibly adjusted position and offset, whether or
			// not the selection changed.
			native_onPrimaryPageScrolled(mStub._nativePtr, position, positionOffset);
		}

		public void onPageSelected(int position) {
		}
	};

	// -----------------------------------------------------------------------
	// Imported methods.
	// -----------------------------------------------------------------------

	public static native int native_getNumberOfPages(long nativePtr);

	public static native Fragment native_getFragment(long nativePtr, int index, long reason);

	public static native int native_getPageIndex(long nativePtr, long fragmentPtr);

	public static native void native_fragmentDestroyed(long nativePtr, long fragmentPtr);

	public static native void native_onPrimaryPageSelected(long nativePtr, int index);

	public static native void native_onPrimaryPageScrolled(long nativePtr, int index, float offset);

	/**
	 * Pager that can turn off swipe paging and sizes its offscreen page limit to cover pages that
	 * are only partly visible.
	 */
	public static class ViewPagerExt extends ViewPager {
		public int mSidePadding = 0;

		public boolean mPagingBySwipeEnabled = true;

		public ViewPagerExt(Context context, float sidePadding) {
			super(context);

			mSidePadding = (int) sidePadding;

			// Children may draw outside their bounds, so the overlapping neighbouring pages stay
			// visible.
			setClipChildren(false);

			// A negative margin of twice the side padding makes pages overlap; for example,
			// padding 40 gives a margin of -80.
			int pageMargin = -2 * mSidePadding;
			if (getPageMargin() != pageMargin) {
				setPageMargin(pageMargin);
			}
		}

		@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			if (w != oldw) {
				int pageWidth = w - 2 * mSidePadding;

				int pageLimit = 1;
				if (pageWidth > 0) {
					// Example: width 1080 and padding 40 give a page width of 1000, and ceil(1080
					// / 1000) = 2 pages are kept on each side. A padding that leaves no width
					// falls back to 1.
					pageLimit = (int) Math.ceil(w / (float) pageWidth);
				}

				if (getOffscreenPageLimit() != pageLimit) {
					setOffscreenPageLimit(pageLimit);
				}
			}
		}

		@Override public boolean onTouchEvent(MotionEvent ev) {
			// With swipe paging off, touches are neither consumed nor intercepted, so they reach
			// child views, while setCurrentItem still changes pages.
			if (mPagingBySwipeEnabled) {
				return super.onTouchEvent(ev);
			}

			return false;
		}

		@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (mPagingBySwipeEnabled) {
				return super.onInterceptTouchEvent(ev);
			}

			return false;
		}
	}
}
