/*
 * Builds a ChapterAdapter over two chapters and checks the rows it makes. The position set by
 * setPosition gets the chapter_mark colour and the others color3. The VIP marker is visible for
 * isVip 0 and invisible for 1.
 */
package com.mobile.zreader.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.zreader.R;
import com.mobile.zreader.data.BookInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChapterAdapterTest {

	/**
	 * Only the title and the VIP flag are set; the row's title comes from the book name.
	 */
	private static BookInfo chapter(String title, int vip) {
		BookInfo info = new BookInfo();
		info.setBookName(title);
		info.setIsVip(vip);
		return info;
	}

	@Test
	public void theHighlightedTitleIsMarkedAndTheVipMarkerShowsForZero() {
		Context context = RuntimeEnvironment.getApplication();
		ChapterAdapter adapter = new ChapterAdapter(Arrays.asList(chapter("第一章", 1), chapter("第二章", 0)), context);
		// Marks position 1, the chapter with isVip 0, so one row carries both the mark colour and
		// the visible VIP marker.
		adapter.setPosition(1);
		View free = adapter.getView(0, null, null);
		View vip = adapter.getView(1, null, null);
		TextView title = (TextView) vip.findViewById(R.id.chapter_item_title);
		assertEquals("第二章", title.getText().toString());
		assertEquals(context.getResources().getColor(R.color.chapter_mark), title.getCurrentTextColor());
		assertEquals(View.VISIBLE, vip.findViewById(R.id.chapter_item_vip).getVisibility());
		assertEquals(context.getResources().getColor(R.color.color3),
				((TextView) free.findViewById(R.id.chapter_item_title)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, free.findViewById(R.id.chapter_item_vip).getVisibility());
	}
}
