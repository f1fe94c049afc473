/*
 * Builds PageView the way the native core does, either in a bare activity or inside a Fragment
 * whose base view it joins, and drives it through Robolectric's main looper. The tests cover which
 * adapter each host gets, the starting page, page fragments and their margins, which page is
 * primary, the messages printed on a page change, how the pages follow a new count, the tablet
 * adapter rebuild, and how side padding sets the pager's margin and offscreen limit.
 */
package com.evdavia.mwl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import sk.jalsalix.android.livescore.ActionBarActivity;

/**
 * PageView created as the native core creates it, its pages given by the native core's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

	@Test
	public void pagesInAnActivity() {
		ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		// With no owner fragment the view takes a TabAdapter; mPageIndexToSelect, set before
		// attaching, picks the first page shown and reads -1 once it has been used.
		PageView pageView = new PageView(activity, null, 3, 0);
		pageView.mPageIndexToSelect = 2;

		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).addView(pageView);
		// Idling the main looper runs the queued work, so the pager creates its page fragments.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(pageView.mAdapter instanceof PageView.TabAdapter);
		assertEquals(3, pageView.mAdapter.getCount());
		assertEquals(2, pageView.mViewPager.getCurrentItem());
		assertEquals(-1, pageView.mPageIndexToSelect);
		Fragment page = (Fragment) activity.getSupportFragmentManager().getFragments().get(0);
		// Each page fragment's view is a direct child of the pager.
		assertSame(pageView.mViewPager, page.getView().getParent());

		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// The pager takes a touch while swiping is on, and once mPagingBySwipeEnabled is false it
		// refuses both the touch and the intercept.
		assertTrue(pageView.mViewPager.onTouchEvent(down));
		pageView.mViewPager.mPagingBySwipeEnabled = false;
		assertFalse(pageView.mViewPager.onTouchEvent(down));
		assertFalse(pageView.mViewPager.onInterceptTouchEvent(down));
	}

	@Test
	public void pagesInAFragment() {
		// Inside a fragment the view takes the plain Adapter and wraps each page in a
		// RelativeLayout whose child carries the side padding, 20, as its left and right margins.
		PageView pageView = hostInFragment(4, 20);
		assertTrue(pageView.mAdapter instanceof PageView.Adapter);
		assertEquals(4, pageView.mAdapter.getCount());

		List<androidx.fragment.app.Fragment> pages = pages(pageView);
		Fragment first = (Fragment) pages.get(0);
		RelativeLayout container = (RelativeLayout) first.getView();
		assertSame(pageView.mViewPager, container.getParent());
		RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
		assertEquals(20, margins.leftMargin);
		assertEquals(20, margins.rightMargin);
		// Exactly one page at a time is primary, with its menu shown and its user-visible hint
		// set.
		assertEquals(1, primaryPages(pages));
		assertTrue(first.isMenuVisible() && first.getUserVisibleHint());

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Page-change messages go to standard error, so it is captured around the change and
		// restored in finally even if the change throws.
		System.setErr(new PrintStream(printed, true));
		try {
			pageView.mViewPager.setCurrentItem(3, false);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString(), printed.toString().contains("page 3 selected"));
		// A jump without animation reports the new page with a scroll offset of 0.000.
		assertTrue(printed.toString(), printed.toString().contains("page 3 scrolled by 0.000"));
		pages = pages(pageView);
		assertEquals(1, primaryPages(pages));
		assertFalse(first.isMenuVisible());
		// Page 0 left the pager: the native core was told, and no longer knows the fragment.
		assertFalse(pages.contains(first));
		assertEquals(-1, PageView.native_getPageIndex(4, first.mNativePtr));

		// The native core drops its last two pages.
		pageView.mStub._nativePtr = 2;
		// Notifying the adapter makes the pager reread its pages; page 3 no longer exists, so the
		// pager settles on 1, the last of the two pages left.
		pageView.mAdapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		for (androidx.fragment.app.Fragment page : pages(pageView)) {
			assertTrue(PageView.native_getPageIndex(2, ((Fragment) page).mNativePtr) >= 0);
		}
		assertEquals(1, pageView.mViewPager.getCurrentItem());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletRebuildsTheAdapterAfterADetach() {
		// The sw600dp qualifier gives a smallest width of 600dp, the tablet case; removing the
		// view clears mAdapter, and adding it back builds a new adapter.
		PageView pageView = hostInFragment(2, 0);
		Object adapter = pageView.mAdapter;
		ViewGroup parent = (ViewGroup) pageView.getParent();

		parent.removeView(pageView);
		assertEquals(null, pageView.mAdapter);
		parent.addView(pageView);
		assertNotNull(pageView.mAdapter);
		assertNotSame(adapter, pageView.mAdapter);
	}

	@Test
	public void pagerMarginAndOffscreenLimitFollowTheSidePadding() {
		ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		PageView.ViewPagerExt pager = new PageView.ViewPagerExt(activity, 100.7f);
		// The page margin is minus twice the padding cut to whole pixels: 100.7 gives 100, and the
		// margin is -200.
		assertEquals(-200, pager.getPageMargin());

		pager.layout(0, 0, 1000, 10);
		// A width of 1000 gives an offscreen limit of 2 and a width of 150 gives 1, so the limit
		// is worked out again on each layout.
		assertEquals(2, pager.getOffscreenPageLimit());
		pager.layout(0, 0, 150, 10);
		assertEquals(1, pager.getOffscreenPageLimit());
	}

	// -----------------------------------------------------------------------
	// Implementation.
	// -----------------------------------------------------------------------

	private static PageView hostInFragment(long pages, float sidePadding) {
		ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		Fragment owner = new Fragment();
		// A one-element array lets the lambda hand back the view it creates, since a lambda
		// captures only effectively final locals.
		PageView[] pageView = new PageView[1];
		owner.setViewHierarchyTransformer(baseView -> {
			// The transformer builds the PageView with the owner fragment and puts it into the
			// base view before that view is returned.
			pageView[0] = new PageView(baseView.getContext(), owner, pages, sidePadding);
			((ViewGroup) baseView).addView(pageView[0]);
			return baseView;
		});
		// commitNow attaches the owner at once, so its view and the PageView exist before the
		// looper is idled.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, owner).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return pageView[0];
	}

	private static List<androidx.fragment.app.Fragment> pages(PageView pageView) {
		ViewGroup pager = pageView.mViewPager;
		List<androidx.fragment.app.Fragment> pages = new java.util.ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); ++i) {
			View page = pager.getChildAt(i);
			// Each child of the pager is a page fragment's view, and FragmentManager.findFragment
			// returns the fragment that owns it.
			pages.add(androidx.fragment.app.FragmentManager.findFragment(page));
		}
		return pages;
	}

	private static int primaryPages(List<androidx.fragment.app.Fragment> pages) {
		int primary = 0;
		for (androidx.fragment.app.Fragment page : pages) {
			// A page counts as primary only when both its menu visibility and its user-visible
			// hint are set.
			if (page.isMenuVisible() && page.getUserVisibleHint()) {
				++primary;
			}
		}
		return primary;
	}
}
