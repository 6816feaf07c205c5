/*
 * Builds a ListViewDialog over three type maps and shows it with the key that labels the rows, a
 * title and a tag, then taps the second row. Both listeners are set before showView. The item
 * listener records position, row map and tag, and the click listener records row map and tag. The
 * five recorded entries therefore also fix the order: the click listener runs first.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.customviews.ListViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 列表对话框 —— 行显示所选的键，点一行回调两个监听器后关闭。 */
public class ListViewDialogTest extends PortalTestBase {

	@Test
	public void rowsShowKeyAndTapCallsBothListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (String[] t : new String[][] { { "1", "咨询" }, { "2", "投诉" }, { "3", "建议" } }) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("typeId", t[0]);
			m.put("typeName", t[1]);
			types.add(m);
		}
		final List<Object> calls = new ArrayList<Object>();
		ListViewDialog dialog = new ListViewDialog(activity).config();
		dialog.setDailogItenLinstener((position, data, view, tag) -> {
			calls.add(position);
			calls.add(data);
			calls.add(tag);
		});
		dialog.setDailogItenClickLinstener((data, view, tag) -> {
			calls.add(data);
			calls.add(tag);
		});
		dialog.showView(types, "typeName", "信件类型", "typeTag");
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		assertEquals("信件类型", ((TextView) dialog.findViewById(R.id.ld_title)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.ld_listview);
		// populateItems lays out the adapter's rows so getChildAt finds them without a real layout
		// pass.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		assertEquals("投诉", ((TextView) list.getChildAt(1).findViewById(R.id.textView)).getText().toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// Five entries mean each listener ran exactly once, both with the tapped row's map and the
		// tag given to showView; after the tap the dialog is dismissed.
		assertEquals(5, calls.size());
		assertEquals(types.get(1), calls.get(0));
		assertEquals("typeTag", calls.get(1));
		assertEquals(1, calls.get(2));
		assertEquals(types.get(1), calls.get(3));
		assertEquals("typeTag", calls.get(4));
		assertFalse(dialog.isShowing());
	}
}
